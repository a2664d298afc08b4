/*
 * Pull-to-refresh for live basketball scores. Pull-down reloads the currently chosen date without
 * requesting the date range again, unlike the empty-view click.
 */
package com.belvedor.activity_fragment.live;

import android.widget.ListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

/**
 * 下拉刷新当前日期的篮球比分
 */
class BasketballLiveRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final Live_Basketball_Fragment fragment;

    BasketballLiveRefreshListener(Live_Basketball_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadMatchesForDate();
        fragment.updateRefreshTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
