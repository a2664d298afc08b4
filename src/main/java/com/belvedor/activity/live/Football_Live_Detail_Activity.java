/*
 * Shows the live detail of one football match: a header with names, icons, scores, ranks and
 * status, and a three-tab ViewPager for events, lineup and statistics. onCreate first fills the
 * header from the match bean stored in the application, then requests fresh data by match id.
 * handleResponse parses the first match in the reply, redraws the header without reloading icons,
 * and hands the bean to all three fragments. The tab labels, the sliding cursor and the pager
 * share currentIndex and the cursor geometry computed in initCursor.
 */
package com.belvedor.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FragmentListAdapter;
import com.belvedor.activity.main.WebView_Animation_Activity;
import com.belvedor.activity_fragment.live.detail.Football_Event_Fragment;
import com.belvedor.activity_fragment.live.detail.Football_TongJi_Fragment;
import com.belvedor.activity_fragment.live.detail.Football_ZhenRong_Fragment;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.FootballJsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播-竞彩赛事事件、阵容和统计
 */
public class Football_Live_Detail_Activity extends BaseFragmentActivity {

    /**
     * videoButton opens the live or replay page, and its background also shows the match state
     * that updateHeader sets.
     */
    private Button refreshButton, videoButton;
    private TextView statusDescView, timeTab, lineupTab, statsTab, liveDescView, flashView;
    private TextView hostNameView, awayNameView, hostRankView, awayRankView, hostScoreView,
            awayScoreView;
    private ImageView hostIconView, awayIconView;
    private ImageView cursorView;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Indexed by pager position, so index i must hold the label for fragment i.
     */
    private TextView[] tabs = new TextView[4];
    /**
     * Taken from the application at construction; handleResponse uses its own local bean, so this
     * field keeps the match id and live link used by loadData and videoClick.
     */
    private JC_Result_Bean matchBean = AppApplication.getInstance().getJcResultBean();

    private int currentIndex;
    private int cursorWidth;// 游标宽度
    private int cursorOffset;// 游标偏移量

    Football_Event_Fragment eventFragment;// 事件
    Football_ZhenRong_Fragment lineupFragment;// 阵容
    Football_TongJi_Fragment statsFragment;// 统计

    RotateAnimation refreshAnimation = AppTools.getRefreshAnimation();// 刷新动画
    boolean canRequest = true;// 判断加载中
    /**
     * Set by a manual refresh so that only user-triggered reloads end with a success or failure
     * toast.
     */
    private boolean refreshPending = false;// 等待新数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_football_live_detail);

        // initViews must run before updateHeader, which writes to the views it looks up, and
        // initCursor must run before initViewPager because the page listener reads the cursor
        // geometry when it is created.
        initViews();
        updateHeader(matchBean, true);
        initTabs();
        initCursor();
        initViewPager();
        loadData();
    }

    private void initViews() {
        TextView v_title = (TextView) findViewById(R.id.activity_title);
        v_title.setText("赛事直播");
        videoButton = (Button) findViewById(R.id.btn_video);// 直播和回放按钮
        hostNameView = (TextView) findViewById(R.id.tv_host_name);
        awayNameView = (TextView) findViewById(R.id.tv_away_name);
        hostScoreView = (TextView) findViewById(R.id.tv_host_score);
        awayScoreView = (TextView) findViewById(R.id.tv_away_score);
        statusDescView = (TextView) findViewById(R.id.tv_match_status_desc);

        hostRankView = (TextView) findViewById(R.id.tv_host_rank);
        awayRankView = (TextView) findViewById(R.id.tv_away_rank);

        hostIconView = (ImageView) findViewById(R.id.iv_hostIcon);
        awayIconView = (ImageView) findViewById(R.id.iv_awayIcon);

        liveDescView = (TextView) findViewById(R.id.tv_match_status_time);// 北京时间描述
        flashView = (TextView) findViewById(R.id.tv_shan);// 闪烁标志
        if (matchBean.getOkooo_live().contains("http")) {
            videoButton.setVisibility(View.INVISIBLE);// 直播和回放按钮
        } else {
            videoButton.setVisibility(View.INVISIBLE);// 直播和回放按钮
        }
        refreshButton = (Button) findViewById(R.id.btn_refresh);// 刷新按钮
        refreshAnimation.setAnimationListener(new RefreshAnimationListener(this));

    }

    /**
     * 刷新按钮的点击事件.
     *
     * @param view Refresh button.
     */
    public void refreshClick(View view) {
        // Marks that the next reply should be confirmed to the user, then starts the spinning
        // animation on the button.
        refreshPending = true;
        refreshButton.startAnimation(refreshAnimation);
    }

    public void videoClick(View view) {
        Intent intent = new Intent(this, WebView_Animation_Activity.class);
        // Passes the match's live link to the web page activity under the key "webViewUrl".
        intent.putExtra("webViewUrl", matchBean.getOkooo_live());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void initTabs() {
        timeTab = (TextView) findViewById(R.id.tv_shijian);// 事件
        // The first tab starts selected to match the pager, which opens on page 0.
        timeTab.setSelected(true);
        lineupTab = (TextView) findViewById(R.id.tv_zhenrong);// 阵容
        statsTab = (TextView) findViewById(R.id.tv_tongji);// 统计

        // 标签数组，游标滑动时使用。
        tabs[0] = timeTab;
        tabs[1] = lineupTab;
        tabs[2] = statsTab;

        // Each listener carries its tab's pager index, so the click handler needs no lookup.
        timeTab.setOnClickListener(new TabClickListener(0));
        lineupTab.setOnClickListener(new TabClickListener(1));
        statsTab.setOnClickListener(new TabClickListener(2));
    }

    private void initCursor() {
        cursorView = (ImageView) findViewById(R.id.iv_cursor);
        // Uses the width from the layout params, so the cursor must have a fixed width in the
        // layout.
        cursorWidth = cursorView.getLayoutParams().width;
        // Centres the cursor under the first of three equal tabs: half of the space left in one
        // third of the screen. For example, a 1080 px screen and a 60 px cursor give (360 - 60) /
        // 2 = 150 px of left padding.
        cursorOffset = AppTools.getScreenWidth(this) / 3 - cursorWidth;
        cursorOffset /= 2;
        LinearLayout cursorLayout = (LinearLayout) findViewById(R.id.ll_cursor);
        cursorLayout.setPadding(cursorOffset, 0, 0, 0);// 修改游标偏移量
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_live_status);
        // A limit of 2 keeps all three fragments alive, so each can receive data even while it is
        // not shown.
        viewPager.setOffscreenPageLimit(2);

        eventFragment = new Football_Event_Fragment();
        lineupFragment = new Football_ZhenRong_Fragment();
        statsFragment = new Football_TongJi_Fragment();

        fragments.add(eventFragment);
        fragments.add(lineupFragment);
        fragments.add(statsFragment);

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));

        viewPager.setCurrentItem(0); // 每次打开都默认第一个tab
        viewPager.setOnPageChangeListener(new PageChangeListener());// tab滑动事件,
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance between two tab centres, equal to one third of the screen: with the numbers
         * above, 150 * 2 + 60 = 360 px. It is computed when the listener is created, so initCursor
         * must already have run.
         */
        int offset = cursorOffset * 2 + cursorWidth;

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /* 滑动事件触发 */
        @Override
        public void onPageSelected(int next) {

            // Moves the selected state from the old tab to the new one before currentIndex is
            // updated, since the old index is still needed here.
            tabs[currentIndex].setSelected(false);
            tabs[next].setSelected(true);
            // Slides the cursor from the old tab position to the new one. Going from tab 0 to tab
            // 2 with a 360 px offset moves it from 0 to 720 px. setFillAfter keeps it there after
            // the animation ends.
            TranslateAnimation anim = new TranslateAnimation(currentIndex * offset, next * offset, 0, 0);
            anim.setFillAfter(true);
            anim.setDuration(200);
            cursorView.startAnimation(anim);

            currentIndex = next;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Listener for each tab.
     */
    public class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {
            // Jumps without a smooth scroll; onPageSelected still runs and moves the cursor and
            // the selected state.
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * 更新赛事头部视图.
     *
     * @param updateImg Whether reload and update the images.
     */
    private void updateHeader(JC_Result_Bean matchBean, boolean updateImg) {

        // A null bean leaves the header unchanged.
        if (matchBean != null) {
            if (updateImg) {
                // Uses a bitmap already held in the bean when there is one; otherwise the image
                // loader fetches it from the team image address.
                if (matchBean.getBitmap_host() != null) {
                    hostIconView.setImageBitmap(matchBean.getBitmap_host());
                } else {
                    AppApplication.getInstance().getImageLoader().displayImage(matchBean.getHost_team_image(), hostIconView,
                            AppApplication.getInstance().getImageOptions());
                }
                if (matchBean.getBitmap_away() != null) {
                    awayIconView.setImageBitmap(matchBean.getBitmap_away());
                } else {
                    AppApplication.getInstance().getImageLoader().displayImage(matchBean.getAway_team_image(), awayIconView,
                            AppApplication.getInstance().getImageOptions());
                }
            }

            StringBuffer hoststr = new StringBuffer(matchBean.getHost_name());
            // Names longer than 8 characters get a line break after the seventh character:
            // "ABCDEFGHIJ" becomes "ABCDEFG" and "HIJ". A name of exactly 8 characters stays on
            // one line.
            if (matchBean.getHost_name().length() > 8) {
                hoststr.insert(7, "\n");
            }
            hostNameView.setText(hoststr);
            StringBuffer awayStr = new StringBuffer(matchBean.getAway_name());
            if (matchBean.getAway_name().length() > 8) {
                awayStr.insert(7, "\n");
            }
            awayNameView.setText(awayStr);

            hostScoreView.setText(matchBean.getHost_score());
            awayScoreView.setText(matchBean.getAway_score());
            statusDescView.setText(matchBean.getMatch_status_desc());// 比赛状态描述

            hostRankView.setText(matchBean.getHost_rank());
            awayRankView.setText(matchBean.getAway_rank());

            // Status 4 shows the replay background, lower statuses show the live background, and
            // any higher status hides the button.
            if (4 == matchBean.getMatch_status()) {
                videoButton.setBackgroundResource(R.drawable.live_dong_huifang);
            } else if (4 > matchBean.getMatch_status()) {
                videoButton.setBackgroundResource(R.drawable.live_dong_zhibo);
            } else {
                videoButton.setVisibility(View.INVISIBLE);// 其它状态，不显示视频直播和回放
            }
            liveDescView.setText(matchBean.getLive_desc());
            // 滚球进行中和中断的显示北京时间
            if ((1 == matchBean.getMatch_status() && !"".equals(matchBean.getLive_desc()))
                    || (3 == matchBean.getMatch_status() && !"".equals(matchBean.getLive_desc()))) {
                // The blinking marker shows only for status 1 or 3 with a non-empty live
                // description. Any other case hides it and stops its animation, so a later update
                // can turn it off.
                flashView.setVisibility(View.VISIBLE);// 闪烁
                flashView.startAnimation(AppTools.getFlashAnimation());

            } else {
                flashView.setVisibility(View.GONE);
                flashView.clearAnimation();
            }

        }
    }

    /**
     * Loads the live status data.
     */
    final void loadData() {
        // canRequest is false while a request is outstanding; handleResponse sets it back to true.
        canRequest = false;
        // Asks for this match's data by its id; handleResponse works on whatever onDataReceived
        // delivers.
        requestTempfString(2, new String[]{matchBean.getMatch_id()});
    }

    @Override
    protected void onDataReceived(JSONObject response) {
        super.onDataReceived(response);
        handleResponse(response);
    }

    private void handleResponse(JSONObject response) {

        try {
            // A reply with no "code" field counts as success, like code 0. Any other code only
            // shows "msg" when it is present, and leaves refreshPending set.
            if (!response.has("code") || response.getInt("code") == 0) {
                if (response.has("resp")) {
                    // Only the first entry of "resp" and the first match inside it are read; an
                    // empty array throws JSONException and ends up in the catch below.
                    JSONArray jsonArray = response.getJSONArray("resp").getJSONObject(0)
                            .getJSONArray("matches");// 赛事列表
                    JC_Result_Bean matchBean = FootballJsonParser.parseMatch(jsonArray.getJSONObject(0));// 解析竞彩赛事实体

                    // false avoids reloading team icons on every refresh.
                    updateHeader(matchBean, false);
                    // The same parsed bean goes to all three fragments so the tabs stay consistent
                    // with the header.
                    eventFragment.a(matchBean);
                    lineupFragment.a(matchBean);
                    statsFragment.a(matchBean);
                    if (refreshPending) {
                        refreshPending = false;
                        showToast("已更新");
                    }
                }
            } else if (response.has("msg")) {
                showToast(response.getString("msg"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // A manual refresh whose reply cannot be parsed gets a failure toast; automatic loads
            // fail silently.
            if (refreshPending) {
                refreshPending = false;
                showToast("刷新失败");
            }
        } finally {
            // The flag is reset even when parsing fails. canRequest is false from loadData until
            // here.
            canRequest = true;
        }
    }

    private void showToast(String msg) {
        AppTools.showToast(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the activity session to the analytics agent; onPause must balance this call.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
