/*
 * RecyclerView adapter whose rows are data-binding layouts. A subclass supplies getItem, and the
 * item's layout id serves both as view type and as the layout to inflate. Each bind pushes the
 * item and the two stored listeners into the row's binding by the ids in BR. A listener set after
 * rows are bound reaches only rows bound later, so set both before the first layout or notify a
 * change.
 */
package com.lorrivex.sunflower.recycler.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrivex.sunflower.ui.handler.ContentBinding;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.ui.model.BR;

/**
 * Row adapter over data-bound rows: a row's layout id is its view type, and every row binding gets
 * its item and the two listeners.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PageBinding pageListener;

    private ContentBinding contentListener;

    public abstract ItemBinding getItem(int position);

    @Override
    public int getItemViewType(int position) {
        // getItem runs here and again in onBindViewHolder, and rows with the same layout id share
        // one recycled holder pool.
        return getItem(position).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout id that must be a data-binding layout: for a plain layout
        // DataBindingUtil.inflate gives null, and the holder constructor then has no root to read.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new BindingHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewDataBinding binding = ((BindingHolder) holder).binding;
        binding.setVariable(BR.toolbarBinding, getItem(position));
        binding.setVariable(BR.pageBinding, pageListener);
        binding.setVariable(BR.contentBinding, contentListener);
        // Applies the values at once instead of on the next frame, so a recycled row is measured
        // with its new content.
        binding.executePendingBindings();
    }

    public void setPageListener(PageBinding pageListener) {
        this.pageListener = pageListener;
    }

    public void setContentListener(ContentBinding contentListener) {
        this.contentListener = contentListener;
    }

    static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
