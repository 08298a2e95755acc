/*
 * Base activity for the app's main screen, shared by subclasses that assign the drawer, toolbar,
 * status text and avatar views. It wires the options menu and navigation drawer to other screens,
 * and holds the list of limit rules in a paged RecyclerView adapter. Activation goes through a
 * code-entry dialog and a remote check, and VIP and login state feeds the account header. Update
 * checks return through the UpgradeListener callbacks, and APK downloads report through the
 * DownloadListener callbacks. A storage-permission request can interrupt a download, so
 * permissionAction and pendingUpdate carry it across the asynchronous permission result.
 */
package com.ixbevan.star.limits.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralterix.client.DownloadListener;
import com.ralterix.client.FileDownloader;
import com.ralterix.client.UpgradeChecker;
import com.ralterix.client.UpgradeInfo;
import com.ralterix.client.UpgradeListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrivex.sunflower.prefs.PreferenceHelper;
import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.item.BaseSettingItem;
import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.lorrivex.sunflower.assistant.toast.ViewBinder;
import com.lorrivex.sunflower.util2.ToastUtils;
import com.lorrivex.sunflower.assistant.ui.AboutActivity;
import com.lorrivex.sunflower.assistant.ui.SettingsActivity;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.lorrivex.sunflower.view.common.DefaultLoadMoreView;
import com.lorrivex.sunflower.view.common.LayoutManagerFactory;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.network.client.ApiError;
import com.ixbevan.star.limits.network.client.ResultCallback;
import com.ixbevan.star.limits.model.KeyResponse;
import com.ixbevan.star.limits.model.LoginResponse;
import com.ixbevan.star.limits.model.UserProfile;
import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.api.ResultMessages;
import com.ixbevan.star.limits.binding.ActivityMainBinding;
import com.ixbevan.star.limits.model2.ApiResponse;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.ui.ActiveDevicesAct;
import com.ixbevan.star.limits.ui.AddLimitAppsAct;
import com.ixbevan.star.limits.ui.LoginAct;
import com.ixbevan.star.limits.ui.VxpLaunchModeEditAct;
import com.google.android.material.navigation.NavigationView;

/**
 * Acts as its own listener for clicks, update results, download progress, paging, content and
 * drawer items, so every callback below arrives on this instance.
 */
public abstract class BaseMainAct extends BaseActivity implements View.OnClickListener,
    UpgradeListener, DownloadListener,
    PageBinding<BaseSettingItem>, ContentBinding<BaseSettingItem>,
    NavigationView.OnNavigationItemSelectedListener {
    protected NavigationView navigationView;
    protected DrawerLayout drawerLayout;
    protected View rootView;
    protected ActivityMainBinding binding;
    /**
     * Left for subclasses to set; nothing in this class reads it.
     */
    protected boolean hookFrameworkInstalled = false;
    protected BaseRvAdapter<BaseSettingItem> adapter;
    protected RecyclerView recyclerView;
    protected CheckBox firstCheckBox;
    protected CheckBox secondCheckBox;
    protected CheckBox thirdCheckBox;
    /**
     * Observable holders for launch mode and VIP state, used by subclasses or data binding; this
     * class never writes them.
     */
    protected ObservableInt launchMode = new ObservableInt();
    protected ObservableBoolean vip = new ObservableBoolean();
    protected TextView statusText;
    protected ImageView avatarView;
    protected Toolbar toolbar;
    /**
     * Holds the most recent activation dialog so a successful activation can dismiss it; each
     * showActivationDialog call replaces it.
     */
    AlertDialog dialog;
    private ProgressDialog progressDialog;
    /**
     * A one-element array because requestPermissions takes an array; checkStoragePermission checks
     * only index 0.
     */
    private final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 2 means the pending update is downloaded once the storage permission is granted
    protected int permissionAction = 0;
    /**
     * True while a manually started update check is pending; it lets an ignored version show again
     * and makes a "no update" result show a message.
     */
    private boolean forceUpdate = false;
    /**
     * The update the user chose to download, kept so the download can resume after the permission
     * result.
     */
    private UpgradeInfo pendingUpdate;

    @Override
    protected void applyTheme() {
        // Theme mode 0 picks style j with status-bar dark mode off; any other value picks style m
        // with it on. The theme has to be applied before views inflate to take effect.
        if (AndroidApp.getThemeMode() == 0) {
            setTheme(R.style.j);
            setStatusBarDarkMode(this, false);
        } else {
            setTheme(R.style.m);
            setStatusBarDarkMode(this, true);
        }
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.c, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each menu id opens one of activation, adding a limit rule or a manual update check;
        // super is still called for every item.
        switch (id) {
            case R.id.b5:
                showActivationDialog();
                break;
            case R.id.b6:
                addLimitApp();
                break;
            case R.id.b7:
                checkUpdate(true);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void addLimitApp() {

        // Free users are limited by the adapter's item count: with 4 or more items and no
        // activation the VIP prompt opens, and with 3 the add screen opens. Request code 17
        // identifies that screen's result. The adapter must already exist, so initRecyclerView has
        // to run first.
        if (adapter.getDataCount() >= 4 && !UserInfo.isActivated()) {

            new MaterialDialog.Builder(this)
                    .title("激活 VIP")
                    .content("当前版本只支持 3 个时间限额定义，是否需要激活 VIP?")
                    .neutralText(R.string.bw).negativeText(R.string.a3).positiveText(R.string.bv)
                    .onPositive(this::onVipPositiveClick)
                    .onNegative(this::onVipNegativeClick)
                    .show();

        } else {
            IntentUtils.startActivityWithResult(this, AddLimitAppsAct.class, 17);
        }
    }

    private void onVipPositiveClick(MaterialDialog materialDialog, DialogAction action) {
        showLoginDialog();
    }

    private void onVipNegativeClick(MaterialDialog materialDialog, DialogAction action) {
        showActivationDialog();
    }


    /**
     * Builds the rule list. The adapter is an anonymous subclass, and registering this activity as
     * page and content listener sends load-more and item content requests back through the
     * PageBinding and ContentBinding methods.
     */
    public void initRecyclerView() {
        recyclerView = findViewById(R.id.g4);
        recyclerView.setLayoutManager(LayoutManagerFactory.createDefault().createLayoutManager(this));
        adapter = new BaseRvAdapter<BaseSettingItem>() {
        };
        recyclerView.setNestedScrollingEnabled(true);
        adapter.setLoadMoreFooter(new DefaultLoadMoreView(this));
        recyclerView.setAdapter(adapter);
        adapter.setPageListener(this);
        adapter.setContentListener(this);

    }

    protected void openAboutPage() {
        IntentUtils.startActivity(this, AboutActivity.class);
    }

    /**
     * Both views are null-checked because subclasses assign them, and this can run from onStop
     * before or without that setup. Re-checking item f7 returns the drawer selection to the entry
     * that only closes it.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        if (navigationView != null) {
            navigationView.setCheckedItem(R.id.f7);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the drawer on stop means the screen comes back with it shut after a launched
        // page returns.
        closeDrawer();
    }



    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Request code 70 marks a login started from here and 71 marks the settings screen. The
        // account-devices entry opens its screen only when logged in, otherwise login first.
        if (id == R.id.f7) {
            closeDrawer();
        } else if (id == R.id.f_) {
            IntentUtils.startActivity(this, VxpLaunchModeEditAct.class);
        } else if (id == R.id.f5) {
            //关于
            openAboutPage();
        } else if (id == R.id.f6) {
            if (UserInfo.isLoggedIn()) {//已经登录
                IntentUtils.startActivity(this, ActiveDevicesAct.class);
            } else {
                IntentUtils.startActivityWithResult(this, LoginAct.class, 70);
            }

        } else if (id == R.id.f8) {
            IntentUtils.startActivityWithResult(this, SettingsActivity.class, 71);
        }

        // Returning true for every id, unknown ones included, marks the item as handled.
        return true;
    }


    @Override
    public boolean shouldLoadOnCreate() {
        // Reports false to the base class's load-on-create hook.
        return false;
    }

    @Override
    public void finish() {
        // When the recent-apps option is off, finishAndRemoveTask also drops the task from the
        // recents list instead of only ending the activity.
        if (AndroidApp.isRecentEnabled()) {
            super.finish();
        } else {
            super.finishAndRemoveTask();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkStoragePermission() {
        // Below Android M the permission is granted at install time, so true returns at once.
        // Otherwise a false return means a request with code 6699 is in flight and the answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = checkSelfPermission(storagePermissions[0]);
            if (check == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(this, storagePermissions, 6699);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, matching the one-element storagePermissions
        // array; a denial leaves permissionAction and pendingUpdate as they are.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissionAction == 1) {
                permissionAction = 0;
            } else if (permissionAction == 2) {
                // pendingUpdate was stored by the upgrade dialog before asking, so the download
                // resumes with the same update info.
                if(pendingUpdate != null) {
                    downloadApk(pendingUpdate);
                }
                permissionAction = 0;
            }
        }
    }

    protected void showActivationDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.b1, null);
        // Non-cancelable, so only the dialog's own buttons can close it.
        dialog = new AlertDialog.Builder(this, R.style.h).setView(view).setCancelable(false).create();

        EditText codeInput = view.findViewById(R.id.ck);
        view.findViewById(R.id.iv).setOnClickListener((v) -> {
            // The code is trimmed, so input of only spaces counts as empty, shows a toast and
            // sends no request.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastHelper.showToast("激活码不能为空");
            } else {
                activateWithCode(code);
            }
        });

        view.findViewById(R.id.ig).setOnClickListener(v -> {
            dialog.dismiss();
        });

        // This button closes the activation dialog and opens the login prompt in its place.
        view.findViewById(R.id.ak).setOnClickListener(v -> {
            dialog.dismiss();
            showLoginDialog();
        });

        dialog.show();
    }

    protected void showLoginDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.g3).setMessage(Html.fromHtml(getString(R.string.g2)))
                .setPositiveButton(R.string.bv, (dialog, which) -> {

                    // A logged-in user gets a token login page through openWebLogin; anyone else
                    // gets the plain login page in the browser.
                    if (UserInfo.isLoggedIn()) {//已登录
                        openWebLogin();
                    } else {//未登录
                        IntentUtils.openUrl(this, "https://login.vendor.example");
                    }


                    dialog.dismiss();
                })
                .setNegativeButton(R.string.bw, (dialog, which) -> dialog.dismiss()).create().show();


    }

    private void activateWithCode(String code) {
        showLoadingIfAlive();
        // The entered code is sent through ApiRequests.checkUpdate. Loading shown just before is
        // hidden in onComplete whatever the outcome.
        ApiRequests.checkUpdate(code, new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response != null && response.isSuccess()) {
                    // On success the activation flag is saved before checkActiveStatus runs, so
                    // that check only contacts the server if the auth key is missing or the user
                    // has expired. Then the header is refreshed, the rules are reloaded and the
                    // activation dialog is closed.
                    UserInfo.getInstance().setActivate(true);
                    UserInfo.saveCurrentUser();
                    checkActiveStatus();
                    refreshAccountStatus();
                    ToastHelper.showToast(R.string.g0);
                    LimitDao.refreshRules(BaseMainAct.this,null,false);
                    dialog.dismiss();
                } else {
                    ToastHelper.showToast(ResultMessages.getMessage(response));
                    // Status 103 sends the user to the device list when logged in, or to login
                    // with request code 70 otherwise, after the server's message is toasted.
                    if (response != null && response.statusCode == 103) {
                        if (UserInfo.isLoggedIn()) {//已经登录
                            IntentUtils.startActivity(BaseMainAct.this, ActiveDevicesAct.class);
                        } else {
                            IntentUtils.startActivityWithResult(BaseMainAct.this, LoginAct.class, 70);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                if (error != null && !TextUtils.isEmpty(error.errorMessage)) {
                    ToastHelper.showToast(error.errorMessage);
                } else {
                    ToastHelper.showToast(R.string.g_);
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    private void checkActiveStatus() {
        UserInfo user = UserInfo.getInstance();

        // The key request runs only when the user is not activated, has no auth key or has
        // expired; otherwise nothing happens.
        if (!user.isActivate() || TextUtils.isEmpty(UserInfo.getAuthKey()) || user.isExpired()) {
            ApiRequests.fetchAppInfo(new ResultCallback<KeyResponse>() {
                @Override
                public void onSuccess(KeyResponse response) {
                    if (response != null && response.isSuccess()) {
                        // Saves the time of this successful check together with the returned key.
                        PreferenceHelper.put("sp_active_check_time_key", System.currentTimeMillis());
                        UserInfo.setAuthKey(response.keyData);
                    } else {
                        showActivationDialog();
                    }
                }

                @Override
                public void onError(ApiError error) {
                    // An error with a message only shows that message; an error with no message
                    // reopens the activation dialog, just as a failed response does.
                    if (error != null && !TextUtils.isEmpty(error.errorMessage)) {
                        ToastHelper.showToast(error.errorMessage);
                    } else {
                        showActivationDialog();
                    }
                }

                @Override
                public void onComplete() {
                    hideLoading();
                }
            });
        }
    }

    public void refreshAccountStatus() {
        if (UserInfo.isLoggedIn()) {
            StringBuilder builder = new StringBuilder();
            // The display name is added only when a nickname exists. For example an activated user
            // shown as "Ann" reads "Ann-VIP", and an activated user with no nickname reads just
            // "-VIP". statusText and avatarView must be set by the subclass before this runs.
            if (!TextUtils.isEmpty(UserInfo.getInstance().getNickname())) {
                builder.append(UserInfo.getInstance().getDisplayName());
            }


            if (UserInfo.isActivated()) {
                builder.append("-VIP");
            }


            statusText.setText(builder.toString());
            ViewBinder.loadImage(avatarView, UserInfo.getInstance().getAvatar());
        } else {
            statusText.setText(R.string.d6);
        }
    }

    public void syncAccount() {

        // Logged-out users get an immediate header refresh with no network call.
        if (!UserInfo.isLoggedIn()) {
            refreshAccountStatus();
            return;
        }

        ApiRequests.fetchProfile(new ResultCallback<UserProfile>() {
            @Override
            public void onSuccess(UserProfile profile) {
                // A null profile still refreshes the header from the stored user data.
                if (profile != null) {
                    UserInfo.updateFromResponse(profile);
                }
                refreshAccountStatus();
            }

            // On a failed fetch the header keeps whatever it last showed.
            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    protected void checkUpdateSilently() {
        checkUpdate(false);
    }

    protected void checkUpdate(boolean isManual) {
        try {
            // The flag is set before the check so onResult can tell a manual check from a silent
            // one. A manual check skips the shouldCheck throttle kept in this activity's
            // preferences. Any exception clears the flag, because onResult will not run to clear
            // it.
            forceUpdate = isManual;
            if ((isManual || UpgradeChecker.shouldCheck(getPreferences(MODE_PRIVATE)))) {
                new UpgradeChecker.Builder()
                        .setAppId(LimitUtils.getVersion())
                        .setCacheEnabled(true)
                        .setPreferences(getPreferences(MODE_PRIVATE)).setCurrentVersionCode(201)
                        .build()
                        .checkUpdate(BaseMainAct.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            forceUpdate = false;
        }
    }

    private void showUpgradeDialog(final UpgradeInfo info) {
        // Versions the user chose to skip are stored as preference keys named after the version. A
        // silent check returns quietly for them, but a manual check still shows the dialog.
        if (!forceUpdate && PreferenceHelper.getBoolean(info.versionName, false)) {

            return;
        }

        new AlertDialog.Builder(this).setTitle(getString(R.string.bk, info.versionName, info.downloadSize))
                .setMessage(info.updateDescription).setCancelable(true)
                .setPositiveButton(R.string.fv, (dialog, which) -> {
                    // Stored before asking for permission, so that if the request is needed,
                    // onRequestPermissionsResult knows to download this update once it is granted.
                    permissionAction = 2;
                    pendingUpdate = info;
                    if (checkStoragePermission()) {
                        downloadApk(info);
                    } else {
                        ToastHelper.showToast(R.string.fo);
                    }

                }).setNegativeButton(R.string.bu, (dialog, which) -> {
                    // This button hands the download URL to an external app chooser instead of
                    // downloading in-app.
                    IntentUtils.openUrlChooser(BaseMainAct.this, info.downloadUrl);
                    dialog.dismiss();
                }).setNeutralButton(R.string.c0, (dialog, which) -> {
                    // Writes the skip flag that the check at the top of this method reads.
                    PreferenceHelper.put(info.versionName, true);
                    dialog.dismiss();
                }).create().show();

    }

    private void downloadApk(UpgradeInfo info) {
        // An empty URL does nothing, so no progress dialog appears and no download callbacks
        // follow.
        if (!TextUtils.isEmpty(info.downloadUrl)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.cm, info.downloadSize));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat("%1dK/%2dK");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // From Android Q the public Downloads folder is used only under legacy storage;
            // otherwise the APK goes to the app's own "apks" external folder. Below Q it always
            // goes to public Downloads. The file is named after the version, such as "2.1.apk".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    FileDownloader.download(info.downloadUrl, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), info.versionName + ".apk", BaseMainAct.this);
                } else {
                    FileDownloader.download(info.downloadUrl, getExternalFilesDir("apks").getPath(), info.versionName + ".apk", BaseMainAct.this);
                }
            } else {
                FileDownloader.download(info.downloadUrl, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), info.versionName + ".apk", BaseMainAct.this);
            }
        }
    }

    @Override
    public void onProgress(int curr, int total) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dividing by 1024 puts both values in the K units of the number format. For example
            // curr 1048576 and total 5242880 give progress 1024 of max 5120, shown as
            // "1024K/5120K".
            progressDialog.setMax(total / 1024);
            progressDialog.setProgress(curr / 1024);
        }
    }

    @Override
    public void onSuccess(String path) {
        // If the activity is finishing, no install is started and the dialog is left alone.
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        UpgradeChecker.installApk(this, path);
    }

    @Override
    public void onResult(boolean hasUpdate, UpgradeInfo info) {
        // After a silent check, "no update" shows nothing; only a manual check gets the centered
        // message. The flag is cleared in every case so the next check starts fresh.
        if (hasUpdate && !isFinishing()) {
            showUpgradeDialog(info);
        } else if (!hasUpdate && forceUpdate) {
            ToastUtils.showAtPosition(this, getString(R.string.an), "CENTER");
        }
        forceUpdate = false;
    }

    @Override
    public void onError(Exception e) {
        // A failed download only closes the progress dialog, with no message to the user.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }



    private void openWebLogin() {
        showLoadingIfAlive();
        ApiRequests.fetchWebLoginToken(new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse body) {
                // The token is added as a query parameter for a one-step web login. A failed
                // request or a request error falls back to the plain login page.
                if (body.isSuccess() && body.data != null) {
                    IntentUtils.openUrl(BaseMainAct.this, "https://login.vendor.example/auth/token/login?token=" + body.data.token);
                } else {
                    IntentUtils.openUrl(BaseMainAct.this, "https://login.vendor.example");
                }

            }

            @Override
            public void onError(ApiError error) {
                IntentUtils.openUrl(BaseMainAct.this, "https://login.vendor.example");
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * 判断模块是否激活
     */
    public boolean isModuleActive(Context context) {
        // Returns false without any query when the launch feature is off or there is no context.
        if (!AndroidApp.getInstance().isXpLaunchEnabled()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        try {
            // Asks a content provider's "active" method and reads the boolean "active" from the
            // returned bundle. A null bundle, a missing key or any Throwable, such as the provider
            // not being installed, all yield false.
            Bundle result = context.getContentResolver().call(Uri.parse("content://me.weishu.exposed.CP/"), "active", null, null);
            if (result == null) {
                return false;
            }
            return result.getBoolean("active", false);
        } catch (Throwable e) {
            return false;
        }
    }

    public void restartActivity() {
        // Reuses the activity's own intent, and turns off transition animations on both exit and
        // entry so the restart looks like an in-place refresh.
        final Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // This calls the finish override above, so the old task may also be removed from recents
        // when that option is off.
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
