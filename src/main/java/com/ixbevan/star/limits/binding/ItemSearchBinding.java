/*
 * Holds the edit text and text view of a search item layout; it has no bindable variables, so the
 * constructor only stores the views and forwards root and slot count to ViewDataBinding.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

public abstract class ItemSearchBinding extends ViewDataBinding {
  public final EditText editText;

  public final TextView textView;

  protected ItemSearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EditText editText, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.textView = textView;
  }
}
