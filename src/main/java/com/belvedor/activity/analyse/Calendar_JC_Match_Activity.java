/*
 * Hosts the fixture screen, with a JC fixtures fragment and an SFC one as two swipeable pages in a
 * ViewPager. Tapping either header label jumps to page 0 or 1. The page-change listener restyles
 * the labels so the selected one is white and larger. Taps and swipes both go through the
 * ViewPager, so they end in the same styling. Page views are reported to the analytics agent in
 * onResume and onPause, and a search action opens SearchActivity.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.data.Calender_JC_Match_Fragment;
import com.belvedor.activity_fragment.data.Calender_SFC_Match_Fragment;
import com.belvedor.adapters.MyFragmentPagerAdapter;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛程-竞彩
 */
public class Calendar_JC_Match_Activity extends BaseFragmentActivity {
    private final String mPageName = "Calendar_JC_Match_Activity";
    /**
     * Header labels: tv_JC selects page 0 and tv_SFC selects page 1, matching the order in which
     * the fragments are added.
     */
    private TextView tv_JC, tv_SFC;
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jc);
        initView();
        initViewPager();
    }

    private void initView() {
        tv_JC = (TextView) findViewById(R.id.tv_JC);
        tv_SFC = (TextView) findViewById(R.id.tv_SFC);
        tv_JC.setOnClickListener(new tvOnClickListener(0));
        tv_SFC.setOnClickListener(new tvOnClickListener(1));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initViewPager() {
        Calender_JC_Match_Fragment fragment_JC = new Calender_JC_Match_Fragment();
        Calender_SFC_Match_Fragment fragment_SFC = new Calender_SFC_Match_Fragment();
        // Add order fixes the page indices: JC is 0 and SFC is 1, which the click listeners and
        // onPageSelected rely on.
        fragmentList.add(fragment_JC);
        fragmentList.add(fragment_SFC);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        // The listener is attached after page 0 is selected, so it does not run for the first
        // page; the starting label styles come from the layout.
        viewPager.setOnPageChangeListener(new myViewPageChangeListener());
    }

    public void searchClick(View view){
        Intent intent = new Intent(Calendar_JC_Match_Activity.this, SearchActivity.class);
        startActivity(intent);
        // Slides the new screen in from the right while this one leaves to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Tap handler bound to a fixed page index. It jumps without the scroll animation, and the page
     * change still reaches onPageSelected, which restyles the labels.
     */
    private class tvOnClickListener implements View.OnClickListener {
        int index = 0;

        public tvOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index, false);
        }
    }

    private class myViewPageChangeListener implements ViewPager
            .OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            // Any position other than 0 is treated as the SFC page. The selected label gets white
            // text at size 16 and the other gets text999 at size 14.
            if (position == 0) {
                tv_JC.setTextColor(Color.WHITE);
                tv_JC.setTextSize(16);
                tv_SFC.setTextColor(getResources().getColor(R.color.text999));
                tv_SFC.setTextSize(14);
            } else {
                tv_SFC.setTextColor(Color.WHITE);
                tv_SFC.setTextSize(16);
                tv_JC.setTextColor(getResources().getColor(R.color.text999));
                tv_JC.setTextSize(14);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd bracket the time this screen is visible under mPageName,
        // alongside the session calls made in onResume and onPause.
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
