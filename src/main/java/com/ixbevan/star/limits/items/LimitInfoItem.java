/*
 * A list row wrapping one LimitRule and drawn with R.layout.ch; the rule is held by reference, not
 * copied.
 */
package com.ixbevan.star.limits.items;

import com.lorrivex.sunflower.assistant.item.BaseSettingItem;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.ixbevan.star.limits.R;

/** One limit rule in the main list. */
public class LimitInfoItem extends BaseSettingItem {

    /**
     * Public, so binding code reads the rule's fields straight from the row.
     */
    public LimitRule limitInfo;

    public LimitInfoItem(LimitRule limitInfo) {
        this.limitInfo = limitInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ch;
    }
}
