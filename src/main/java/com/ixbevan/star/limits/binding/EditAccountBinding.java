/*
 * Holds the account editing layout's three text inputs and five texts, three tied to VIP state and
 * two to non-VIP state, plus an observable VIP flag. The constructor stores each view and passes
 * the root and observable slot count to ViewDataBinding; setVip is abstract, and
 * EditAccountBindingImpl implements it to drive those texts from mVip.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class EditAccountBinding extends ViewDataBinding {
  public final TextInputEditText firstInput;

  public final TextInputEditText thirdInput;

  public final TextInputEditText secondInput;

  public final TextView vipSecondText;

  public final TextView vipFirstText;

  public final TextView nonVipFirstText;

  public final TextView nonVipSecondText;

  public final TextView vipThirdText;

  /**
   * EditAccountBindingImpl reads a null flag as false.
   */
  protected ObservableBoolean mVip;

  protected EditAccountBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText firstInput, TextInputEditText thirdInput, TextInputEditText secondInput,
      TextView vipSecondText, TextView vipFirstText, TextView nonVipFirstText, TextView nonVipSecondText,
      TextView vipThirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstInput = firstInput;
    this.thirdInput = thirdInput;
    this.secondInput = secondInput;
    this.vipSecondText = vipSecondText;
    this.vipFirstText = vipFirstText;
    this.nonVipFirstText = nonVipFirstText;
    this.nonVipSecondText = nonVipSecondText;
    this.vipThirdText = vipThirdText;
  }

  public abstract void setVip(ObservableBoolean vip);
}
