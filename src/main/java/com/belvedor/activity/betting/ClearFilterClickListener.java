/*
 * Deselects every season in the shared AppGlobals.seasons list and refreshes the screen's season
 * adapter. AppGlobals.seasonFilter is left as it is; only the confirm listener rewrites it.
 */
package com.belvedor.activity.betting;

import android.view.View;

import com.belvedor.app_base.AppGlobals;
import com.belvedor.beans.Season;

/**
 * 联赛筛选：清空所选。
 */
class ClearFilterClickListener implements View.OnClickListener {
    private final Football_Match_Select_Activity activity;

    ClearFilterClickListener(Football_Match_Select_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (Season season : AppGlobals.seasons) {
            season.setSelected(false);
        }
        activity.seasonAdapter.notifyDataSetChanged();
    }
}
