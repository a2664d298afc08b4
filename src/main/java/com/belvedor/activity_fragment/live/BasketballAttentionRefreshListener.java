/*
 * Pull-to-refresh for followed basketball matches: pull-down reloads the list and updates the
 * shown refresh time.
 */
package com.belvedor.activity_fragment.live;

import android.widget.ListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

/**
 * 下拉重新加载关注的篮球比赛
 */
class BasketballAttentionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final Live_Attention_Basketball_Fragment fragment;

    BasketballAttentionRefreshListener(Live_Attention_Basketball_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reloadAttention();
        fragment.updateRefreshTime();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
