/*
 * Binds one selectable app row. The item's setting supplies the icon and the app name, and its
 * observable enabled flag drives the checkbox. That ObservableBoolean is registered in local-field
 * slot 0, so flipping it sets bit 0x1 and rebinds just the checkbox, while setItem sets 0x8 and
 * refreshes icon, name and checkbox together. Clicks on rootLayout (source 3) and on the
 * bindings[0] layout (source 1) both go to the page handler. Long clicks on the bindings[0] layout
 * go to the content handler.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;

import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.lorrivex.sunflower.ui.handler.PageBinding;

public class SelectAppItemBinding extends SelectAppItemBindingBase implements com.ixbevan.star.limits.view.listener.ItemClickListener.ItemClickCallback, com.ixbevan.star.limits.view.listener.ItemLongClickListener.ItemLongClickCallback {

    /**
     * There are no included layouts and no id lookups, so all five slots filled by mapBindings
     * come from tagged views.
     */
    @androidx.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @androidx.annotation.NonNull
    private final android.widget.CheckBox mboundView4;
    @androidx.annotation.NonNull
    private final android.widget.ImageView mboundView1;
    @androidx.annotation.NonNull
    private final android.widget.TextView mboundView2;
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnLongClickListener mCallback17;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback16;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback15;

    public SelectAppItemBinding(@androidx.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SelectAppItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is used: slot 0 observes item.enabled. bindings[3] becomes rootLayout,
        // while bindings[0] is stored as mboundView0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[3]
        );
        this.mboundView4 = (android.widget.CheckBox) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The base constructor assigns rootLayout, so its tag can be cleared only after super
        // returns.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback17 = new com.ixbevan.star.limits.view.listener.ItemLongClickListener(this, 2);
        this.mCallback16 = new com.ixbevan.star.limits.view.listener.ItemClickListener(this, 3);
        this.mCallback15 = new com.ixbevan.star.limits.view.listener.ItemClickListener(this, 1);
        // This overwrites the all-ones initial flags with 0x10, which falls in all four masks in
        // executeBindings, so the first pass binds every view and attaches every listener.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true for any set bit, including the page and content bits, which refresh
            // nothing.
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
            setPage((PageBinding) variable);
        }
        else if (1 == variableId) {
            setContent((ContentBinding) variable);
        }
        else if (3 == variableId) {
            setItem((com.lorrivex.sunflower.assistant.item.ForceSettingItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bits 0x2 and 0x4 lie outside every executeBindings mask, so page and content only matter
     * when a later click or long click arrives.
     */
    public void setPage(@androidx.annotation.Nullable PageBinding Page) {
        this.mPage = Page;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setContent(@androidx.annotation.Nullable ContentBinding Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * This does not register item.enabled itself. The next executeBindings does that, and bit 0x8
     * already covers the checkbox until then.
     */
    public void setItem(@androidx.annotation.Nullable com.lorrivex.sunflower.assistant.item.ForceSettingItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so a change from any other slot is reported as not
        // handled.
        switch (localFieldId) {
            case 0 :
                return onChangeItemEnabled((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemEnabled(android.databinding.ObservableBoolean ItemEnabled, int fieldId) {
        // An ObservableBoolean reports its change with field id 0. Returning true makes
        // ViewDataBinding schedule a rebind for bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean itemEnabled = null;
        com.lorrivex.sunflower.assistant.model.AppInfo itemSetting = null;
        PageBinding Page = mPage;
        com.lorrivex.sunflower.assistant.item.ForceSettingItem Item = mItem;
        ContentBinding Content = mContent;
        java.lang.String itemSettingAppName = null;
        boolean itemEnabledGet = false;

        // This runs on an enabled change, a new item or a full invalidation. A null item leaves
        // itemEnabled null, so slot 0 is unregistered and the checkbox is set unchecked.
        if ((dirtyFlags & 0x19L) != 0) {



                if (Item != null) {
                    // read item.enabled
                    itemEnabled = Item.enabled;
                }
                // Registering again on each pass moves the observer from the old item's flag to
                // the new one, so the old flag no longer triggers rebinds.
                updateRegistration(0, itemEnabled);


                if (itemEnabled != null) {
                    // read item.enabled.get()
                    itemEnabledGet = itemEnabled.get();
                }

        }
        if ((dirtyFlags & 0x10L) != 0) {

                this.rootLayout.setOnClickListener(mCallback16);
                this.mboundView0.setOnClickListener(mCallback15);
                this.mboundView0.setOnLongClickListener(mCallback17);
        }
        // The 0x18 mask leaves out bit 0x1, so toggling enabled skips the icon and name. With
        // flags 0x1, 0x1 & 0x18 is 0 but 0x1 & 0x19 is 1, so only the checkbox is rebound.
        if ((dirtyFlags & 0x18L) != 0) {

                if (Item != null) {
                    // read item.setting
                    itemSetting = Item.setting;
                }


                if (itemSetting != null) {
                    // read item.setting.appName
                    itemSettingAppName = itemSetting.getAppName();
                }

                // A null item or a null setting passes null to both the icon loader and the name
                // text.
                com.lorrivex.sunflower.assistant.toast.ViewBinder.loadAppIcon(this.mboundView1, itemSetting);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemSettingAppName);
        }
        if ((dirtyFlags & 0x19L) != 0) {

                android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView4, itemEnabledGet);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Any other source id is ignored. Both cases read page and item the same way, and only the
        // clicked view passed on differs.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // page != null
                boolean pageJavaLangObjectNull = false;
                // page
                PageBinding Page = mPage;
                // item
                com.lorrivex.sunflower.assistant.item.ForceSettingItem Item = mItem;



                pageJavaLangObjectNull = (Page) != (null);
                if (pageJavaLangObjectNull) {




                    Page.onItemClick(callbackArg_0, Item);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // page != null
                boolean pageJavaLangObjectNull = false;
                // page
                PageBinding Page = mPage;
                // item
                com.lorrivex.sunflower.assistant.item.ForceSettingItem Item = mItem;



                pageJavaLangObjectNull = (Page) != (null);
                if (pageJavaLangObjectNull) {




                    Page.onItemClick(callbackArg_0, Item);
                }
                break;
            }
        }
    }
    /**
     * Any long click, whatever its source, goes to content with the current item. The method
     * returns false when no content is set.
     */
    @Override
    public final boolean onItemLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // content != null
        boolean contentJavaLangObjectNull = false;
        // Content
        ContentBinding Content = mContent;
        // Item
        com.lorrivex.sunflower.assistant.item.ForceSettingItem Item = mItem;



        contentJavaLangObjectNull = (Content) != (null);
        if (contentJavaLangObjectNull) {




            return Content.onItemLongClick(callbackArg_0, Item);
        }
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item.enabled
        flag 1 (0x2L): page
        flag 2 (0x4L): content
        flag 3 (0x8L): item
        flag 4 (0x10L): null
    flag mapping end*/
}
