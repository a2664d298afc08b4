/*
 * Tapping the empty followed-basketball view reloads the list and stamps the refresh time. These
 * are the same two calls BasketballAttentionRefreshListener makes on pull-down.
 */
package com.belvedor.activity_fragment.live;

import android.view.View;

/**
 * 无网络时点击空页面: 重新加载关注的比赛
 */
class BasketballAttentionEmptyClickListener implements View.OnClickListener {

    private final Live_Attention_Basketball_Fragment fragment;

    BasketballAttentionEmptyClickListener(Live_Attention_Basketball_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadAttention();
        fragment.updateRefreshTime();
    }
}
