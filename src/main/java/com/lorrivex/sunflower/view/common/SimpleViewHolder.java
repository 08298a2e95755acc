/*
 * Minimal RecyclerView view holder that only wraps the given item view, for adapters that need no
 * extra bindings.
 */
package com.lorrivex.sunflower.view.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}
