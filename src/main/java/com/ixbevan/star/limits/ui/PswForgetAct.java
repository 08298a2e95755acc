/*
 * Reads one email from a data-bound form. When the submit view passes validateEmail, it shows the
 * R.string.eg toast and finishes.
 */
package com.ixbevan.star.limits.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import android.databinding.DataBindingUtil;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.util2.ToastUtils;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.binding.ItemSearchBinding;
import com.ixbevan.star.limits.util.EmailValidator;

public class PswForgetAct extends BaseActivity
        implements View.OnClickListener {

    private ItemSearchBinding binding;

    @Override
    public void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.a6);
        binding.textView.setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.es);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                if(validateEmail()){
                    ToastUtils.showResource(this,R.string.eg);
                    finish();
                }
                break;
        }
    }

    /**
     * Input is trimmed first, so whitespace alone gets the same co toast as an empty field.
     * EmailValidator then decides the format, and the same two messages as in LoginAct are used.
     */
    private boolean validateEmail(){
        String email = binding.editText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showResource(this,R.string.co);
            return false;
        } else if (!EmailValidator.isValidEmail(email)) {
            ToastUtils.showResource(this,R.string.cp);
            return false;
        }
        return true;
    }

}
