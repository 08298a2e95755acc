/*
 * Wraps a RecyclerView in a pull-to-refresh frame and an empty-view container, all inflated from
 * one layout in the constructor. setLayoutManager must run before paging or refresh work, because
 * it installs a scroll listener that counts pages and fires load-more. It also installs a refresh
 * handler that asks that same listener whether the list is at its top. Both forward to the
 * RefreshListener, and the caller reports back through loadMoreComplete and refresh. An adapter
 * observer, registered only once both an adapter and an empty view exist, swaps between the list
 * and the empty view as data changes.
 */
package com.lorrivex.sunflower.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrivex.sunflower.view.listener.BaseScrollListener;
import com.lorrivex.sunflower.view.listener.LinearScrollListener;
import com.lorrivex.sunflower.view.listener.RefreshListener;
import com.lorrivex.sunflower.view.listener.StaggeredScrollListener;
import com.lorrivex.sunflower.view.util.ResourceHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class WrapperRecyclerView extends FrameLayout {
    
  private RecyclerView recyclerView;
  private PtrFrameLayout ptrFrameLayout;


  private BaseRvAdapter adapter;
  
  
  /**
   * Receives refresh and load-more callbacks; it may stay null, and every call site checks it
   * first.
   */
  private RefreshListener recyclerViewListener;

  /**
   * Shared by the load-more path and the refresh handler; it stays null until a load-more listener
   * is installed.
   */
  private BaseScrollListener scrollListener;
  private View emptyView;
  private FrameLayout emptyViewContainer;

  /**
   * Guards against adding the same observer twice and against unregistering one that was never
   * added.
   */
  private boolean observerRegistered = false;
  private int layoutId;

  public WrapperRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  /**
   * Takes the layout from the layoutId attribute and falls back to the default layout when that
   * attribute or the whole attribute set is absent; whichever layout is used must contain the
   * three ids looked up below.
   */
  private void initView(Context context, AttributeSet attrs) {

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, AppResource.AppStyleable.WrapperRecyclerView);
      layoutId = a.getResourceId(AppResource.AppStyleable.WrapperRecyclerView_layoutId, AppResource.AppLayout.refresh_recycler_view);
      a.recycle();
    } else {
      layoutId = AppResource.AppLayout.refresh_recycler_view;
    }
    LayoutInflater.from(context).inflate(layoutId, this);
    
    recyclerView = findViewById(AppResource.AppId.service_recycler_view);

    ptrFrameLayout = findViewById(AppResource.AppId.material_style_ptr_frame);
    emptyViewContainer = findViewById(AppResource.AppId.empty_view_container);

    // header
    final MaterialHeader header = new MaterialHeader(context);
    // The spinner uses the theme's accent colour, resolved at runtime.
    header.setColorSchemeColors(new int[]{ResourceHelper.resolveThemeAttr(getContext(), AppResource.AppAttr.colorAccent)});
    header.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    header.setPadding(0, PtrLocalDisplay.dp2px(15.0F), 0,
        PtrLocalDisplay.dp2px(10.0F));

    // The header is attached to the frame and also registered as a UI handler, so it receives the
    // pull and release events that drive its animation.
    header.setPtrFrameLayout(ptrFrameLayout);

    // Milliseconds the header takes to close after refreshComplete.
    ptrFrameLayout.setDurationToCloseHeader(500);
    ptrFrameLayout.setHeaderView(header);
    ptrFrameLayout.addPtrUIHandler(header);
    ptrFrameLayout.setEnabledNextPtrAtOnce(false);
  }

  public void setLayoutManager(RecyclerView.LayoutManager layout) {
    setLayoutManager(layout, true);
  }

  /**
   * GridLayoutManager extends LinearLayoutManager, so grids take the first branch, which also
   * replaces their span lookup. Any other manager is still set on the RecyclerView but gets no
   * scroll listener and no refresh handler.
   */
  public void setLayoutManager(RecyclerView.LayoutManager layout, boolean isHandleLoadMore) {
    recyclerView.setLayoutManager(layout);

    if (layout instanceof LinearLayoutManager) {
      if(isHandleLoadMore) {
        setLinearLayoutOnScrollListener((LinearLayoutManager)layout);
      }
      setPtrHandler();

      setGridLayoutManager(layout);
    } else if (layout instanceof StaggeredGridLayoutManager) {
      if (isHandleLoadMore) {
        setStaggeredGridOnScrollListener((StaggeredGridLayoutManager)layout);
      }
      setPtrHandler();
    } else {
      Log.e("RefreshRecyclerView", "only support LinearLayoutManager and StaggeredGridLayoutManager");
    }
  }

  //handle load more on staggered grid layout manager;
  private void setStaggeredGridOnScrollListener(StaggeredGridLayoutManager layout) {
    // Load-more is forwarded only when a RefreshListener is set and paging is enabled; onScrolled
    // has already advanced the page counter by then.
    scrollListener = new StaggeredScrollListener(layout) {
      @Override
      public void onLoadMore(int page, int pageSize) {
        if (recyclerViewListener != null && isLoadMoreEnabled()) {
          recyclerViewListener.onLoadMore(page, pageSize);
        }
      }

      // Staggered grids get no first-item check here, so "top" means the list cannot scroll
      // upward; older SDKs also require a non-positive scroll offset.
      @Override
      public boolean isAtTop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          return !recyclerView.canScrollVertically(-1) && recyclerView.getScrollY() <= 0;
        } else {
          return !recyclerView.canScrollVertically(-1);
        }
      }
    };

    recyclerView.addOnScrollListener(scrollListener);
  }

  /**
   * The given listener is added alongside any listener already on the RecyclerView, while only the
   * newest one is kept for paging and refresh checks.
   */
  public void setStaggeredGridOnScrollListener(StaggeredScrollListener listener) {
    this.scrollListener = listener;
    recyclerView.addOnScrollListener(scrollListener);
  }

  public void setLinearLayoutOnScrollListener(LinearScrollListener listener) {
    this.scrollListener = listener;
    recyclerView.addOnScrollListener(scrollListener);
  }
  
  //handle load more
  public void setLinearLayoutOnScrollListener(LinearLayoutManager layout) {
    // Unlike the staggered version, isAtTop is inherited from LinearScrollListener, which checks
    // the first item's top edge.
    this.scrollListener = new LinearScrollListener(layout) {
      @Override
      public void onLoadMore(int page, int pageSize) {
        if (recyclerViewListener != null && isLoadMoreEnabled()) {
          recyclerViewListener.onLoadMore(page, pageSize);
        }
      }

    };

    recyclerView.addOnScrollListener(scrollListener);
  }

  private void setPtrHandler() {
    ptrFrameLayout.setPtrHandler(new PtrHandler() {

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only when the list is scrolled to its top, so a downward drag in the
        // middle of the list scrolls it instead of refreshing.
        return scrollListener.isAtTop(); //Use the scrollListener to see if RecyclerView is at top.
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Resets paging so the next load-more after a refresh asks for page 2 again.
        scrollListener.setCurrentPage(1);
        if(recyclerViewListener != null) {
          recyclerViewListener.onRefresh();
        }
      }      
    });

  }
  
  private void setGridLayoutManager(RecyclerView.LayoutManager layoutManager) {
    if (layoutManager instanceof GridLayoutManager) {
      final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
      // A span lookup set by the caller is kept; only the default one is replaced.
      if (gridLayoutManager.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          @Override
          public int getSpanSize(int position) {
            // data items take one span, anything else fills the whole row
            if (adapter.isDataPosition(position)) return 1;
            // With a span count of 3, a data position takes one third of the row, and any other
            // position takes all 3 spans and sits alone.
            return gridLayoutManager.getSpanCount();
          }
        });
      }
    }
  }

  public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
    // An index of -1 appends the decoration after any already added.
    recyclerView.addItemDecoration(itemDecoration, -1);
  }

  public void setRecyclerViewClipToPadding(boolean clipToPadding) {
    recyclerView.setClipToPadding(clipToPadding);
  }
  
  public void setAdapter(BaseRvAdapter adapter) {
    // Unregistering must come first: it uses the adapter field, which still holds the old adapter
    // at this point.
    if(observerRegistered) {
      unregisterAdapterObserver();
    }
    this.adapter = adapter;
    recyclerView.setAdapter(adapter);
    // With no empty view yet, registration waits until setEmptyView.
    if(emptyView != null) {
      registerAdapterObserver();
    }
  }

  public void refresh() {
    // Ends the pull-to-refresh animation; call it once the refresh data has arrived.
    ptrFrameLayout.refreshComplete();
  }

  /**
   * Requires setLayoutManager with load-more handling to have run first.
   */
  public void setPageSize(int pageSize) {
    scrollListener.setPageSize(pageSize);
  }

  public void setPagination(int currentPage) {
    scrollListener.setCurrentPage(currentPage);
  }

  public void disableLoadMore() {
    // Throws when no scroll listener was installed, for example after setLayoutManager(layout,
    // false) or with an unsupported manager.
    if (scrollListener == null) throw new IllegalArgumentException("mOnScrollListener is null, this method could only be called after setLayoutManager(layout, true)");
    scrollListener.setLoadMoreEnabled(false);
  }

  public void enableLoadMore() {
    if (scrollListener == null) throw new IllegalArgumentException("mOnScrollListener is null, this method could only be called after setLayoutManager(layout, true)");
    scrollListener.setLoadMoreEnabled(true);
  }

  /**
   * Clears the busy flag so scrolling can trigger the next page; without a listener it does
   * nothing.
   */
  public void loadMoreComplete() {
    if (scrollListener != null) {
      scrollListener.loadMoreComplete();
    }
  }

  public void notifyAdapterChanged() {
    adapter.hideLoadMore();
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public PtrFrameLayout getPtrFrameLayout() {
    return ptrFrameLayout;
  }

  public void setRecyclerViewListener(RefreshListener l) {
    recyclerViewListener = l;
  }

  public RefreshListener getRecyclerViewListener() {
    return recyclerViewListener;
  }

  public View getEmptyView() {
    return emptyView;
  }

  public void setEmptyView(View emptyView) {
    // A second call replaces the previous empty view rather than stacking it. Visibility is not
    // updated here; it changes on the adapter's next data notification.
    this.emptyView = emptyView;
    if (emptyViewContainer.getChildCount() > 0) {
      Log.e("RefreshRecyclerView", "had empty view...maybe setEmptyView twice");
      emptyViewContainer.removeAllViews();
    }
    emptyViewContainer.addView(emptyView);
    registerAdapterObserver();
  }

  private void registerAdapterObserver() {
    if(!observerRegistered
        && emptyView != null
        && adapter != null) {
      observerRegistered = true;
      adapter.registerAdapterDataObserver(adapterDataObserver);
    }
  }
  
  private void unregisterAdapterObserver() {
    if(observerRegistered) {
      adapter.unregisterAdapterDataObserver(adapterDataObserver);
      observerRegistered = false;
    }
  }

  /**
   * Shows the empty view when there are no rows, and also when the adapter reports a count of 1
   * with the load-more row shown, so that lone row still counts as empty.
   */
  private void updateEmptyView() {
    if(emptyView != null && adapter != null) {
      if(adapter.getItemCount() == 0
          || (adapter.getItemCount()==1 && adapter.isLoadMoreShown())) {
        emptyViewContainer.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
      } else {
        recyclerView.setVisibility(VISIBLE);
        emptyViewContainer.setVisibility(GONE);
      }
    }
  }

  /**
   * Full changes and insert, remove and move changes all recompute empty-view visibility.
   */
  private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      updateEmptyView();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      updateEmptyView();
    }
    
  };
  
  
}
