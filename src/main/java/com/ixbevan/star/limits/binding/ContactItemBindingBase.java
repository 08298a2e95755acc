package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.handler.ItemClickHandler;
import com.lorrivex.sunflower.ui.handler.ItemLongClickHandler;
import com.ixbevan.star.limits.items.AddItem;

/**
 * Base for a contact row. It holds the item and both handlers, which the concrete binding reads
 * when binding and when a click arrives.
 */
public abstract class ContactItemBindingBase extends ViewDataBinding {
    protected AddItem contactInfo;
    protected ItemClickHandler clickHandler;
    protected ItemLongClickHandler longClickHandler;
    public final TextView nameView;
    public final TextView valueView;

    protected ContactItemBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView nameView, TextView valueView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView;
        this.valueView = valueView;
    }
}
