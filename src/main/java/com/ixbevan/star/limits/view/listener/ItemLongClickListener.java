/*
 * Forwards a view's long click to a callback with an id fixed at construction and returns the
 * callback's answer to Android.
 */
package com.ixbevan.star.limits.view.listener;

import android.view.View;

/** Long-click listener of a row binding: hands the long click to the binding with the id of the view. */
public final class ItemLongClickListener implements View.OnLongClickListener {
    private final ItemLongClickCallback callback;
    private final int sourceId;

    public ItemLongClickListener(ItemLongClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long click, so Android sends no ordinary click after it;
        // false lets the click follow.
        return callback.onItemLongClick(sourceId, view);
    }

    public interface ItemLongClickCallback {
        boolean onItemLongClick(int sourceId, View view);
    }
}
