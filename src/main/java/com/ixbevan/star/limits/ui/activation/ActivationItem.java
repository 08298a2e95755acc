/*
 * Holds one DeviceInfo as a list row, bound to layout ce; the fragment reads its entry for the
 * code and the device id.
 */
package com.ixbevan.star.limits.ui.activation;

import com.lorrivex.sunflower.assistant.item.BaseSettingItem;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model.DeviceInfo;

public class ActivationItem extends BaseSettingItem {

    public DeviceInfo entry;

    public ActivationItem(DeviceInfo entry) {
        this.entry = entry;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ce;
    }
}
