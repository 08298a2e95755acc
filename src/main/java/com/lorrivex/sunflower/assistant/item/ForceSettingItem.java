package com.lorrivex.sunflower.assistant.item;

import android.databinding.ObservableBoolean;

import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.ixbevan.star.limits.R;

public class ForceSettingItem extends BaseSettingItem {
    public AppInfo setting;
    public ObservableBoolean enabled;

    public ForceSettingItem(AppInfo setting2) {
        this.setting = setting2;
        // The switch starts from setting2.force; the shown code never writes later toggles back to
        // setting.
        this.enabled = new ObservableBoolean(setting2.force);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cg;
    }
}
