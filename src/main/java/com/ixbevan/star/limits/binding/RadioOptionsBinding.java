/*
 * Abstract base for a layout with three radio buttons in a group, a title and a subtitle. A
 * subclass finds the views and passes them in. They are exposed as public final fields, so code
 * holding the binding can reach them directly.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

public abstract class RadioOptionsBinding extends ViewDataBinding {
    public final RadioButton firstRadio;
    public final RadioButton secondRadio;
    public final RadioButton thirdRadio;
    public final RadioGroup optionGroup;
    public final TextView subtitleView;
    public final TextView titleView;

    protected RadioOptionsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, RadioButton firstRadio, RadioButton secondRadio, RadioButton thirdRadio, RadioGroup optionGroup, TextView subtitleView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.optionGroup = optionGroup;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }
}
