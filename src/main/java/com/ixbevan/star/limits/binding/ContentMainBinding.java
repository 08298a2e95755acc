/*
 * Declares the views of the main content layout, a search input, an image, a text and three
 * layouts, along with two inputs, a UserInfo item and an observable VIP flag. The constructor
 * stores the views handed to it and passes the root and observable slot count to ViewDataBinding.
 * setItem and setVip are abstract, leaving it to a subclass to store mItem and mVip and decide how
 * they reach the views.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;

import com.ixbevan.star.limits.model2.UserInfo;

public abstract class ContentMainBinding extends ViewDataBinding {
  public final EditText searchInput;

  public final LinearLayout firstLayout;

  public final LinearLayout secondLayout;

  public final ImageView imageView;

  public final LinearLayout thirdLayout;

  public final TextView textView;

  protected UserInfo mItem;

  protected ObservableBoolean mVip;

  protected ContentMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EditText searchInput, LinearLayout firstLayout, LinearLayout secondLayout, ImageView imageView,
      LinearLayout thirdLayout, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.imageView = imageView;
    this.thirdLayout = thirdLayout;
    this.textView = textView;
  }

  public abstract void setItem(UserInfo item);

  public abstract void setVip(ObservableBoolean vip);
}
