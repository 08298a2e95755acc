/*
 * Forwards a view's click to a callback together with an id fixed at construction, so one callback
 * can serve several views and tell them apart.
 */
package com.ixbevan.star.limits.view.listener;

import android.view.View;

/** Click listener of a row binding: hands the click to the binding with the id of the clicked view. */
public final class ItemClickListener implements View.OnClickListener {
    private final ItemClickCallback callback;
    /**
     * Passed unchanged to every click; the listener does not check it against the view's own id.
     */
    private final int sourceId;

    public ItemClickListener(ItemClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(sourceId, view);
    }

    public interface ItemClickCallback {
        void onItemClick(int sourceId, View view);
    }
}
