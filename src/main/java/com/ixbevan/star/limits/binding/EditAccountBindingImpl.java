/*
 * Binds the account editing screen so that one observable VIP flag decides what is passed for the
 * helper texts and the input layout. setVip and changes inside the flag set bit 0x1, invalidateAll
 * sets 0x2, and each request leads to executeBindings, which reads the flag once and passes it or
 * its negation to ViewBinder for six views. The flag sits in observable slot 0, registered in
 * setVip, so later changes reach onFieldChange without another set call.
 */
package com.ixbevan.star.limits.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.assistant.toast.ViewBinder;
import com.ixbevan.star.limits.R;
import com.google.android.material.textfield.TextInputLayout;

public class EditAccountBindingImpl extends EditAccountBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only the three inputs are found by id, in slots 7 to 9; slots 0 to 6 are filled from binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cl, 7);
        sViewsWithIds.put(R.id.co, 8);
        sViewsWithIds.put(R.id.cn, 9);
    }
    /**
     * Starts with all bits set, then the constructor replaces it with 0x2 through invalidateAll.
     */
    private long dirtyFlags = -1;

    private final LinearLayout rootLayout;

    private final TextInputLayout inputLayout;

    public EditAccountBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // 10 is the bindings array size, covering slots 0 to 9.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 10, sIncludes, sViewsWithIds));
    }
    private EditAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, slot 0, for the vip flag.
        super(bindingComponent, root, 1
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // inputLayout has no field in EditAccountBinding, so this class keeps it privately to pass
        // to setGone.
        this.inputLayout = (com.google.android.material.textfield.TextInputLayout) bindings[1];
        this.inputLayout.setTag(null);
        this.vipSecondText.setTag(null);
        this.vipFirstText.setTag(null);
        this.nonVipFirstText.setTag(null);
        this.nonVipSecondText.setTag(null);
        this.vipThirdText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks everything dirty and bit 0x1 is set when vip changes. The 0x3 mask in
            // executeBindings covers both.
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
        // Only id 4 is accepted; other ids return false, and a value that is not an
        // ObservableBoolean fails at the cast.
        if (4 == variableId) {
            setVip((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVip(ObservableBoolean Vip) {
        // Replaces the listener in slot 0 so only the new flag, or none when null, triggers
        // onChangeVip.
        updateRegistration(0, Vip);
        this.mVip = Vip;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; any other slot returns false, so no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangeVip((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVip(ObservableBoolean object, int fieldId) {
        // field id 0 means the whole observable changed
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so bits set during this pass remain for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean vipGet = false;
        boolean vipGetNot = false;
        ObservableBoolean vip = mVip;

        // Example: a null vip leaves vipGet false, so vipGetNot is true; the three VIP texts
        // receive false and the two non-VIP texts receive true.
        if ((dirtyFlags & 0x3L) != 0) {

                if (vip != null) {
                    // read vip.get()
                    vipGet = vip.get();
                }

                // read !vip.get()
                vipGetNot = !vipGet;
        }
        // Each view gets a value on every pass that touches either bit, so the two groups of texts
        // always receive opposite flags.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBinder.setGone(this.inputLayout, vipGet);
            ViewBinder.setVisible(this.vipSecondText, vipGet);
            ViewBinder.setVisible(this.vipFirstText, vipGet);
            ViewBinder.setVisible(this.nonVipFirstText, vipGetNot);
            ViewBinder.setVisible(this.nonVipSecondText, vipGetNot);
            ViewBinder.setVisible(this.vipThirdText, vipGet);
        }
    }
}
