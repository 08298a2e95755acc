/*
 * Abstract base for the toggle row binding. It holds a layout view passed in by the subclass, plus
 * the click handler and ToggleSettingItem that subclass setters assign and its bindings and click
 * callback read.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.LinearLayout;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.assistant.item.ToggleSettingItem;
import com.lorrivex.sunflower.ui.handler.PageBinding;

public abstract class ItemLayoutBinding extends ViewDataBinding {
    protected PageBinding clickHandler;
    public final LinearLayout rootLayout;
    protected ToggleSettingItem itemModel;

    protected ItemLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
