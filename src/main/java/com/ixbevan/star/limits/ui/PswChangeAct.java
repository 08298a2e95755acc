/*
 * Checks an old and a new password typed into a data-bound form. When the submit view passes
 * validateInputs, it shows the R.string.er toast and closes the screen. Its success path takes no
 * other action in this class.
 */
package com.ixbevan.star.limits.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import android.databinding.DataBindingUtil;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.util2.ToastUtils;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.binding.DialogInputBinding;

public class PswChangeAct extends BaseActivity
        implements View.OnClickListener {

    private DialogInputBinding binding;

    @Override
    public void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.a5);
        // textView is the only view wired to onClick.
        binding.textView.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.eq);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only R.id.iv leads to validation; any other id does nothing.
            case R.id.iv:
                if(validateInputs()){
                    ToastUtils.showResource(this,R.string.er);
                    finish();
                }
                break;
        }
    }

    /**
     * The old password comes from firstEditText and the new one from secondEditText. Both are
     * trimmed, both need at least 6 characters, and they must differ. The first failing check shows
     * a toast and returns false.
     */
    private boolean validateInputs(){
        String oldPassword = binding.firstEditText.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showResource(this,R.string.fx);
            return false;
        }else if (oldPassword.length() < 6) {
            ToastUtils.showResource(this,R.string.et);
            return false;
        }
        String newPassword = binding.secondEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showResource(this,R.string.dt);
            return false;
        }else if (newPassword.length() < 6) {
            ToastUtils.showResource(this,R.string.et);
            return false;
        }else if (oldPassword.equals(newPassword)) {
            ToastUtils.showResource(this,R.string.fw);
            return false;
        }
        return true;
    }

}
