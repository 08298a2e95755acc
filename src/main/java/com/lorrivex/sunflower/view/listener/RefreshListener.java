/*
 * Receives pull-to-refresh starts and load-more requests with page number and size.
 */
package com.lorrivex.sunflower.view.listener;

public interface RefreshListener {
  void onRefresh();
  void onLoadMore(int page, int pageSize);
}
