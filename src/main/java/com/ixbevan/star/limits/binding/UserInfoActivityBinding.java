/*
 * Binds a user-info screen. The item's nickname goes into searchInput, its avatar into imageView,
 * and an observable vip flag picks which of two icons is visible. The vip ObservableBoolean is
 * registered in local-field slot 0, so both setVip and a later flip of its value set bit 0x1 and
 * refresh only the icons. setItem sets 0x2 and refreshes only the text and the image. Four views
 * found by id, along with others, are handed to the ContentMainBinding constructor.
 */
package com.ixbevan.star.limits.binding;

import android.view.View;

import android.databinding.ObservableBoolean;

import com.ixbevan.star.limits.R;

public class UserInfoActivityBinding extends ContentMainBinding {

    @androidx.annotation.Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.g5, 5);
        sViewsWithIds.put(R.id.d1, 6);
        sViewsWithIds.put(R.id.d2, 7);
        sViewsWithIds.put(R.id.it, 8);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    @androidx.annotation.NonNull
    private final android.widget.ImageView iconFirst;
    @androidx.annotation.NonNull
    private final android.widget.ImageView iconSecond;

    public UserInfoActivityBinding(@androidx.annotation.NonNull android.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private UserInfoActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, backs the vip observable.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
        );
        this.searchInput.setTag(null);
        this.imageView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconFirst = (android.widget.ImageView) bindings[3];
        this.iconFirst.setTag(null);
        this.iconSecond = (android.widget.ImageView) bindings[4];
        this.iconSecond.setTag(null);
        setRootTag(root);
        // 0x4 falls in both the 0x5 and the 0x6 mask, so the first pass binds every view.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 6: vip, 5: item
        if (6 == variableId) {
            setVip((ObservableBoolean) variable);
        }
        else if (5 == variableId) {
            setItem((com.ixbevan.star.limits.model2.UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVip(@androidx.annotation.Nullable android.databinding.ObservableBoolean Vip) {
        // Registering before storing moves the observer from the previous ObservableBoolean to
        // this one. A null vip clears the registration.
        updateRegistration(0, Vip);
        this.mVip = Vip;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setItem(@androidx.annotation.Nullable com.ixbevan.star.limits.model2.UserInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVip((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * This uses the same bit 0x1 as setVip, so a flipped value and a replaced object refresh the
     * icons the same way.
     */
    private boolean onChangeVip(android.databinding.ObservableBoolean Vip, int fieldId) {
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
        boolean notVipGet = false;
        java.lang.String itemNickname = null;
        android.databinding.ObservableBoolean Vip = mVip;
        com.ixbevan.star.limits.model2.UserInfo Item = mItem;
        java.lang.String itemAvatar = null;
        boolean vipMGetBoolean0 = false;

        // A null vip reads as false, which makes notVipGet true: iconFirst gets true and
        // iconSecond gets false. With vip true, the two values swap.
        if ((dirtyFlags & 0x5L) != 0) {


                if (Vip != null) {
                    // read vip.get()
                    vipMGetBoolean0 = Vip.get();
                }


                // read !vip.get()
                if (!vipMGetBoolean0) {
                    notVipGet = true;
                }
        }
        // A null item passes a null nickname and a null avatar to the views.
        if ((dirtyFlags & 0x6L) != 0) {

                if (Item != null) {
                    // read item.nickname
                    itemNickname = Item.getNickname();
                    // read item.avatar
                    itemAvatar = Item.getAvatar();
                }
        }
        // The text and the image are refreshed only for an item change or a full invalidation,
        // never for a vip change.
        if ((dirtyFlags & 0x6L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.searchInput, itemNickname);
                com.lorrivex.sunflower.assistant.toast.ViewBinder.loadImage(this.imageView, itemAvatar);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                com.lorrivex.sunflower.assistant.toast.ViewBinder.setVisible(this.iconFirst, notVipGet);
                com.lorrivex.sunflower.assistant.toast.ViewBinder.setVisible(this.iconSecond, vipMGetBoolean0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vip
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
