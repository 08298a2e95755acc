/*
 * Holds the two edit fields and the text view of the input dialog layout; it declares no bindable
 * variables, so the constructor simply stores the views and forwards root and slot count to
 * ViewDataBinding.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

public abstract class DialogInputBinding extends ViewDataBinding {

  public final EditText secondEditText;

  public final EditText firstEditText;

  public final TextView textView;

  protected DialogInputBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EditText secondEditText, EditText firstEditText, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secondEditText = secondEditText;
    this.firstEditText = firstEditText;
    this.textView = textView;
  }
}
