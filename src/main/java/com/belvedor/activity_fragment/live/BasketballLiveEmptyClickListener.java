/*
 * Tapping the empty live basketball view sets fetchingDates and issues request 49, restarting from
 * the date step instead of reloading a single date.
 */
package com.belvedor.activity_fragment.live;

import android.view.View;

/**
 * 无网络时点击空页面: 重新请求日期范围(其回复再加载比赛)
 */
class BasketballLiveEmptyClickListener implements View.OnClickListener {

    private final Live_Basketball_Fragment fragment;

    BasketballLiveEmptyClickListener(Live_Basketball_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fetchingDates = true;
        fragment.queryFromServer(49);
    }
}
