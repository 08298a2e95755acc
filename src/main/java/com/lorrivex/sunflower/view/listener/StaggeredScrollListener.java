/*
 * Fires load-more for staggered grids when the visible count plus the first span's last visible
 * position reaches the item total. After that it blocks further loads until loadMoreComplete.
 */
package com.lorrivex.sunflower.view.listener;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class StaggeredScrollListener extends BaseScrollListener {
  public static String tag = StaggeredScrollListener.class.getSimpleName();
  private StaggeredGridLayoutManager layoutManager;
  int visibleItemCount, totalItemCount, lastVisibleItem;

  public StaggeredScrollListener(StaggeredGridLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (!isLoading()) {
      visibleItemCount = layoutManager.getChildCount();
      totalItemCount = layoutManager.getItemCount();
      // Passing null lets the manager allocate one entry per span; only the first span is used,
      // and the previous value is kept when none is returned.
      int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
      if (lastPositions != null && lastPositions.length > 0) lastVisibleItem = lastPositions[0];
      // Sums the visible count and the last position; for example, 5 plus 15 fires when total is 20.
      // Nothing fires while load-more is disabled.
      if (loadMoreEnabled && visibleItemCount + lastVisibleItem >= totalItemCount) {
        loading = true;
        // Advanced before the callback, so the page passed is the one being requested.
        currentPage++;
        onLoadMore(currentPage, pageSize);
      }
    }
  }

  public abstract void onLoadMore(int page, int pageSize);
}
