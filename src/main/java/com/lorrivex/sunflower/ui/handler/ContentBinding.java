/*
 * Long-click callback for a row, handed to each row binding.
 */
package com.lorrivex.sunflower.ui.handler;

import android.view.View;

/** Long click on a list row (binding slot 1). */
public interface ContentBinding<T> {
    boolean onItemLongClick(View view, T item);
}
