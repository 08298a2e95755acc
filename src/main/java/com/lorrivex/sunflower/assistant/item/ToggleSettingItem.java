/*
 * Wraps an AppInfo as a toggle row. The constructor writes the given state into setting.isEnable
 * and starts the observable switch from that state, while index stays 0 until assigned.
 */
package com.lorrivex.sunflower.assistant.item;

import android.databinding.ObservableBoolean;

import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.ixbevan.star.limits.R;

public class ToggleSettingItem extends BaseSettingItem {
    public AppInfo setting;
    public int index;
    public ObservableBoolean enabled;

    public ToggleSettingItem(AppInfo setting, boolean enable) {
        this.setting = setting;
        setting.isEnable = enable;
        this.enabled = new ObservableBoolean(enable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cd;
    }
}
