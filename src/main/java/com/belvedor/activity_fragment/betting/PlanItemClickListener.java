/*
 * Passes the tapped plan to the detail page through the static AppApplication.programJson rather
 * than an intent extra, then opens that page with a slide animation.
 */
package com.belvedor.activity_fragment.betting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvedor.R;
import com.belvedor.activity.program.Program_Detail_Activity;
import com.belvedor.app_base.AppApplication;

/**
 * 点方案：把该方案交给方案详情页(可购买)。
 */
class PlanItemClickListener implements AdapterView.OnItemClickListener {
    private final Program_Match_Fragment fragment;

    PlanItemClickListener(Program_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes programJsons directly, so the list must hold the adapter's items in the
        // same order; a ListView header row would shift the index.
        AppApplication.programJson = fragment.programJsons.get(position);
        fragment.activity.startActivity(new Intent(fragment.activity, Program_Detail_Activity.class));
        fragment.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
