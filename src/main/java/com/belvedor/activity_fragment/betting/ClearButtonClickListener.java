/*
 * Clears the basketball bet selection held in LotteryBetData, then redraws the match list and
 * bottom bar so that no row or total still shows the old picks.
 */
package com.belvedor.activity_fragment.betting;

import android.view.View;

import com.belvedor.app_base.LotteryBetData;

/**
 * 清空所选的比赛。
 */
class ClearButtonClickListener implements View.OnClickListener {
    private final Basketball_Match_Fragment fragment;

    ClearButtonClickListener(Basketball_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        LotteryBetData.clearSelection();
        fragment.adapter.notifyDataSetChanged();
        fragment.updateBottomBar();
    }
}
