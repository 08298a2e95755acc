/*
 * Holds the three variables the limit row binding reads: page for clicks, content for long clicks
 * and the nullable item it renders. The constructor passes only the local-field count up to
 * ViewDataBinding.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;

import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.ixbevan.star.limits.items.LimitInfoItem;

public abstract class LimitAppItemBindingBase extends ViewDataBinding {
    // variables
    protected PageBinding mPage;

    @androidx.annotation.Nullable
    protected LimitInfoItem mItem;
    protected ContentBinding mContent;


    protected LimitAppItemBindingBase(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }
}
