/*
 * Shows the signed-in user's details through data binding and routes row taps to the profile
 * editor, the password change screen or logout. The bound `UserInfo` is set again in `onResume`,
 * so changes made on the pushed screens appear when the user returns. Logout waits for the logout
 * request to finish, then clears the session and closes this screen.
 */
package com.ixbevan.star.limits.ui;

import android.os.Bundle;
import android.view.View;

import android.databinding.DataBindingUtil;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.model.BaseResponse;
import com.ixbevan.star.limits.network.client.ApiError;
import com.ixbevan.star.limits.network.client.ResultCallback;
import com.ixbevan.star.limits.binding.ItemMenuBinding;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.R;

public class SettingsAct extends BaseActivity implements View.OnClickListener {

    private ItemMenuBinding binding;
    @Override
    public void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.a_);
        binding.fourthLayout.setOnClickListener(this);
        binding.thirdLayout.setOnClickListener(this);
        binding.secondLayout.setOnClickListener(this);
        binding.firstLayout.setOnClickListener(this);
        binding.textView.setOnClickListener(this);

        UserInfo userInfo = UserInfo.getInstance();
        // `UserInfo.getInstance()` supplies the values the layout's bindings display.
        binding.setItem(userInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo info = UserInfo.getInstance();
        // Rebinding on each resume picks up profile changes made on `UserInfoAct`.
        binding.setItem(info);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.g6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Three separate row ids all open the same profile screen.
            case R.id.j8:
            case R.id.j9:
            case R.id.j_:
                IntentUtils.startActivity(this, UserInfoAct.class);
                break;
            case R.id.fu:
                IntentUtils.startActivity(this, PswChangeAct.class);
                break;
            case R.id.dy:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // The loading indicator is shown before the request starts and is hidden only in
        // `onComplete`.
        showLoading();

        ApiRequests.logout(new ResultCallback<BaseResponse>() {

            // All of the logout work happens here; `onSuccess` and `onError` do nothing, so the
            // session is cleared and the screen closed whenever `onComplete` is called.
            @Override
            public void onComplete() {
                hideLoading();
                UserInfo.clearSession();
                finish();
            }

            @Override
            public void onSuccess(BaseResponse info) {
            }

            @Override
            public void onError(ApiError error) {
            }
        });

    }
}
