/*
 * Binds a fixed layout of three radio options with a title, a subtitle and a hint. It has no
 * variables and no observed fields, so its only work is filling the hint and subtitle with HTML
 * text from string resources. invalidateAll sets the single bit 1, and executeBindings clears it
 * after use, so later passes do nothing until the next invalidateAll.
 */
package com.ixbevan.star.limits.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.assistant.toast.ViewBinder;
import com.ixbevan.star.limits.R;

public class TimeRadioBinding extends RadioOptionsBinding {
    private static final SparseIntArray idViewMap = new SparseIntArray();
    private static final ViewDataBinding.IncludedLayouts emptyBindingInfo = null;
    // Bit set of bindings that still have to be applied.
    private long dirtyFlags = -1L;
    private final TextView hintView;
    private final LinearLayout rootLayout;

    static {
        // Five views are found by id into slots 3 to 7; slots 0 to 2 (root, hint, subtitle) come
        // from binding tags.
        idViewMap.put(R.id.g1, 6);
        idViewMap.put(R.id.g2, 4);
        idViewMap.put(R.id.g3, 5);
        idViewMap.put(R.id.g6, 3);
        idViewMap.put(R.id.is, 7);
    }

    public TimeRadioBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, emptyBindingInfo, idViewMap));
    }

    private TimeRadioBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 6, 4 and 5 become the first, second and third radio buttons, slot 3 the group,
        // slot 2 the subtitle and slot 7 the title.
        super(bindingComponent, root, 0, (RadioButton) bindings[6], (RadioButton) bindings[4], (RadioButton) bindings[5], (RadioGroup) bindings[3], (TextView) bindings[2], (TextView) bindings[7]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.hintView = (TextView) bindings[1];
        this.hintView.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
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
        // Accepts any id and stores nothing; no setter exists here to mark a bit dirty.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            // Each string is fetched through the target view's own resources, so it follows that
            // view's configuration.
            ViewBinder.setHtmlText(this.hintView, this.hintView.getResources().getString(R.string.gg));
            ViewBinder.setHtmlText(this.subtitleView, this.subtitleView.getResources().getString(R.string.gf));
        }
    }
}
