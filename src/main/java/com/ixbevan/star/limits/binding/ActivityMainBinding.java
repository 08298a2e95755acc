/*
 * Holds typed references to the views of the main screen layout plus two observable inputs, a VIP
 * flag and an integer visibility, for a subclass to bind. The constructor only stores each view it
 * is handed and passes the binding component, root and observable slot count up to
 * ViewDataBinding; it does no lookup itself. setVip and setVisibility are abstract, so mVip and
 * mVisibility are written only by a subclass such as ActivityMainBindingImpl, which also decides
 * which view receives each value.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

public abstract class ActivityMainBinding extends ViewDataBinding {
  public final AppBarLayout appBarLayout;

  public final DrawerLayout drawerLayout;

  public final LinearLayout secondLayout;

  public final CheckBox secondCheckBox;

  public final CheckBox thirdCheckBox;

  public final LinearLayout thirdLayout;

  public final NavigationView navigationView;

  public final RecyclerView recyclerView;

  public final Toolbar toolbar;

  public final TextView statusText;

  public final LinearLayout firstLayout;

  public final CheckBox firstCheckBox;

  /**
   * Kept so executeBindings in ActivityMainBindingImpl can read the current integer on each pass;
   * a null observable is read as 0 there.
   */
  protected ObservableInt mVisibility;

  /**
   * Protected so the subclass setter can store it; ActivityMainBindingImpl reads a null flag as
   * false.
   */
  protected ObservableBoolean mVip;

  /**
   * _localFieldCount is the number of observable slots the base class tracks;
   * ActivityMainBindingImpl passes 2, one for each observable field.
   */
  protected ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, DrawerLayout drawerLayout, LinearLayout secondLayout, CheckBox secondCheckBox,
      CheckBox thirdCheckBox, LinearLayout thirdLayout, NavigationView navigationView, RecyclerView recyclerView,
      Toolbar toolbar, TextView statusText, LinearLayout firstLayout, CheckBox firstCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.drawerLayout = drawerLayout;
    this.secondLayout = secondLayout;
    this.secondCheckBox = secondCheckBox;
    this.thirdCheckBox = thirdCheckBox;
    this.thirdLayout = thirdLayout;
    this.navigationView = navigationView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.statusText = statusText;
    this.firstLayout = firstLayout;
    this.firstCheckBox = firstCheckBox;
  }

  public abstract void setVip(ObservableBoolean vip);

  public abstract void setVisibility(ObservableInt visibility);
}
