/*
 * Resolves the input dialog's views into DialogInputBinding's fields and otherwise binds nothing,
 * since there are no variables and no observables. Only the dirty flag cycle remains:
 * invalidateAll sets bit 0x1, hasPendingBindings reports it and executeBindings clears it.
 */
package com.ixbevan.star.limits.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.ixbevan.star.limits.R;

public class DialogInputBindingImpl extends DialogInputBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * All three child views are found by id in slots 1 to 3; slot 0 is the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cp, 1);
        sViewsWithIds.put(R.id.cm, 2);
        sViewsWithIds.put(R.id.iv, 3);
    }
    private long dirtyFlags = -1;

    private final LinearLayout rootLayout;

    public DialogInputBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 means no observable slots, which is why onFieldChange has no case to handle.
     */
    private DialogInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Held privately because the base class exposes no field for the root; its tag is cleared
        // once it is held.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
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
            return variableSet;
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
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
