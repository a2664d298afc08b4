/*
 * Shows the full match calendar screen. It sets the shared calendar layout and title, places
 * Calender_All_Match_Fragment into R.id.container on a fresh start, and reports page start and end
 * to Umeng analytics.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.data.Calender_All_Match_Fragment;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 全部赛事: hosts Calender_All_Match_Fragment in R.id.container.
 */
public class Calendar_All_Match_Activity extends BaseFragmentActivity {
    private final String mPageName = "Calendar_All_Match_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_all);
        ((TextView) findViewById(R.id.activity_title)).setText("赛事预测");
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in the container, and replacing it again would drop that restored fragment and
        // its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new Calender_All_Match_Fragment()).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired by name, so the same mPageName is used in onPause.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
