/*
 * Binds one contact row: the name text comes from an AddItem, and clicks and long clicks on the
 * content layout are forwarded with that item to two separate handlers. Setters record changes as
 * dirtyFlags bits and request a rebind. executeBindings reads and clears those bits and updates
 * only the views they cover. No observable fields are registered, so only the setters and
 * invalidateAll cause work.
 */
package com.ixbevan.star.limits.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;

import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.items.AddItem;
import com.ixbevan.star.limits.view.listener.ItemClickListener;
import com.ixbevan.star.limits.view.listener.ItemLongClickListener;

public class ContactItemBinding extends ContactItemBindingBase implements ItemClickListener.ItemClickCallback, ItemLongClickListener.ItemLongClickCallback {
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private static final ViewDataBinding.IncludedLayouts includes = null;
    // Bit set of bindings that still have to be applied.
    private long dirtyFlags = -1L;
    private final LinearLayout contentLayout;
    private final View.OnLongClickListener longClickListener;
    private final LinearLayout rootLayout;
    private final View.OnClickListener clickListener;

    static {
        // Slot 3 is found by this id and becomes valueView; slots 0 to 2 come from binding tags.
        viewsWithIds.put(R.id.j0, 3);
    }

    public ContactItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    private ContactItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed; slot 2 is nameView and slot 3 is
        // valueView.
        super(bindingComponent, root, 0, (TextView) bindings[2], (TextView) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        // valueView keeps its tag because it was found by id, not by a binding tag.
        this.nameView.setTag(null);
        setRootTag(root);
        // The numbers passed here come back as sourceId, but the callbacks below ignore them.
        this.longClickListener = new ItemLongClickListener(this, 2);
        this.clickListener = new ItemClickListener(this, 1);
        // Bit 8 alone satisfies both the listener mask 8 and the text mask 12, so the first pass
        // does everything.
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
        // Id 2 is the click handler, 1 the long-click handler and 3 the contact item; any other id
        // returns false.
        boolean variableSet = true;
        if (2 == variableId) {
            setClickHandler((PageBinding) variable);
        } else if (1 == variableId) {
            setLongClickHandler((ContentBinding) variable);
        } else if (3 == variableId) {
            setContactInfo((AddItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setContactInfo(AddItem contactInfo) {
        this.contactInfo = contactInfo;
        synchronized (this) {
            // Bit 4 refreshes only the name text, because the listeners are bound under bit 8
            // alone.
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setClickHandler(PageBinding clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // Bits 1 and 2 only keep the binding marked as pending; the handlers are read when a
            // click arrives, not in executeBindings.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setLongClickHandler(ContentBinding longClickHandler) {
        this.longClickHandler = longClickHandler;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        PageBinding clickHandler;
        ContentBinding longClickHandler;
        AddItem contactInfo;
        String name = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        clickHandler = this.clickHandler;
        longClickHandler = this.longClickHandler;
        contactInfo = this.contactInfo;
        // Example: flags 4 gives 12 & 4 = 4, so name is read. A null contactInfo leaves name null,
        // and the text is set to null.
        if ((12 & dirtyFlags) != 0 && contactInfo != null) {
            name = contactInfo.text;
        }
        if ((dirtyFlags & 8) != 0) {
            // Listeners are attached only on the full refresh; they look up the handler and item
            // themselves on each click.
            this.contentLayout.setOnClickListener(this.clickListener);
            this.contentLayout.setOnLongClickListener(this.longClickListener);
        }
        if ((dirtyFlags & 12) != 0) {
            TextViewBindingAdapter.setText(this.nameView, name);
        }
    }

    @Override
    public final boolean onItemLongClick(int sourceId, View view) {
        ContentBinding handler = this.longClickHandler;
        AddItem addItem = this.contactInfo;
        if (handler != null) {
            // The handler's return value decides whether the long click is consumed. With no
            // handler the method returns false, so the event is not consumed.
            return handler.onItemLongClick(view, addItem);
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        PageBinding handler = this.clickHandler;
        // Uses the handler and item current at click time; with a null handler the click is
        // ignored.
        AddItem addItem = this.contactInfo;
        if (handler != null) {
            handler.onItemClick(view, addItem);
        }
    }
}
