/*
 * Binds one row for a limit rule. The item's rule supplies the app icon, the first app name and
 * the limit text, and its enabled state sets the icon alpha and the text colours. Setters store
 * page, content or item in the base-class fields, set a dirty bit and request a rebind.
 * executeBindings then snapshots those bits and refreshes only the views they cover. Clicks and
 * long clicks reach onItemClick and onItemLongClick through listener objects, which pass them on
 * to whatever page or content handler is set at that moment.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;

public class LimitAppItemBinding extends LimitAppItemBindingBase implements com.ixbevan.star.limits.view.listener.ItemClickListener.ItemClickCallback, com.ixbevan.star.limits.view.listener.ItemLongClickListener.ItemLongClickCallback {

    @androidx.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    @androidx.annotation.NonNull
    private final android.widget.ImageView mboundView1;
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView2;
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView3;
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnLongClickListener mCallback14;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback13;

    public LimitAppItemBinding(@androidx.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings fills four slots, which are cast below to the LinearLayout, the ImageView
        // and the two TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LimitAppItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local-field count of zero means nothing here is observed, so only the setters and
        // invalidateAll schedule a rebind.
        super(bindingComponent, root, 0
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback14 = new com.ixbevan.star.limits.view.listener.ItemLongClickListener(this, 2);
        this.mCallback13 = new com.ixbevan.star.limits.view.listener.ItemClickListener(this, 1);
        // This replaces the all-ones initial value of mDirtyFlags with 0x8, which falls inside
        // every mask that executeBindings tests, so the first pass binds everything.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // 2: page, 1: content, 3: item
        if (2 == variableId) {
            setPage((com.lorrivex.sunflower.ui.handler.PageBinding) variable);
        }
        else if (1 == variableId) {
            setContent((com.lorrivex.sunflower.ui.handler.ContentBinding) variable);
        }
        else if (3 == variableId) {
            setItem((com.ixbevan.star.limits.items.LimitInfoItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Page and content are read only when a click arrives, so bits 0x1 and 0x2 lie outside every
     * executeBindings mask and setting them refreshes no view.
     */
    public void setPage(@androidx.annotation.Nullable com.lorrivex.sunflower.ui.handler.PageBinding Page) {
        this.mPage = Page;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setContent(@androidx.annotation.Nullable com.lorrivex.sunflower.ui.handler.ContentBinding Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is inside the 0xc mask, so a new item, null included, rebinds the icon, name, limit
     * text and colours.
     */
    public void setItem(@androidx.annotation.Nullable com.ixbevan.star.limits.items.LimitInfoItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying the flags and clearing them under the lock means a setter that runs during this
        // pass leaves its bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemLimitInfoFirstAppName = null;
        com.lorrivex.sunflower.ui.handler.PageBinding Page = mPage;
        com.lorrivex.sunflower.ui.handler.ContentBinding Content = mContent;
        int itemLimitInfoIsEnableInt255Int64 = 0;
        com.ixbevan.star.limits.items.LimitInfoItem Item = mItem;
        com.lorrivex.sunflower.assistant.model.LimitRule itemLimitInfo = null;
        boolean itemLimitInfoIsEnableBoolean0 = false;

        // If the item or its limitInfo is null, the name stays null and isEnable stays false, so
        // the row is drawn as disabled at alpha 64.
        if ((dirtyFlags & 0xcL) != 0) {



                if (Item != null) {
                    // read item.limitInfo
                    itemLimitInfo = Item.limitInfo;
            }


                if (itemLimitInfo != null) {
                    // read item.limitInfo.firstAppName
                    itemLimitInfoFirstAppName = itemLimitInfo.getFirstAppName();
                    // read item.limitInfo.isEnable
                    itemLimitInfoIsEnableBoolean0 = itemLimitInfo.isEnable;
                }
            if((dirtyFlags & 0xcL) != 0) {
                if(itemLimitInfoIsEnableBoolean0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read item.limitInfo.isEnable ? 255 : 64
                itemLimitInfoIsEnableInt255Int64 = itemLimitInfoIsEnableBoolean0 ? 0xff : 0x40;
        }
        // The listeners are final, so they need to be attached only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

                this.mboundView0.setOnClickListener(mCallback13);
                this.mboundView0.setOnLongClickListener(mCallback14);
        }
        if ((dirtyFlags & 0xcL) != 0) {

                // The int setAlpha of ImageView takes 0 to 255. An enabled rule is therefore drawn
                // at 255 (opaque) and a disabled one at 64, about a quarter.
                this.mboundView1.setAlpha(itemLimitInfoIsEnableInt255Int64);
                com.lorrivex.sunflower.assistant.toast.ViewBinder.loadAppIcon(this.mboundView1, itemLimitInfo);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemLimitInfoFirstAppName);
                com.lorrivex.sunflower.assistant.toast.ViewBinder.setTextColorByTheme(this.mboundView2, itemLimitInfoIsEnableBoolean0, 0);
                com.lorrivex.sunflower.assistant.toast.ViewBinder.setLimitText(this.mboundView3, itemLimitInfo);
                com.lorrivex.sunflower.assistant.toast.ViewBinder.setTextColorByTheme(this.mboundView3, itemLimitInfoIsEnableBoolean0, 1);
        }
    }
    // callback impls
    @Override
    public final boolean onItemLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // content != null
        boolean contentJavaLangObjectNull = false;
        // Content
        com.lorrivex.sunflower.ui.handler.ContentBinding Content = mContent;
        // Item
        com.ixbevan.star.limits.items.LimitInfoItem Item = mItem;



        // The source id is ignored. Any long press goes to content along with the current item,
        // which may be null, and the method returns false when no content is set.
        contentJavaLangObjectNull = (Content) != (null);
        if (contentJavaLangObjectNull) {




            return Content.onItemLongClick(callbackArg_0, Item);
        }
        return false;
    }
    /**
     * A click made while no page is set does nothing. The item passed on may be null.
     */
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // page != null
        boolean pageJavaLangObjectNull = false;
        // page
        com.lorrivex.sunflower.ui.handler.PageBinding Page = mPage;
        // item
        com.ixbevan.star.limits.items.LimitInfoItem Item = mItem;



        pageJavaLangObjectNull = (Page) != (null);
        if (pageJavaLangObjectNull) {




            Page.onItemClick(callbackArg_0, Item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): page
        flag 1 (0x2L): content
        flag 2 (0x4L): item
        flag 3 (0x8L): null
        flag 4 (0x10L): item.limitInfo.isEnable is false
        flag 5 (0x20L): item.limitInfo.isEnable is true
    flag mapping end*/
}
