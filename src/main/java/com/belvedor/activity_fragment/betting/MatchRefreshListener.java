/*
 * A single pull-to-refresh listener shared by both match lists. Each constructor fills exactly one
 * fragment field and sets the other to null. onPullDownToRefresh picks its branch by which field
 * is set.
 */
package com.belvedor.activity_fragment.betting;

import android.widget.ExpandableListView;

import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

/**
 * 下拉刷新比赛：足球按当前的联赛筛选重新加载，篮球重新加载在售比赛。
 */
class MatchRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    private final Football_Match_Fragment football;
    private final Basketball_Match_Fragment basketball;

    MatchRefreshListener(Football_Match_Fragment fragment) {
        this.football = fragment;
        this.basketball = null;
    }

    MatchRefreshListener(Basketball_Match_Fragment fragment) {
        this.football = null;
        this.basketball = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // A null football field means the basketball constructor was used, so basketball is
        // non-null in the else branch.
        if (football != null) {
            football.reloadMatches();
        } else {
            basketball.queryFromServer(57, "201");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Loading more is turned off for both lists.
        refreshView.onPullUpRefreshComplete();
    }
}
