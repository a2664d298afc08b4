/*
 * Marks every season in AppGlobals.seasons as selected and refreshes the screen's season list.
 * AppGlobals.seasonFilter only changes when the confirm button is pressed.
 */
package com.belvedor.activity.betting;

import android.view.View;

import com.belvedor.app_base.AppGlobals;
import com.belvedor.beans.Season;

/**
 * 联赛筛选：全选。
 */
class SelectAllClickListener implements View.OnClickListener {
    private final Football_Match_Select_Activity activity;

    SelectAllClickListener(Football_Match_Select_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (Season season : AppGlobals.seasons) {
            season.setSelected(true);
        }
        activity.seasonAdapter.notifyDataSetChanged();
    }
}
