/*
 * Football counterpart of ClearButtonClickListener: empties the bets kept in AppGlobals first, so
 * the list and bottom bar redraws read the emptied state.
 */
package com.belvedor.activity_fragment.betting;

import android.view.View;

import com.belvedor.app_base.AppGlobals;

/**
 * 清空所选的比赛。
 */
class ClearClickListener implements View.OnClickListener {
    private final Football_Match_Fragment fragment;

    ClearClickListener(Football_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppGlobals.clearBets();
        fragment.adapter.notifyDataSetChanged();
        fragment.updateBottomBar();
    }
}
