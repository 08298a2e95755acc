/*
 * Adapter for ToggleSettingItem rows, filled from a list passed in at construction.
 */
package com.lorrivex.sunflower.view.adapter;

import com.lorrivex.sunflower.assistant.item.ToggleSettingItem;
import com.lorrivex.sunflower.view.BaseRvAdapter;

import java.util.List;

/** The app picker's rows: shows the caller's own list, so changes made to it in place show after a notify. */
public class ItemListAdapter extends BaseRvAdapter<ToggleSettingItem> {

    /**
     * The field is inherited from BaseRvAdapter. Reassigning the caller's variable later does not
     * reach it; only changes to this same list object do.
     */
    public ItemListAdapter(List<ToggleSettingItem> items) {
        this.items = items;
    }
}
