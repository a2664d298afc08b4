/*
 * Gate for leaving the basketball match list. canSubmit and tipText are only read here, not
 * computed.
 */
package com.belvedor.activity_fragment.betting;

import android.content.Intent;
import android.view.View;

import com.belvedor.R;
import com.belvedor.activity.betting.Betting_Activity;
import com.belvedor.tools.apptools.AppTools;

/**
 * 下一步：所选比赛够了就进入(篮球)投注页，否则提示原因。
 */
class NextButtonClickListener implements View.OnClickListener {
    private final Basketball_Match_Fragment fragment;

    NextButtonClickListener(Basketball_Match_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.canSubmit) {
            Intent intent = new Intent(fragment.activity, Betting_Activity.class);
            // false marks a basketball bet for Betting_Activity; NextClickListener sends true.
            intent.putExtra("isFootballBet", false);
            fragment.activity.startActivity(intent);
            // Called right after startActivity so the slide animation applies to this transition.
            fragment.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            AppTools.ToastShow(fragment.tipText);
        }
    }
}
