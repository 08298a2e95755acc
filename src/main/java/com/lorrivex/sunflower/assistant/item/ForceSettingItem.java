package com.lorrivex.sunflower.assistant.item;

import android.databinding.ObservableBoolean;

import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.ixbevan.star.limits.R;

public class ForceSettingItem extends BaseSettingItem {
    public AppInfo setting;
    public ObservableBoolean enabled;

    public ForceSettingItem(AppInfo setting) {
        this.setting = setting;
        // The switch starts from setting.force; the shown code never writes later toggles back to
        // setting.
        this.enabled = new ObservableBoolean(setting.force);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cg;
    }
}
