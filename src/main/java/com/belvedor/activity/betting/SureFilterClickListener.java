/*
 * Applies the league filter. It gathers the ids of the selected seasons in AppGlobals.seasons,
 * stores them in AppGlobals.seasonFilter, closes the panel and calls the football fragment's
 * reloadMatches.
 */
package com.belvedor.activity.betting;

import android.view.View;

import com.belvedor.app_base.AppGlobals;
import com.belvedor.beans.Season;
import com.belvedor.tools.apptools.AppTools;

/**
 * 联赛筛选：确定。全选时不筛选，否则按所选联赛重新加载比赛；一个都没选时只提示。
 */
class SureFilterClickListener implements View.OnClickListener {
    private final Football_Match_Select_Activity activity;

    SureFilterClickListener(Football_Match_Select_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StringBuilder ids = new StringBuilder();
        int count = 0;
        for (Season season : AppGlobals.seasons) {
            if (season.isSelected()) {
                // A comma goes only between ids: selecting seasons 3 and 7 gives "3,7".
                ids.append(ids.length() > 0 ? "," : "").append(season.getSeasonId());
                count++;
            }
        }
        // With nothing selected, the panel stays open and seasonFilter keeps its old value.
        if (count == 0) {
            AppTools.ToastShow("请至少选择一个联赛");
            return;
        }
        // When every season is selected an empty string is stored: 5 of 5 gives "", while 2 of 5
        // gives the id list. The value is set before reloadMatches runs.
        AppGlobals.seasonFilter = count == AppGlobals.seasons.size() ? "" : ids.toString();
        activity.filterLayout.setVisibility(View.GONE);
        activity.footballFragment.reloadMatches();
    }
}
