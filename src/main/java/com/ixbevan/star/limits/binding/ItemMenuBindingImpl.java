/*
 * Shows one UserInfo in a menu item: the avatar goes to iconImage through ViewBinder.loadImage,
 * the nickname to nameText and the sex to valueText. setItem sets bit 0x1 and invalidateAll sets
 * 0x2; executeBindings reads the three getters once and writes all three views when either bit is
 * set. The item is not registered as an observable, so edits made to the same UserInfo after
 * setItem show only after another setItem or invalidateAll.
 */
package com.ixbevan.star.limits.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.assistant.toast.ViewBinder;
import com.ixbevan.star.limits.R;

public class ItemMenuBindingImpl extends ItemMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 4 to 8 are found by id; slots 0 to 3, the root, the icon and the two texts, come from
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.j_, 4);
        sViewsWithIds.put(R.id.j9, 5);
        sViewsWithIds.put(R.id.j8, 6);
        sViewsWithIds.put(R.id.fu, 7);
        sViewsWithIds.put(R.id.dy, 8);
    }
    private long dirtyFlags = -1;

    private final LinearLayout rootLayout;

    /**
     * nameText and valueText are bound here but have no public field in ItemMenuBinding.
     */
    private final TextView nameText;

    private final TextView valueText;

    public ItemMenuBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 9, sIncludes, sViewsWithIds));
    }
    private ItemMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, matching setItem's lack of updateRegistration and the empty
        // onFieldChange.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.iconImage.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (android.widget.TextView) bindings[2];
        this.nameText.setTag(null);
        this.valueText = (android.widget.TextView) bindings[3];
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks everything dirty and bit 0x1 is set by setItem. executeBindings tests both
            // with the 0x3 mask.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Accepts only id 5; other ids return false, and a value that is not a UserInfo fails at
        // the cast.
        if (5 == variableId) {
            setItem((com.ixbevan.star.limits.model2.UserInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(com.ixbevan.star.limits.model2.UserInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copied and cleared under the lock so a setItem during this pass leaves its bit for the
        // next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemSex = null;
        com.ixbevan.star.limits.model2.UserInfo item = mItem;
        java.lang.String itemNickname = null;
        java.lang.String itemAvatar = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item all three strings stay null, and null is what loadImage and
                // both setText calls receive.
                if (item != null) {
                    // read item.sex
                    itemSex = item.getSex();
                    // read item.nickname
                    itemNickname = item.getNickname();
                    // read item.avatar
                    itemAvatar = item.getAvatar();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBinder.loadImage(this.iconImage, itemAvatar);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemNickname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, itemSex);
        }
    }
}
