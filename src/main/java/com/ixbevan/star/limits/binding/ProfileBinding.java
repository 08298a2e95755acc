/*
 * Binds an activation entry card: the title, device, email and time text come from the entry
 * inside an ActivationItem. The email line and the negative button switch on whether the entry's
 * email equals UserInfo's current email. Setters and invalidateAll set dirtyFlags bits and request
 * a rebind. executeBindings reads and clears those bits, attaches four click listeners on a full
 * refresh, and rewrites the entry views when a new item or a full refresh is pending. Each
 * clickable view reports its own source id, and onItemClick forwards the clicked view with the
 * current item to the click handler.
 */
package com.ixbevan.star.limits.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;

import com.lorrivex.sunflower.assistant.toast.ViewBinder;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model.DeviceInfo;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.ui.activation.ActivationItem;
import com.ixbevan.star.limits.view.listener.ItemClickListener;

public class ProfileBinding extends ConfirmDialogBinding implements ItemClickListener.ItemClickCallback {
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener fourthClickListener;
    private final View.OnClickListener secondClickListener;
    private final View.OnClickListener thirdClickListener;
    // Bit set of bindings that still have to be applied.
    private long dirtyFlags = -1L;
    private final TextView deviceText;
    private final TextView emailText;
    private final TextView timeText;
    private final LinearLayout rootLayout;

    static {
        // R.id.id is looked up by id into slot 7, which becomes messageView; slots 0 to 6 come
        // from binding tags.
        viewsWithIds.put(R.id.id, 7);
    }

    public ProfileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private ProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order maps slots 6, 5, 1 and 7 to negativeButton, positiveButton, titleView
        // and messageView.
        super(bindingComponent, root, 0, (Button) bindings[6], (Button) bindings[5], (TextView) bindings[1], (TextView) bindings[7]);
        this.negativeButton.setTag(null);
        this.positiveButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.deviceText = (TextView) bindings[2];
        this.deviceText.setTag(null);
        this.emailText = (TextView) bindings[3];
        this.emailText.setTag(null);
        this.timeText = (TextView) bindings[4];
        this.timeText.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Source ids: 4 for the negative button, 3 for the positive button, 2 for the title and 1
        // for the root layout, as attached in executeBindings.
        this.firstClickListener = new ItemClickListener(this, 4);
        this.secondClickListener = new ItemClickListener(this, 3);
        this.thirdClickListener = new ItemClickListener(this, 2);
        this.fourthClickListener = new ItemClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is in both masks 4 and 6, so one full pass attaches the listeners and fills
            // every text.
            this.dirtyFlags = 4;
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
        if (2 == variableId) {
            setClickHandler((PageBinding) variable);
        } else if (3 != variableId) {
            return false;
        } else {
            setItem((ActivationItem) variable);
        }
        return true;
    }

    public void setClickHandler(PageBinding clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // Bit 1 is in no mask of executeBindings; it only keeps the binding pending, since the
            // handler is read on click.
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setItem(ActivationItem item) {
        this.viewModel = item;
        synchronized (this) {
            // Bit 2 refreshes the entry views (6 & 2 = 2) but leaves the listeners alone (4 & 2 =
            // 0).
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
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
        ActivationItem item;
        String entryCreatedAt = null;
        String entryAppCodeText;
        String deviceLabel;
        String emailLabel;
        boolean mine = false;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        clickHandler = this.clickHandler;
        item = this.viewModel;
        // Mask 6 covers a new item (bit 2) or a full refresh (bit 4).
        if ((6 & dirtyFlags) != 0) {
            DeviceInfo entry;
            if (item != null) {
                entry = item.entry;
            } else {
                entry = null;
            }
            String entryDeviceInfo;
            String entryEmail;
            if (entry != null) {
                entryAppCodeText = entry.appCodeText;
                entryCreatedAt = entry.createdAt;
                entryDeviceInfo = entry.userDeviceInfo;
                entryEmail = entry.userDeviceId;
            } else {
                // entryCreatedAt keeps its initial null in this branch.
                entryEmail = null;
                entryAppCodeText = null;
                entryDeviceInfo = null;
            }
            // Concatenation never yields null: a missing value gives the prefix followed by the
            // word null.
            entryCreatedAt = "时间: " + entryCreatedAt;
            deviceLabel = "设备: " + entryDeviceInfo;
            emailLabel = "邮箱: " + entryEmail;
            // True when the entry belongs to the signed-in account.
            mine = TextUtils.equals(entryEmail, UserInfo.getEmail());
        } else {
            entryAppCodeText = null;
            deviceLabel = null;
            emailLabel = null;
        }
        if ((4 & dirtyFlags) != 0) {
            // Attached only on a full refresh. The listeners read the handler and item at click
            // time, so later setters do not need to attach them again.
            this.positiveButton.setOnClickListener(this.secondClickListener);
            this.negativeButton.setOnClickListener(this.firstClickListener);
            this.rootLayout.setOnClickListener(this.fourthClickListener);
            this.titleView.setOnClickListener(this.thirdClickListener);
        }
        // When item is null and UserInfo.getEmail returns null, TextUtils.equals treats the two
        // nulls as equal, so mine is true here.
        if ((6 & dirtyFlags) != 0) {
            // One flag drives both calls, so the negative button and the email text switch
            // together.
            ViewBinder.setGone(this.negativeButton, mine);
            TextViewBindingAdapter.setText(this.deviceText, deviceLabel);
            ViewBinder.setVisible(this.emailText, mine);
            TextViewBindingAdapter.setText(this.emailText, emailLabel);
            // The time label was built from createdAt above; titleView shows the app code text.
            TextViewBindingAdapter.setText(this.timeText, entryCreatedAt);
            TextViewBindingAdapter.setText(this.titleView, entryAppCodeText);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        PageBinding handler;
        ActivationItem item;
        // Every source id does the same forward, and only the view argument differs between them.
        // An id outside 1 to 4 is ignored, as is any click while no handler is set.
        switch (sourceId) {
            case 1:
                handler = this.clickHandler;
                item = this.viewModel;
                if (handler != null) {
                    handler.onItemClick(view, item);
                    return;
                }
                return;
            case 2:
                handler = this.clickHandler;
                item = this.viewModel;
                if (handler != null) {
                    handler.onItemClick(view, item);
                    return;
                }
                return;
            case 3:
                handler = this.clickHandler;
                item = this.viewModel;
                if (handler != null) {
                    handler.onItemClick(view, item);
                    return;
                }
                return;
            case 4:
                handler = this.clickHandler;
                item = this.viewModel;
                if (handler != null) {
                    handler.onItemClick(view, item);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
