/*
 * Holds the views of a menu item layout, an icon image, a text and four layouts, together with a
 * UserInfo item. The constructor stores the views and passes root and observable slot count to
 * ViewDataBinding; setItem is abstract, and ItemMenuBindingImpl implements it to show the item's
 * avatar, nickname and sex.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.ixbevan.star.limits.model2.UserInfo;

public abstract class ItemMenuBinding extends ViewDataBinding {
  public final ImageView iconImage;

  public final TextView textView;

  public final LinearLayout fourthLayout;

  public final LinearLayout thirdLayout;

  public final LinearLayout secondLayout;

  public final LinearLayout firstLayout;

  protected UserInfo mItem;

  protected ItemMenuBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, TextView textView, LinearLayout fourthLayout, LinearLayout thirdLayout,
      LinearLayout secondLayout, LinearLayout firstLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.textView = textView;
    this.fourthLayout = fourthLayout;
    this.thirdLayout = thirdLayout;
    this.secondLayout = secondLayout;
    this.firstLayout = firstLayout;
  }

  public abstract void setItem(UserInfo item);
}
