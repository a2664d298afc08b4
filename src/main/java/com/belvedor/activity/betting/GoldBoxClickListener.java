/*
 * Handles taps on the gold box in two settings, chosen by which constructor built it. Built for
 * the match-select screen, it sends a logged-in user to Task_List_Activity and writes false under
 * showGoldView in preferences, or sends a logged-out user to login. Built for the task list, it
 * only hides the box.
 */
package com.belvedor.activity.betting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.belvedor.R;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.views.caiqr_view.GoldBoxView;

/**
 * 宝箱。投注大厅：登录后打开领彩金的任务页，宝箱从此不再显示；未登录时先去登录。
 * 任务页：完成任务后出现的宝箱，点开即收起。
 */
class GoldBoxClickListener implements View.OnClickListener {
    private final Football_Match_Select_Activity activity;
    private final GoldBoxView goldBoxView;
    private final SharedPreferences.Editor editor;

    GoldBoxClickListener(Football_Match_Select_Activity activity, GoldBoxView goldBoxView,
                         SharedPreferences.Editor editor) {
        this.activity = activity;
        this.goldBoxView = goldBoxView;
        this.editor = editor;
    }

    GoldBoxClickListener(Task_List_Activity activity) {
        // A null activity marks the task-list use; onClick checks it first, so the null editor is
        // never touched.
        this.activity = null;
        this.goldBoxView = activity.goldBoxView;
        this.editor = null;
    }

    @Override
    public void onClick(View view) {
        if (activity == null) {
            goldBoxView.setVisibility(View.GONE);
            return;
        }
        if (AppApplication.getApp().isLoginStatus()) {
            // Written only for a logged-in user and committed synchronously before the task screen
            // starts.
            editor.putBoolean("showGoldView", false);
            editor.commit();
            goldBoxView.setVisibility(View.GONE);
            activity.startActivity(new Intent(activity, Task_List_Activity.class));
        } else {
            // Not logged in: the box stays visible and no preference is written.
            activity.startActivity(new Intent(activity, Login_Activity.class));
        }
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
