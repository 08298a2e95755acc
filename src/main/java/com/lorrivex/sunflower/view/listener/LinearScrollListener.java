/*
 * Fires load-more for linear and grid lists once the user nears the end, and reports whether the
 * first item sits fully at the top.
 */
package com.lorrivex.sunflower.view.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LinearScrollListener extends BaseScrollListener {
  public static String tag = LinearScrollListener.class.getSimpleName();
  private LinearLayoutManager layoutManager;
  int visibleItemCount, totalItemCount, firstVisibleItem;
  private int visibleThreshold = 1;

  public LinearScrollListener(LinearLayoutManager layoutManager) {
    this.layoutManager = layoutManager;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (!isLoading()) {
      visibleItemCount = recyclerView.getChildCount();
      totalItemCount = layoutManager.getItemCount();
      firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
      if (loadMoreEnabled) {
        // Requires more items than are on screen, so a short list never pages. With 20 items, 5
        // children and threshold 1, the check 15 <= first + 1 fires once the first visible
        // position reaches 14.
        if (!loading && totalItemCount > visibleItemCount && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
          loading = true;
          // The page is advanced before the callback, so the first load-more asks for page 2.
          currentPage++;
          onLoadMore(currentPage, pageSize);
        }
      }
    }
  }

  @Override
  public boolean isAtTop() {
    int itemCount = layoutManager.getItemCount();
    // An empty list counts as being at the top, so refresh stays possible.
    if (itemCount == 0) {
      return true;
    }

    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
    if (firstVisibleItem == 0 && layoutManager.findViewByPosition(firstVisibleItem).getTop() >= 0) {
      return true;
    }
    return false;
  }

  public abstract void onLoadMore(int page, int pageSize);
}
