/*
 * Adapts pull to refresh to a ListView. It decides from the list's children whether the list shows
 * its top or its bottom. It also listens to the list's scroll events, starting a load when
 * scrolling stops or flings at the last row. When scroll load is on, a second LoadingLayout is
 * attached as a list footer. Every footer state change goes to both that footer and the base's
 * hidden one.
 */
package com.belvedor.views.pullrefresh_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.belvedor.views.pullrefresh_view.ILoadingLayout.State;

/**
 * Pull to refresh over a ListView (or a subclass of it). With scroll load enabled, a footer is
 * added to the list and scrolling to the end of the list loads more (onPullUpToRefresh) while
 * there is more data.
 */
public abstract class PullToRefreshListBase<T extends ListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private LoadingLayout loadMoreFooter;
    private boolean footerAdded;
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list's own scroll listener slot is taken here; outside listeners get their events
        // forwarded instead.
        getRefreshableView().setOnScrollListener(this);
    }

    /** The listener also gets the list's scroll events, which this view listens to itself. */
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        ListView listView = getRefreshableView();
        if (scrollLoadEnabled && !footerAdded) {
            // The footer is built once and reused when scroll load is switched off and on again;
            // its first state reflects hasMoreData.
            if (loadMoreFooter == null) {
                loadMoreFooter = new LoadingLayout(getContext(), false);
                loadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, loadMoreFooter.getContentSize()));
                loadMoreFooter.setState(hasMoreData() ? State.RESET : State.NO_MORE_DATA);
            }
            // Added as a non-selectable footer with no data.
            listView.addFooterView(loadMoreFooter, null, false);
            footerAdded = true;
        } else if (!scrollLoadEnabled && footerAdded) {
            listView.removeFooterView(loadMoreFooter);
            footerAdded = false;
        }
    }

    @Override
    protected void setFooterState(State state) {
        // Keeps the in-list footer showing the same state as the base footer.
        super.setFooterState(state);
        if (loadMoreFooter != null) {
            loadMoreFooter.setState(state);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        // No adapter, no items or no laid-out rows count as being at both edges, so an empty list
        // can still be pulled.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // At the top only when row 0 is shown and its top is not above the list's top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // Once the footer is attached, the adapter the list returns also counts it. The last row
        // must be shown and end within the bottom padding.
        return listView.getLastVisiblePosition() >= adapter.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when scrolling stops or flings while the last row is visible.
        // startLoading ignores the call while a load runs, so repeated events do not load twice.
        if (isScrollLoadEnabled() && hasMoreData()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && isLastItemVisible(view)) {
            startLoading();
        }
        // Outside listeners are told after this view has acted on the state change.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** True when the last row (the load-more footer when shown) is on screen. */
    private boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        // An empty or absent adapter never counts as showing its last row, so an empty list does
        // not trigger loading.
        return adapter != null && !adapter.isEmpty()
                && view.getLastVisiblePosition() >= adapter.getCount() - 1;
    }
}
