/*
 * Robolectric tests of BaseRvAdapter: which insert and remove notifications it sends for items and
 * the load-more footer, how row clicks reach its listeners, and when a staggered-grid scroll
 * listener on a WrapperRecyclerView asks for the next page. An observer registered in setUp
 * records each insert as "+position" and each removal as "-position". The tests compare that log,
 * or the listener calls, with the expected sequence.
 */
package com.lorrivex.sunflower.view;

import com.ixbevan.star.limits.TestSupport;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.items.AddItem;
import com.ixbevan.star.limits.items.LimitInfoItem;
import com.lorrivex.sunflower.assistant.item.BaseSettingItem;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.view.common.DefaultLoadMoreView;
import com.lorrivex.sunflower.view.listener.StaggeredScrollListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRvAdapterTest {
    /**
     * Change log filled by the observer. A fresh instance per test keeps the tests independent.
     */
    private final List<String> events = new ArrayList<>();
    private Context context;
    private BaseRvAdapter<BaseSettingItem> adapter;

    @Before
    public void setUp() {
        // The style R.style.i is applied so that inflated item layouts can resolve their theme
        // attributes.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.i);
        // An empty anonymous subclass yields an adapter that has no extra behaviour.
        adapter = new BaseRvAdapter<BaseSettingItem>() {
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("+" + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("-" + positionStart);
            }
        });
    }

    @Test
    public void insertsAndRemovalsNotifyTheRowsTheyTouch() {
        adapter.addItem(new AddItem("a"));
        adapter.addItem(new AddItem("b"));
        adapter.setLoadMoreFooter(new DefaultLoadMoreView(context));
        adapter.showLoadMore();
        adapter.hideLoadMore();
        adapter.removeItemAt(0, true);
        // Items a and b insert at 0 and 1. setLoadMoreFooter sends nothing, showLoadMore inserts
        // the footer after them at 2, and hideLoadMore removes it at 2. removeItemAt(0, true) then
        // reports a removal at 0.
        assertEquals(Arrays.asList("+0", "+1", "+2", "-2", "-0"), events);
    }

    @Test
    public void rowClicksReachTheListeners() {
        List<Object> clicked = new ArrayList<>();
        List<Object> longClicked = new ArrayList<>();
        // A plain click on any row goes to the page listener, and a long click goes to the content
        // listener.
        adapter.setPageListener((view, item) -> clicked.add(item));
        adapter.setContentListener((view, item) -> longClicked.add(item));
        AppInfo app = new AppInfo();
        app.packageName = "com.example.game";
        app.appName = "游戏";
        LimitRule rule = new LimitRule();
        rule.apps = Collections.singletonList(app);
        LimitInfoItem limit = new LimitInfoItem(rule);
        AddItem add = new AddItem("添加限额");
        adapter.addItem(limit);
        adapter.addItem(add);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Lays the list out so that view holders exist for findViewHolderForAdapterPosition.
        TestSupport.layOut(list);

        ViewGroup limitRow = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        // In the limit row, the first child of the second child shows the app name.
        assertEquals("游戏", ((TextView) ((ViewGroup) limitRow.getChildAt(1)).getChildAt(0)).getText().toString());
        limitRow.performClick();
        limitRow.performLongClick();
        // The add row's click target is the first child of its item view, and that child's first
        // child shows the label.
        ViewGroup addRow = (ViewGroup) ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(0);
        assertEquals("添加限额", ((TextView) addRow.getChildAt(0)).getText().toString());
        addRow.performClick();

        // Both clicks reach the page listener in row order. Only the limit row was long-clicked.
        assertEquals(Arrays.asList(limit, add), clicked);
        assertEquals(Collections.singletonList(limit), longClicked);
    }

    @Test
    public void aStaggeredListAsksForTheNextPageOnlyWhileLoadMoreIsEnabled() {
        WrapperRecyclerView wrapper = new WrapperRecyclerView(context, null);
        StaggeredGridLayoutManager grid = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        wrapper.setLayoutManager(grid, false);
        List<String> pages = new ArrayList<>();
        // isAtTop is fixed to true, and onLoadMore logs the page and page size, marking any call
        // made while load-more is disabled.
        StaggeredScrollListener listener = new StaggeredScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int pageSize) {
                pages.add(page + "/" + pageSize + (isLoadMoreEnabled() ? "" : " while disabled"));
            }

            @Override
            public boolean isAtTop() {
                return true;
            }
        };
        wrapper.setStaggeredGridOnScrollListener(listener);
        wrapper.setPageSize(20);
        wrapper.disableLoadMore();
        wrapper.setAdapter(adapter);
        adapter.addItem(new AddItem("a"));
        adapter.addItem(new AddItem("b"));
        TestSupport.layOut(wrapper);
        // The first scroll comes while load-more is disabled and must not call onLoadMore.
        listener.onScrolled(wrapper.getRecyclerView(), 0, 10);
        wrapper.enableLoadMore();
        listener.onScrolled(wrapper.getRecyclerView(), 0, 10);
        // Only the scroll after enableLoadMore asks for a page, reporting page 2 with the page
        // size of 20 set on the wrapper.
        assertEquals(Collections.singletonList("2/20"), pages);
    }
}
