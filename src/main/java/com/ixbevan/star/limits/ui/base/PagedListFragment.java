/*
 * Drives a paged, searchable list on top of the lazy-load base. The first lazy load and
 * pull-to-refresh both go through loadFirstPage, and load-more asks for currentPage + 1 via
 * requestPage. isLoading blocks overlapping requests until the subclass calls onLoadFinished. This
 * class never advances currentPage itself, so the subclass must update it when a page arrives.
 */
package com.ixbevan.star.limits.ui.base;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorrivex.sunflower.assistant.item.BaseSettingItem;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.lorrivex.sunflower.view.listener.RefreshListener;
import com.lorrivex.sunflower.view.WrapperRecyclerView;

public abstract class PagedListFragment<T extends BaseSettingItem> extends LazyFragment implements RefreshListener
{
    public WrapperRecyclerView recyclerView;
    public BaseRvAdapter<T> adapter;
    public int currentPage = 1;
    public int pageSize = 10;
    public boolean isLoading = false;
    protected String searchKeyword;

    public abstract void requestPage(int page);

    @Override
    public void onLoadData()
    {
        showProgress();
        loadFirstPage();
    }

    @Override
    public void onRefresh()
    {
        // Resets to page 1 and marks loading first, so a load-more callback during the refresh is
        // ignored.
        currentPage = 1;
        isLoading = true;
        if (shouldEnableLoadMore())
        {
            recyclerView.enableLoadMore();
        }
        recyclerView.notifyAdapterChanged();
        loadFirstPage();
    }

    @Override
    public void onLoadMore(int page, int pageSize)
    {
        // With currentPage 3 and nothing in flight, this requests page 4; further calls return
        // early until onLoadFinished clears the flag.
        if (!isLoading)
        {
            isLoading = true;
            // Posted to the view's queue so the footer change runs after the current callback
            // returns instead of inside it.
            recyclerView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    adapter.showLoadMore();
                }
            });
            requestPage(currentPage + 1);
        }
    }

    private final TextWatcher searchWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            String query = s.toString();
            // Only non-empty text is trimmed, and whitespace-only input becomes an empty keyword,
            // so "  ab " searches for ab.
            if (!TextUtils.isEmpty(query))
            {
                query = query.trim();
            }
            searchKeyword = query;
            onSearch(query);
        }

    };

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean handled = false;
            // IME_NULL covers an Enter key that reports no specific action; returning true
            // consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)
            {
                String query = v.getText().toString();
                if (!TextUtils.isEmpty(query))
                {
                    query = query.trim();
                }
                searchKeyword = query;
                onSearch(query);
                handled = true;
            }
            return handled;
        }
    };

    public void onSearch(String keyword)
    {

    }

    @Override
    public void onReleaseData()
    {

    }

    /**
     * Resets both the refresh and load-more indicators and clears isLoading, which lets the next
     * onLoadMore through.
     */
    public void onLoadFinished()
    {
        hideProgress();
        recyclerView.refresh();
        recyclerView.loadMoreComplete();
        isLoading = false;
    }

    public abstract void loadFirstPage();

    public abstract boolean shouldEnableLoadMore();
}
