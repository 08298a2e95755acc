/*
 * Binds one toggle row: a check box, an app icon and an app name, all taken from a
 * ToggleSettingItem, plus a click listener on the row layout. Setters and the observed enabled
 * flag record what changed as bits in dirtyFlags and then ask for a rebind. executeBindings later
 * takes and clears those bits and touches only the views they cover. The check box follows
 * item.enabled through a registration on local field 0, so a change to that observable refreshes
 * only the check box. Clicks go through ItemClickListener to onItemClick, which passes the view
 * and the current item to the click handler.
 */
package com.ixbevan.star.limits.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;

import com.lorrivex.sunflower.assistant.item.ToggleSettingItem;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.toast.ViewBinder;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.view.listener.ItemClickListener;

public class CheckableItemBinding extends ItemLayoutBinding implements ItemClickListener.ItemClickCallback {
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private final CheckBox checkBox;
    // Bit set of bindings that still have to be applied.
    private long dirtyFlags = -1L;
    private final ImageView iconView;
    private final TextView labelView;
    private final View.OnClickListener clickListener;
    private final LinearLayout rootLayout2;

    static {
        // Maps the view id R.id.bk to slot 4 of the bindings array, so mapBindings finds that view
        // by id rather than by a binding tag.
        viewsWithIds.put(R.id.bk, 4);
    }

    public CheckableItemBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 to 3 come from tagged views, and 4 comes from the id lookup above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    private CheckableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot used for item.enabled; slot
        // 4 becomes the inherited rootLayout.
        super(bindingComponent, root, 1, (LinearLayout) bindings[4]);
        this.rootLayout2 = (LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to find this view.
        this.rootLayout2.setTag(null);
        this.checkBox = (CheckBox) bindings[1];
        this.checkBox.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        this.labelView = (TextView) bindings[3];
        this.labelView.setTag(null);
        setRootTag(root);
        this.clickListener = new ItemClickListener(this, 1);
        // Leaves only bit 8, which every mask in executeBindings includes, so the first pass sets
        // all views and the listener.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 2 sets the click handler and id 3 sets the item; any other id is rejected with false.
        if (2 == variableId) {
            setClickHandler((PageBinding) variable);
        } else if (3 != variableId) {
            return false;
        } else {
            setItem((ToggleSettingItem) variable);
        }
        return true;
    }

    public void setClickHandler(PageBinding clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // executeBindings never reads bit 2, because onItemClick reads the handler at click
            // time.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setItem(ToggleSettingItem item) {
        this.itemModel = item;
        synchronized (this) {
            // Example: setItem alone gives flags 4. Then 13 & 4 and 12 & 4 refresh the check box,
            // icon and name, while 8 & 4 is 0, so the row listener is left as it was.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the item.enabled observable registered in executeBindings.
                return onChangeChecked((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeChecked(ObservableBoolean checked, int fieldId) {
        // Field id 0 means the whole observable changed. Bit 1 then refreshes just the check box,
        // since only mask 13 contains it. Returning true lets the binding runtime schedule a
        // rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        PageBinding clickHandler;
        ToggleSettingItem item;
        // Reading and clearing the flags under one lock keeps any bit that a setter sets after
        // this point for the next pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        clickHandler = this.clickHandler;
        item = this.itemModel;
        String itemSettingAppName = null;
        boolean checked = false;
        AppInfo itemSetting = null;
        ObservableBoolean itemEnabled = null;
        // Mask 13 is bits 1, 4 and 8: the enabled flag, the item, or a full refresh.
        if ((13 & dirtyFlags) != 0) {
            if ((12 & dirtyFlags) != 0) {
                if (item != null) {
                    itemSetting = item.setting;
                }
                if (itemSetting != null) {
                    itemSettingAppName = itemSetting.getAppName();
                }
            }
            if (item != null) {
                itemEnabled = item.enabled;
            }
            // Registering again on every pass moves observation from a previous item's observable
            // to the current one. With a null item nothing is observed and checked stays false.
            updateRegistration(0, itemEnabled);
            if (itemEnabled != null) {
                checked = itemEnabled.get();
            }
        }
        if ((8 & dirtyFlags) != 0) {
            this.rootLayout2.setOnClickListener(this.clickListener);
        }
        if ((13 & dirtyFlags) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, checked);
        }
        if ((12 & dirtyFlags) != 0) {
            // With a null item or setting, the icon call gets null and the label gets null text.
            ViewBinder.loadAppIcon(this.iconView, itemSetting);
            TextViewBindingAdapter.setText(this.labelView, itemSettingAppName);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // Handler and item are read at click time, so values set after the last rebind are still
        // used; with no handler the click is ignored.
        PageBinding handler = this.clickHandler;
        ToggleSettingItem item = this.itemModel;
        if (handler != null) {
            handler.onItemClick(view, item);
        }
    }
}
