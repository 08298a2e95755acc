/*
 * Abstract base for the contact row binding. It holds the name and value text views that a
 * subclass locates, plus the contact item and two click handlers that subclass setters assign and
 * its click callbacks read.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.ixbevan.star.limits.items.AddItem;

public abstract class ContactItemBindingBase extends ViewDataBinding {
    protected AddItem contactInfo;
    protected PageBinding clickHandler;
    protected ContentBinding longClickHandler;
    public final TextView nameView;
    public final TextView valueView;

    protected ContactItemBindingBase(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView nameView, TextView valueView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameView = nameView;
        this.valueView = valueView;
    }
}
