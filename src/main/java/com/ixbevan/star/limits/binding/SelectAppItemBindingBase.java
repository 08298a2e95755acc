/*
 * Declares what the selectable row binding shares with its base: page for clicks, content for long
 * clicks, the nullable ForceSettingItem it renders, and the public final rootLayout. Subclass
 * constructors must supply rootLayout, and it is assigned once here.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.LinearLayout;

import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.assistant.item.ForceSettingItem;

public abstract class SelectAppItemBindingBase extends ViewDataBinding {
    // variables
    protected PageBinding mPage;

    @androidx.annotation.Nullable
    protected ForceSettingItem mItem;
    // views
    @androidx.annotation.NonNull
    public final LinearLayout rootLayout;
    // variables
    protected ContentBinding mContent;


    protected SelectAppItemBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
this.rootLayout = rootLayout;
    }
}
