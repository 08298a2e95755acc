/*
 * Abstract base for a dialog-like layout binding. It holds two buttons and two text views located
 * by a subclass, plus the click handler and ActivationItem that the subclass's setters fill and
 * its bindings read.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.ixbevan.star.limits.ui.activation.ActivationItem;

public abstract class ConfirmDialogBinding extends ViewDataBinding {
    /**
     * Written by subclass setters; read while binding views and while handling clicks.
     */
    protected PageBinding clickHandler;
    protected ActivationItem viewModel;
    public final Button negativeButton;
    public final Button positiveButton;
    public final TextView titleView;
    public final TextView messageView;

    protected ConfirmDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, Button negativeButton, Button positiveButton, TextView titleView, TextView messageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.titleView = titleView;
        this.messageView = messageView;
    }
}
