/*
 * Holds the paging state both scroll listeners share: a busy flag set when load-more fires and
 * cleared by loadMoreComplete, an enable switch, a page size defaulting to 15 and a page counter
 * starting at 1.
 */
package com.lorrivex.sunflower.view.listener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseScrollListener extends RecyclerView.OnScrollListener {

  protected boolean loading = false;
  protected boolean loadMoreEnabled = true;
  protected int pageSize = 15;
  protected int currentPage = 1;

  public void loadMoreComplete() {
    loading = false;
  }

  public synchronized boolean isLoading() {
    return loading;
  }

  public void setLoadMoreEnabled(boolean enable) {
    loadMoreEnabled = enable;
  }

  public void setCurrentPage(int page) {
    currentPage = page;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public boolean isLoadMoreEnabled() {
    return loadMoreEnabled;
  }

  public abstract boolean isAtTop();
}
