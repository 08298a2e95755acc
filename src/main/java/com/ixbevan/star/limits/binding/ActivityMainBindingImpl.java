/*
 * Binds the main screen: it resolves the layout's views into the fields of ActivityMainBinding,
 * then keeps the toolbar title and status text in step with the vip and visibility observables.
 * Setters and observable callbacks only set bits in dirtyFlags and ask for a rebind;
 * executeBindings later snapshots and clears those bits and updates just the views whose bits are
 * set. Bit 0x1 is vip, 0x2 is visibility and 0x4, set by invalidateAll, forces both. The
 * constructor runs invalidateAll so the first pass fills every bound view.
 */
package com.ixbevan.star.limits.binding;

import android.util.SparseIntArray;
import android.view.View;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;

import com.lorrivex.sunflower.assistant.toast.ViewBinder;
import com.ixbevan.star.limits.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slots in the bindings array; slots 0 to 2 are absent, so mapBindings
     * fills those views from their binding tags instead of by id.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.b3, 3);
        sViewsWithIds.put(R.id.jj, 4);
        sViewsWithIds.put(R.id.jk, 5);
        sViewsWithIds.put(R.id.dm, 6);
        sViewsWithIds.put(R.id.dn, 7);
        sViewsWithIds.put(R.id.dp, 8);
        sViewsWithIds.put(R.id.bb, 9);
        sViewsWithIds.put(R.id.g4, 10);
        sViewsWithIds.put(R.id.f9, 11);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4 before any
     * binding runs. Access goes through synchronized(this) because setters and observable
     * callbacks can arrive while executeBindings is clearing it.
     */
    private long dirtyFlags = -1;

    public ActivityMainBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        // 12 is the size of the bindings array, one slot for each view from index 0 to 11.
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observable slots 0 and 1, which setVip and setVisibility fill through
        // updateRegistration.
        super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (com.google.android.material.navigation.NavigationView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.CheckBox) bindings[5]
            );
        // These three views were found by tag, so the tag is cleared once they are held in fields.
        this.drawerLayout.setTag(null);
        this.toolbar.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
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
        // Unknown ids return false so the caller can tell the variable is not part of this layout;
        // a value of the wrong type fails at the cast.
        if (8 == variableId) {
            setVip((ObservableBoolean) variable);
        }
        else if (7 == variableId) {
            setVisibility((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVip(ObservableBoolean Vip) {
        // Moves the listener in slot 0 from any previous observable to this one, so later changes
        // to the new flag reach onFieldChange; null just drops the old listener.
        updateRegistration(0, Vip);
        this.mVip = Vip;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setVisibility(ObservableInt Visibility) {
        updateRegistration(1, Visibility);
        this.mVisibility = Visibility;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true tells the base
        // class a rebind is needed, false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeVip((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole observable changed
    private boolean onChangeVip(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVisibility(ObservableInt object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a change that lands during this pass sets fresh
        // bits and is bound on the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String toolbarTitle = null;
        ObservableBoolean vip = mVip;
        ObservableInt visibility = mVisibility;
        int visibilityGet = 0;

        // 0x5 is the vip bit 0x1 plus the forced bit 0x4. Example: vip set to true gives the
        // string R.string.b7 with "-VIP" appended; a null or false vip gives that string alone.
        if ((dirtyFlags & 0x5L) != 0) {
                boolean vipGet = false;
                if (vip != null) {
                    // read vip.get()
                    vipGet = vip.get();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(vipGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                java.lang.String vipSuffix = vipGet ? "-VIP" : "";
                toolbarTitle = toolbar.getResources().getString(R.string.b7) + vipSuffix;
        }
        // 0x6 is the visibility bit 0x2 plus 0x4; with a null observable visibilityGet stays 0,
        // and 0 is what setStatusText receives.
        if ((dirtyFlags & 0x6L) != 0 && visibility != null) {
            // read visibility.get()
            visibilityGet = visibility.get();
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.toolbar.setTitle(toolbarTitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBinder.setStatusText(this.statusText, visibilityGet);
        }
    }
}
