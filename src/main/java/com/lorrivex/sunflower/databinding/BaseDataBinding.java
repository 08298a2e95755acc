/*
 * Abstract data-binding base that adds three shared binding references to ViewDataBinding;
 * subclasses such as ItemDataBinding fill them through their setters, and the constructor only
 * passes its arguments on to ViewDataBinding.
 */
package com.lorrivex.sunflower.databinding;

import android.view.View;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.lorrivex.sunflower.recycler.adapter.ItemBinding;
import com.lorrivex.sunflower.ui.handler.PageBinding;

public abstract class BaseDataBinding extends ViewDataBinding {

    protected ContentBinding contentBinding;
    protected PageBinding pageBinding;
    protected ItemBinding toolbarBinding;

    protected BaseDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
