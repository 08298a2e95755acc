/*
 * A list row that holds a label and draws itself with the layout R.layout.cf.
 */
package com.ixbevan.star.limits.items;

import com.lorrivex.sunflower.assistant.item.BaseSettingItem;
import com.ixbevan.star.limits.R;

/** The last row of the main list: opens the page that adds a limit. */
public class AddItem extends BaseSettingItem {

    /**
     * Public and mutable, so the row's text can be changed after construction.
     */
    public String text;

    public AddItem(String text) {
        this.text = text;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cf;
    }
}
