/*
 * Extends a recycler adapter with prebuilt header and footer view holders and an optional
 * load-more row, placed around a typed item list. Adapter positions run in this order: headers,
 * then items, then footers, then the load-more row. getItemViewType maps each position to a range
 * of type codes, which onCreateViewHolder, onBindViewHolder and the is...ViewType checks then
 * decode. Only positive types go to the superclass for creation and binding, so data rows must
 * produce positive types there. Item changes convert list indexes into adapter positions by adding
 * headerCount.
 */
package com.lorrivex.sunflower.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrivex.sunflower.recycler.adapter.BaseRecyclerAdapter;
import com.lorrivex.sunflower.recycler.adapter.ItemBinding;
import com.lorrivex.sunflower.view.common.LoadMoreView;
import com.lorrivex.sunflower.view.common.SimpleViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRvAdapter<T extends ItemBinding> extends BaseRecyclerAdapter {
    private int headerCount;

    private int footerCount;

    private LoadMoreView loadMoreFooter;

    private boolean loadMoreShown;

    /**
     * Header holders are returned as they are when a holder is created, indexed by the negated
     * type: type 0 is header 0 and type -1 is header 1.
     */
    private List<RecyclerView.ViewHolder> headerViews = new ArrayList<>();

    private Map<View, RecyclerView.ViewHolder> headerViewMap = new HashMap<>();

    /**
     * The footer holder at index i is reached through type -10000 - i.
     */
    private List<RecyclerView.ViewHolder> footerViews = new ArrayList<>();

    private Map<View, RecyclerView.ViewHolder> footerViewMap = new HashMap<>();

    protected List<T> items = new ArrayList<>();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type ranges: positive is data, 0 to -9999 is a header, -10000 is a footer and -10001 is
        // load-more. Any other type returns null.
        if (isDataViewType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        } else if (isHeaderViewType(viewType)) {
            // Header types are negated positions, so negating again gives the list index; for
            // example, type -2 gives headerViews.get(2).
            int index = 0 - viewType;
            return headerViews.get(index);
        } else if (isFooterViewType(viewType)) {
            // For example, type -10000 gives index 0.
            int index = -10000 - viewType;
            return footerViews.get(index);
        } else if (isLoadMoreViewType(viewType)) {
            return new SimpleViewHolder(loadMoreFooter);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header, footer and load-more holders arrive already built, so only data rows are bound.
        if (isDataPosition(position)) {
            super.onBindViewHolder(holder, position);
        }
    }


    @Override
    public final int getItemViewType(int position) {
        // Example with 2 headers, 3 items, 1 footer and load-more shown: positions 0 and 1 give 0
        // and -1, positions 2 to 4 go to the superclass, position 5 gives -10000 and position 6
        // gives -10001.
        if (headerCount > 0 && position < headerCount) {
            return 0 - position;
        } else if (position >= headerCount && position < headerCount + getDataCount()) {
            return super.getItemViewType(position);
        } else if (footerCount > 0 && position >= headerCount + getDataCount() && position < headerCount + getDataCount() + footerCount) {
            return -10000 - (position - headerCount - getDataCount());
        } else if (loadMoreShown && position == headerCount + getDataCount() + footerCount) {
            return -10001;
        }
        // Positions outside every range give Integer.MIN_VALUE, which none of the type checks
        // accept.
        return Integer.MIN_VALUE;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Non-data rows span all columns in a staggered grid, so headers, footers and the
        // load-more row are not squeezed into a single column.
        if (!isDataPosition(position)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }


    /**
     * Sets the view shown as the load more footer.
     *
     * @param view the Load more indicator view
     */
    public void setLoadMoreFooter(LoadMoreView view) {
        loadMoreFooter = view;
    }

    public boolean isDataPosition(int position) {
        int type = getItemViewType(position);
        return isDataViewType(type);
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T t, boolean notify) {
        if (t == null) {
            return;
        }
        items.add(t);
        if (notify) {
            try {
                // The new item is last in the list, so its adapter position is headerCount + size
                // - 1. If the targeted notify throws, a full refresh is used instead.
                notifyItemInserted(headerCount + getDataCount() - 1);
            } catch (Exception e) {
                Log.w("BaseRvAdapter", "notifyItemInserted failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
    }

    public void addItem(T t) {
        addItem(t, true);
    }

    public T removeItemAt(int position, boolean notify) {
        // position is an index into items, not an adapter position; an index out of range returns
        // null and sends no notification.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        T t = items.remove(position);
        if (notify) {
            try {
                notifyItemRemoved(headerCount + position);
            } catch (Exception e) {
                Log.w("BaseRvAdapter", "notifyItemRemoved failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }
        return t;
    }

    public boolean removeItem(T data, boolean notify) {
        // indexOf returns -1 for absent data, which removeItemAt ignores; only the first equal
        // item is removed, and the result tells whether one was found.
        int index = items.indexOf(data);
        removeItemAt(index, notify);
        return index >= 0;
    }

    public boolean removeItem(T data) {
        return removeItem(data, true);
    }

    public void clearItems(boolean notify) {
        items.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        clearItems(true);
    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 1 footer, 3 items and load-more shown give 7 rows.
        return headerCount + footerCount + getDataCount() + (loadMoreShown ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // Converts an adapter position to an item index; headers, footers and the load-more row
        // give null.
        int index = position - headerCount;
        if (index >= 0 && index < getDataCount()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (isDataPosition(position)) {
            // A data row's id is its item index, so ids move when earlier items are removed.
            return position - headerCount;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Invoke this method when you start loading more data
     */
    public void showLoadMore() {
        // setLoadMoreFooter must be called before this method, or it throws.
        if (loadMoreFooter == null) {
            throw new IllegalArgumentException("mLoadMoreFooterView is null, you can call setLoadMoreFooterView()");
        }
        loadMoreFooter.showLoading();
        // Only the first call inserts the row; later calls only call showLoading again on the
        // existing footer.
        if (!loadMoreShown) {
            loadMoreShown = true;
            try {
                // The flag is set first, so getItemCount already includes the new last row.
                notifyItemInserted(getItemCount() - 1);
            } catch (Exception e) {
                Log.w("BaseRvAdapter", "notifyItemChanged failure");
                e.printStackTrace();
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Invoke this method when you stop loading more
     */
    public void hideLoadMore() {
        if (loadMoreFooter == null) {
            throw new IllegalArgumentException("mLoadMoreFooterView is null, must call setLoadMoreFooterView()");
        }
        if (loadMoreShown) {
            loadMoreShown = false;
            try {
                // The flag is cleared first; the removed row sat at headers + footers + items,
                // just past the new count.
                notifyItemRemoved(headerCount + footerCount + getDataCount());
            } catch (Exception e) {
                notifyDataSetChanged();
                Log.w("BaseRvAdapter", "notifyItemChanged failure");
                e.printStackTrace();
            }
        }
    }

    /**
     * Whether load more view is shown
     */
    public boolean isLoadMoreShown() {
        return loadMoreShown;
    }

    public boolean isHeaderViewType(int type) {
        // 0 counts as a header type, so header 0 at position 0 is covered.
        return type <= 0 && type > -10000;
    }

    public boolean isLoadMoreViewType(int type) {
        return type < 0 && type == -10001;
    }

    public boolean isFooterViewType(int type) {
        // Only -10000 meets both bounds.
        return type < 0 && type <= -10000 && type > -10001;
    }

    public boolean isDataViewType(int type) {
        return type > 0;
    }

}
