/*
 * Main screen of the limits app: it sets up the drawer, its header and three toggle rows, then
 * lists the stored limit rules with an add entry at the end. Rules load on an AsyncTask started in
 * onPostCreate. Its onPostExecute rebuilds the adapter and then either asks for an Xposed run mode
 * or applies the launch mode stored under "sp_xp_launch_key". Tapping a rule opens AddLimitAppsAct
 * with request code 17, and a long press deletes the rule and its app records. onActivityResult
 * reloads or resyncs depending on the request code, and the vip and launchMode observables bound
 * to the layout are refreshed on every resume.
 */
package com.ixbevan.star.limits.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import android.databinding.DataBindingUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.item.BaseSettingItem;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.lorrivex.sunflower.assistant.share.NotificationHelper;
import com.lorrivex.sunflower.assistant.toast.LimitDefaults;
import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.items.AddItem;
import com.ixbevan.star.limits.items.LimitInfoItem;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.ui.AddLimitAppsAct;
import com.ixbevan.star.limits.ui.LoginAct;
import com.ixbevan.star.limits.ui.SettingsAct;
import com.ixbevan.star.limits.ui.VxpLaunchModeEditAct;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.ArrayList;
import java.util.List;

public class MainAct extends BaseMainAct {
    /**
     * Preferences file that holds the launch mode. It is opened in initView, so applyLaunchMode
     * and restoreLaunchMode depend on initView having run first.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Analytics and crash reporting start before the layout is inflated, so the rest of the
        // setup already runs with reporting active.
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_SECRET", Analytics.class, Crashes.class);
        binding = DataBindingUtil.setContentView(this, R.layout.aa);
        // Opened in multi-process mode, so reads can pick up values written to the same file by
        // another process.
        sharedPreferences = getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS);
        // vip is set before it is handed to the binding, so the first render already shows the
        // current state.
        vip.set(UserInfo.isVip());
        binding.setVisibility(launchMode);
        binding.setVip(vip);
        this.toolbar = findViewById(R.id.i4);
        this.drawerLayout = findViewById(R.id.cb);
        setSupportActionBar(this.toolbar);

        navigationView = findViewById(R.id.f9);
        navigationView.setNavigationItemSelectedListener(this);
        rootView = navigationView.inflateHeaderView(R.layout.bt);
        // Tapping the header opens settings for logged-in users and login otherwise. Both use
        // request code 70, so onActivityResult resyncs the account whichever screen was opened.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfo.isLoggedIn()) {
                    IntentUtils.startActivityWithResult(MainAct.this, SettingsAct.class, 70);
                } else {
                    IntentUtils.startActivityWithResult(MainAct.this, LoginAct.class, 70);
                }
            }
        });
        avatarView = rootView.findViewById(R.id.di);
        statusText = rootView.findViewById(R.id.j1);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.dp, R.string.bt) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        this.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        this.firstCheckBox = binding.firstCheckBox;
        this.secondCheckBox = binding.secondCheckBox;
        this.thirdCheckBox = binding.thirdCheckBox;
        // Only the second box is set here. The first box is set in onResume on every return to
        // this screen.
        secondCheckBox.setChecked(AndroidApp.isNotificationEnabled());
        binding.firstLayout.setOnClickListener(this);
        binding.secondLayout.setOnClickListener(this);
        binding.thirdLayout.setOnClickListener(this);
        initRecyclerView();
        checkUpdateSilently();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts after creation has finished, when the binding and views set up in
        // initView exist.
        loadLimitApps();
        syncAccount();
    }

    private void loadLimitApps() {
        new AsyncTask<Boolean, String, List<LimitInfoItem>>() {
            protected List<LimitInfoItem> doInBackground(Boolean... params) {
                // A null result from LimitDao yields an empty list, so onPostExecute still shows
                // the add entry. For example, two stored rules give two LimitInfoItems plus one
                // AddItem, for three rows.
                List<LimitInfoItem> finalList = new ArrayList<>();
                List<LimitRule> rules = LimitDao.loadAll();
                if (rules != null) {
                    for (LimitRule rule : rules) {
                        finalList.add(new LimitInfoItem(rule));
                    }
                }
                return finalList;
            }

            protected void onPostExecute(List<LimitInfoItem> result) {
                // Clearing first keeps a reload, such as the one after request 17, from
                // duplicating rows.
                adapter.clearItems();
                if (result != null) {
                    for (LimitInfoItem item : result) {
                        adapter.addItem(item);
                    }
                }
                adapter.addItem(new AddItem(getString(R.string.ap)));
                // hookFrameworkInstalled must be recomputed here because applyLaunchMode reads it
                // right after.
                hookFrameworkInstalled = IntentUtils.isHookFrameworkInstalled(MainAct.this);
                hideLoading();
                // Only one branch runs per load. With a hook framework but no mode chosen yet, the
                // dialog asks for one. Otherwise the stored launch mode is applied, or cleared when
                // no hook framework is installed.
                if (hookFrameworkInstalled && !AndroidApp.isXposedModeSet(MainAct.this)) {
                    showXposedModeDialog();
                } else {
                    applyLaunchMode();
                }
                adapter.notifyDataSetChanged();
            }

            protected void onPreExecute() {
                // The loading indicator is scheduled with LimitDefaults.defaultLimit as its delay,
                // and hideLoading in onPostExecute ends it.
                showLoadingDelayed(LimitDefaults.defaultLimit);
            }
        }.execute();
    }

    private void showXposedModeDialog() {
        // Back presses and outside touches are disabled, so the positive button is the only way to
        // close the dialog.
        new MaterialDialog.Builder(this).title("Xposed 运行模式")
                .content("发现安装了太极，由于太极阴和太极阳很大差异，需要设置 Xposed 的运行模式。\n侧边栏也可以打开设置页").positiveText(R.string.c6).canceledOnTouchOutside(false)
                .cancelable(false).onPositive((dialog, which) -> onXposedModeConfirmed(dialog, which)).show();
    }

    private void onXposedModeConfirmed(MaterialDialog dialog, DialogAction which) {
        // The flag is saved before the editor opens, so the next load skips the dialog even if the
        // user leaves the editor without choosing a mode.
        AndroidApp.setXposedModeSet(MainAct.this, true);
        IntentUtils.startActivity(MainAct.this, VxpLaunchModeEditAct.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dm:
                // The stored flag is flipped and then read back, so the checkbox always mirrors
                // the stored value. When enabled, a notification with empty title and text is
                // shown; when disabled, it is cancelled.
                AndroidApp.setNotificationEnabled(!AndroidApp.isNotificationEnabled());
                binding.secondCheckBox.setChecked(AndroidApp.isNotificationEnabled());
                if (AndroidApp.isNotificationEnabled()) {
                    NotificationHelper.showNotification(this, "", "");
                } else {
                    NotificationHelper.cancelNotification(this);
                    return;
                }
                return;
            case R.id.jj:
                // If a module check passes, the module manager opens with a toast. If the hook
                // check passes, it opens without one. Otherwise a dialog offers to open it.
                if (isModuleActive() || isModuleActive(this)) {
                    IntentUtils.openModuleManager(this);
                    ToastHelper.showToast(R.string.go);
                } else if (LimitUtils.isHooked() || isModuleActive(MainAct.this)) {
                    IntentUtils.openModuleManager(this);
                } else {
                    new MaterialDialog.Builder(this).title(R.string.gn).content(R.string.gm)
                            .positiveText(R.string.by).onPositive((dialog, which) -> openXposedSettings(dialog, which)).show();
                }
                return;
            default:
                return;
        }
    }

    private void openXposedSettings(MaterialDialog dialog, DialogAction which) {
        IntentUtils.openModuleManager(MainAct.this);
    }

    /**
     * Logs twice and returns false, so any condition that ORs it with isModuleActive(Context)
     * depends only on the second call.
     */
    private static boolean isModuleActive() {
        Log.i("MainAct", "isModuleActive - 1");
        Log.i("MainAct", "isModuleActive - 2");
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        vip.set(UserInfo.isVip());
        // Rechecked on every resume because module state can change while another screen is in
        // front.
        firstCheckBox.setChecked(isModuleActive() || isModuleActive(this));
        // This reads the stored value without checking for a hook framework. After a load with no
        // framework, applyLaunchMode has already removed the key, so this read gives 0.
        restoreLaunchMode();
    }

    private void applyLaunchMode() {
        if (hookFrameworkInstalled) {
            // Falls back to 0 when the key is absent.
            int value = sharedPreferences.getInt("sp_xp_launch_key", 0);
            launchMode.set(value);
            return;
        }
        // Without a hook framework the mode is forced to 0 and the stored key is removed, so later
        // reads also return 0.
        launchMode.set(0);
        sharedPreferences.edit().remove("sp_xp_launch_key").apply();
    }

    private void restoreLaunchMode() {
        int value = sharedPreferences.getInt("sp_xp_launch_key", 0);
        launchMode.set(value);
    }

    @Override
    public void onItemClick(View view, BaseSettingItem item) {
        if (item instanceof AddItem) {
            addLimitApp();
        } else if (item instanceof LimitInfoItem) {
            Bundle b = new Bundle();
            // The rule travels under "limit_info_key" with request code 17, so a successful edit
            // reloads the list.
            b.putSerializable("limit_info_key", ((LimitInfoItem) item).limitInfo);
            IntentUtils.startActivityWithExtras(this, AddLimitAppsAct.class, b, 17);
        }
    }

    @Override
    public boolean onItemLongClick(View view, BaseSettingItem item) {
        if (item instanceof LimitInfoItem) {
            new MaterialDialog.Builder(this).title("删除").content("确定要删除该记录吗?")
                    .negativeText(R.string.bw).positiveText(R.string.c2)
                    .onPositive((dialog, which) -> deleteLimitApp(item, dialog, which)).show();
        }
        // Returns true for every item, the add entry included, so the long press is always
        // consumed.
        return true;
    }

    private void deleteLimitApp(BaseSettingItem item, MaterialDialog dialog, DialogAction which) {
        // The row disappears before storage is touched. Then the rule is removed, its app records
        // are deleted by rule id, and the rules are refreshed with true, whereas a successful edit
        // refreshes them with false.
        adapter.removeItem(item);
        LimitInfoItem limitItem = (LimitInfoItem) item;
        LimitDao.remove(limitItem.limitInfo);
        AppDao.deleteByRuleId(limitItem.limitInfo.id);
        LimitDao.refreshRules(MainAct.this, null, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                // The list is rebuilt only when the add/edit screen reports success.
                if (resultCode == RESULT_OK) {
                    loadLimitApps();
                    LimitDao.refreshRules(MainAct.this, null, false);
                    return;
                }
                return;
            // Result of the login or settings screen opened from the header. The account is
            // resynced whatever the result code.
            case 70:
                syncAccount();
                return;
            case 71:
                // The activity restarts only when AndroidApp asks for a launch-state refresh, and
                // the account is synced in both cases.
                if (AndroidApp.needsLaunchStateRefresh()) {
                    restartActivity();
                }
                syncAccount();
                return;
            default:
                return;
        }
    }
}
