package com.lorrivex.sunflower.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.model.ContentBinding;
import com.lorrivex.sunflower.ui.model.ItemBinding;
import com.lorrivex.sunflower.ui.model.PageBinding;

/**
 * Base for the generated bindings. It holds the three bound models so subclasses' setters can
 * store them in one place.
 */
public abstract class BaseDataBinding extends ViewDataBinding {

    protected ContentBinding contentBinding;
    protected PageBinding pageBinding;
    protected ItemBinding toolbarBinding;

    protected BaseDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
