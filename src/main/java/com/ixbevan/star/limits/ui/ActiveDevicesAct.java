/*
 * Shows the device activation list by placing an ActivationFragment, created with no arguments,
 * into R.id.active_devices_content; the page title comes from active_devices_title.
 */
package com.ixbevan.star.limits.ui;

import android.os.Bundle;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.ui.activation.ActivationFragment;
import com.ixbevan.star.limits.ui.base.BaseFragment;

/**
 * Hosts ActivationFragment, the list of devices activated under this account.
 */
public class ActiveDevicesAct extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.active_devices);
        // After a recreation the FragmentManager restores the fragment itself, so adding it again
        // here would put a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.active_devices_content, BaseFragment.newInstance(ActivationFragment.class, null))
                    .commit();
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.active_devices_title);
    }
}
