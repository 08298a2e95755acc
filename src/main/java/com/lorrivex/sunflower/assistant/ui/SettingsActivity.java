/*
 * Hosts the settings preference fragment in the activity's container and supplies the page title.
 */
package com.lorrivex.sunflower.assistant.ui;

import android.os.Bundle;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.ixbevan.star.limits.R;

public class SettingsActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.a9);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            SettingsFragment fg = SettingsFragment.newInstance(null);
            getFragmentManager().beginTransaction().replace(R.id.cz, fg).commitAllowingStateLoss();
        }
    }


    @Override
    public String getPageTitle() {
        return getString(R.string.dm);
    }
}
