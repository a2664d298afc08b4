/*
 * Reverts each season's selection to the matching entry of the activity's selectedFlags, refreshes
 * the season list and hides the filter panel.
 */
package com.belvedor.activity.betting;

import android.view.View;

import com.belvedor.app_base.AppGlobals;

/**
 * 点筛选面板外的遮罩：放弃本次改动(恢复打开面板时的选择)并关闭面板。
 */
class FilterLayoutClickListener implements View.OnClickListener {
    private final Football_Match_Select_Activity activity;

    FilterLayoutClickListener(Football_Match_Select_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Bounded by both sizes, so lists of different lengths restore only the shared prefix
        // instead of throwing.
        for (int i = 0; i < activity.selectedFlags.size() && i < AppGlobals.seasons.size(); i++) {
            AppGlobals.seasons.get(i).setSelected(activity.selectedFlags.get(i));
        }
        activity.seasonAdapter.notifyDataSetChanged();
        activity.filterLayout.setVisibility(View.GONE);
    }
}
