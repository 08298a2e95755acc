package com.lorrivex.sunflower.view.listener;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class StaggeredScrollListener extends BaseScrollListener {
  public static String tag = "O00000o";
  private StaggeredGridLayoutManager layoutManager;
  int firstVisibleItem, totalItemCount, lastVisibleItem;

  public StaggeredScrollListener(StaggeredGridLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (!isLoading()) {
      firstVisibleItem = layoutManager.getChildCount();
      totalItemCount = layoutManager.getItemCount();
      // Only the first span's entry is used. If none is returned, lastVisibleItem keeps its
      // previous value.
      int[] lastInt = layoutManager.findLastVisibleItemPositions((int[]) null);
      if (lastInt != null && lastInt.length > 0) lastVisibleItem = lastInt[0];
      // Sums the two positions; for example, first 5 plus last 15 fires when total is 20.
      // Nothing fires while load-more is disabled.
      if (loadMoreEnabled && firstVisibleItem + lastVisibleItem >= totalItemCount) {
        loading = true;
        currentPage++;
        onLoadMore(currentPage, pageSize);
      }
    }
  }

  public abstract void onLoadMore(int current_page, int pageSize);
}
