/*
 * Binding for a layout whose only tracked view is its root. The constructor collects that view,
 * tags the root and marks everything dirty. setVariable routes the three known BR ids to setters
 * that store references in the BaseDataBinding fields. executeBindings only takes and clears the
 * dirty flags, which are what hasPendingBindings reads.
 */
package com.lorrivex.sunflower.databinding;

import android.util.SparseIntArray;
import android.view.View;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.ui.model.BR;
import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.lorrivex.sunflower.recycler.adapter.ItemBinding;
import com.lorrivex.sunflower.ui.handler.PageBinding;

public class ItemDataBinding extends BaseDataBinding{
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final View mboundView0;

    private long mDirtyFlags = -1L;

    public ItemDataBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for one slot with no includes and no id map, so the array holds
        // just the root view at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are registered, which is why onFieldChange can simply
        // return false.
        super(bindingComponent, root, 0);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a nonzero dirty mask, so hasPendingBindings reports true until the first
        // executeBindings.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true only for the pageBinding, contentBinding and toolbarBinding ids; the setters
     * store the reference and request no rebind.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.pageBinding == variableId) {
            setPageBinding((PageBinding) variable);
        }
        else if (BR.contentBinding == variableId) {
            setContentBinding((ContentBinding) variable);
        }
        else if (BR.toolbarBinding == variableId) {
            setToolbarBinding((ItemBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPageBinding(PageBinding pageBinding) {
        this.pageBinding = pageBinding;
    }

    public void setContentBinding(ContentBinding contentBinding) {
        this.contentBinding = contentBinding;
    }

    public void setToolbarBinding(ItemBinding toolbarBinding) {
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the mask under the same lock invalidateAll uses, so a concurrent
        // invalidate is either taken here or left pending.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
