/*
 * Handles sign-in and sign-up on one data-bound form. isLoginMode switches between the two, and it
 * drives the title and the binding's vip flag. validateInput copies the inputs into the shared
 * email, password and confirmPassword fields that login and register then read. A successful login
 * stores its tokens in UserInfo, then checkActivation runs loginCallback in a BackgroundTask to
 * fetch the active license. After that it opens MainAct with clear-top and finishes, whatever the
 * license result. The static loginIdle flag, false during a login request, makes
 * redirectIfNotLogged do nothing while a login is running.
 */
package com.ixbevan.star.limits.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.lorrivex.sunflower.prefs.PreferenceHelper;
import com.lorrivex.sunflower.util.DateUtils;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model2.ApiResponse;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.binding.EditAccountBinding;
import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.network.client.ApiError;
import com.ixbevan.star.limits.network.client.ResultCallback;
import com.ixbevan.star.limits.model.KeyResponse;
import com.ixbevan.star.limits.model.TokenResponse;
import com.ixbevan.star.limits.ui.base.TaskCallback;
import com.ixbevan.star.limits.ui.base.BaseFragment;
import com.ixbevan.star.limits.ui.main.MainAct;
import com.ixbevan.star.limits.util.EmailValidator;

public class LoginAct extends BaseActivity
        implements View.OnClickListener {

    /**
     * true means login and false means register. It is bound as the layout's vip value, and
     * updateTitle and validateInput read it.
     */
    private ObservableBoolean isLoginMode = new ObservableBoolean(true);
    private String confirmPassword;
    private EditAccountBinding binding;

    @Override
    public void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.a4);
        binding.setVip(isLoginMode);
        // All five views report to onClick, which dispatches on the view id.
        binding.nonVipSecondText.setOnClickListener(this);
        binding.vipFirstText.setOnClickListener(this);
        binding.vipSecondText.setOnClickListener(this);
        binding.nonVipFirstText.setOnClickListener(this);
        binding.vipThirdText.setOnClickListener(this);
        // PswForgetAct has no other entry: a long press on the accounts link opens it.
        binding.vipSecondText.setOnLongClickListener(v -> {
            IntentUtils.startActivity(this, PswForgetAct.class);
            return true;
        });
        // Restores the last email that passed validateInput. An empty stored value leaves the
        // input untouched.
        email = PreferenceHelper.getString(KEY_USER_EMAIL, "");
        if(!TextUtils.isEmpty(email)) {
            binding.firstInput.setText(email);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the title once creation has finished, from isLoginMode's starting value of true.
        updateTitle();
    }

    private void updateTitle() {
        if (isLoginMode.get()) {
            setTitle(R.string.d_);
        } else {
            setTitle(R.string.ex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iy:
                isLoginMode.set(true);
                updateTitle();
                break;
            case R.id.iz:
                isLoginMode.set(false);
                updateTitle();
                break;
            case R.id.in:
                // email and password hold the values validateInput has just read and trimmed.
                if (validateInput()) {
                    login(email, password);
                }
                break;
            case R.id.ij:
                IntentUtils.openUrl(this, "https://accounts.vendor.example");
                break;
            case R.id.ir:
                // confirmPassword is filled by validateInput only in register mode.
                if (validateInput()) {
                    register(email, password, confirmPassword);
                }
                break;
        }
    }

    private String email;
    private String password;

    // false while a login request is running
    private static boolean loginIdle = true;

    public void login(String loginName, String loginPwd) {
        hideKeyboard();
        showLoadingIfAlive();
        // Set back to true in onComplete, so redirectIfNotLogged does nothing from here until the
        // request completes.
        loginIdle = false;
        ApiRequests.login(loginName, loginPwd, new ResultCallback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse respToken) {

                // Only a response with a non-empty accessToken counts as a login. A null response
                // or an empty token shows the same g7 toast as an error that has no message.
                if (respToken != null && !TextUtils.isEmpty(respToken.accessToken)) {
                    UserInfo userInfo = UserInfo.getInstance();
                    userInfo.setTokenExpireDate(DateUtils.formatAfterSeconds(respToken.expiresIn));
                    userInfo.setAuthToken(respToken.accessToken);
                    userInfo.setRefreshToken(respToken.refreshToken);
                    userInfo.setEmail(loginName);
                    // Saved after all token fields and the email are set, and before the license
                    // check starts.
                    UserInfo.saveCurrentUser();
                    checkActivation();
                } else {
                    ToastHelper.showToast(R.string.g7);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (error != null && !TextUtils.isEmpty(error.errorMessage)) {
                    ToastHelper.showToast(error.errorMessage);
                } else {
                    ToastHelper.showToast(R.string.g7);
                }
            }

            @Override
            public void onComplete() {
                // Hides the loading indicator here. loginCallback.onResult calls hideLoading again
                // when the license check ends.
                loginIdle = true;
                hideLoading();
            }
        });
    }

    /**
     * process fetches the active license through ApiRequests. onResult records a success, then
     * always moves on to MainAct.
     */
    private TaskCallback<Void, KeyResponse> loginCallback = new TaskCallback<Void, KeyResponse>() {
        @Override
        public KeyResponse process(Void... voids) {
            return ApiRequests.fetchActiveLicense();
        }

        @Override
        public void onResult(KeyResponse baseResponse) {
            if (baseResponse != null && baseResponse.isSuccess()) {
                AndroidApp.setSessionId(UserInfo.getEmail());
                // Records when this successful license check happened, in milliseconds.
                PreferenceHelper.put("sp_active_check_time_key", System.currentTimeMillis());
                UserInfo.setAuthKey(baseResponse.keyData);
                ToastHelper.showToast(LoginAct.this, "VIP 已激活～");
            }
            hideLoading();
            // Runs whether or not the check succeeded, so a null or failed response still reaches
            // MainAct, just without storing an auth key.
            IntentUtils.startActivityClearTop(LoginAct.this,MainAct.class);
            finish();
        }
    };

    private void checkActivation() {
        new BaseFragment.BackgroundTask<>(this, loginCallback).execute();
    }

    public void register(String loginName, String loginPwd, String confirmPwd) {
        showLoadingIfAlive();
        ApiRequests.register(loginName, loginPwd, confirmPwd, new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse != null && apiResponse.isSuccess()) {
                    updateTitle();
                    isLoginMode.set(true);
                    ToastHelper.showToast(R.string.gb);
                    // Calling onClick with nonVipSecondText (R.id.iy) runs the same branch as
                    // tapping that view.
                    onClick(binding.nonVipSecondText);
                } else if (apiResponse != null) {
                    // With statusCode 101 the entered email is the argument of g9. 102 and every
                    // other code each show their own centered toast.
                    switch (apiResponse.statusCode) {
                        case 101:
                            ToastHelper.showToastAt(getString(R.string.g9, loginName), "CENTER");
                            break;
                        case 102:
                            ToastHelper.showToast(R.string.ga, "CENTER");
                            break;
                        default:
                            ToastHelper.showToast(R.string.g_, "CENTER");
                            break;
                    }
                } else {
                    ToastHelper.showToast(R.string.g_, "CENTER");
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

    private static final String KEY_USER_EMAIL = "sp_user_email";

    /**
     * Checks run in order and stop at the first failure with a toast: email present, email valid,
     * password present, password at least 6 characters, then in register mode the confirmation
     * present and equal. The email is saved to preferences as soon as it validates, even if a
     * later password check fails.
     */
    private boolean validateInput() {
        email = binding.firstInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToast(R.string.co);
            return false;
        } else if (!EmailValidator.isValidEmail(email)) {
            ToastHelper.showToast(R.string.cp);
            return false;
        } else {
            PreferenceHelper.put(KEY_USER_EMAIL, email);
        }
        password = binding.secondInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastHelper.showToast(R.string.ep);
            return false;
        } else if (password.length() < 6) {
            ToastHelper.showToast(R.string.et);
            return false;
        } else if (!isLoginMode.get()) {
            confirmPassword = binding.thirdInput.getText().toString().trim();
            if (TextUtils.isEmpty(confirmPassword)) {
                ToastHelper.showToast(R.string.dv);
                return false;
            } else if (!confirmPassword.equals(password)) {
                ToastHelper.showToast(R.string.du);
                return false;
            }
        }
        return true;
    }

    private final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length > 0){
            int result = grantResults[0];
        }
        // Runs the license check whatever the request code or the grant results are.
        checkActivation();
    }

    /**
     * redirectIfNotLogged redirects only while this is false.
     */
    private static boolean loginRequired = false;

    /**
     * Static, so callers need no LoginAct instance. It starts LoginAct from the application
     * context with clear-top after a toast.
     */
    public static void redirectIfNotLogged() {
        if (!loginIdle) return;
        if (!loginRequired) {
            ToastHelper.showToast(R.string.fy);
            IntentUtils.startActivityClearTop(AndroidApp.getInstance().getApplicationContext(), LoginAct.class);
        }
    }

}
