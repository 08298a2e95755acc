/*
 * Row click callback; BaseRecyclerAdapter stores it without a type argument.
 */
package com.lorrivex.sunflower.ui.handler;

import android.view.View;

/** Click on a list row: the one listener the adapter hands to every row binding (binding slot 2). */
public interface PageBinding<T> {
    void onItemClick(View view, T item);
}
