/*
 * Shows per-player statistics for both teams of a basketball match, using the live bean held by
 * the application object. For each side, a name list and a stats list are built from the same
 * player list, so their rows line up by index. The team names go into the header. The page is
 * reported to the analytics agent between onResume and onPause.
 */
package com.belvedor.activity.live;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.PlayerNameAdapter;
import com.belvedor.adapter.PlayerStatsAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.Live_Result_Basketball_Bean;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 篮球球员详细统计
 */
public class Basketball_Live_Player_Detail_Activity extends BaseBackActivity {
    /**
     * Page name passed to onPageStart and onPageEnd; both calls must use the same string so the
     * page visit pairs up.
     */
    private final String pageName = "Basketball_Live_Player_Detail_Activity";

    /**
     * Read once when the activity is constructed, before onCreate, so the screen shows whatever
     * bean the application held at that moment.
     */
    private Live_Result_Basketball_Bean liveBean = AppApplication.getApp().getBasketballLiveBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basketball_live_player_detail);
        initViews();
    }

    private void initViews() {
        TextView v_title = (TextView) findViewById(R.id.activity_title);
        v_title.setText("球员统计");

        MyListView lv_player_name_h; // 主队球员名字
        MyListView lv_player_name_a; // 客队球员名字
        MyListView lv_player_h; // 主队
        MyListView lv_player_a; // 客队
        TextView tv_hostname;
        TextView tv_awayname;
        lv_player_name_h = (MyListView) findViewById(R.id.lv_player_name_h);
        lv_player_name_a = (MyListView) findViewById(R.id.lv_player_name_a);
        lv_player_h = (MyListView) findViewById(R.id.lv_player_h);
        lv_player_a = (MyListView) findViewById(R.id.lv_player_a);

        tv_hostname = (TextView) findViewById(R.id.tv_hostname);
        tv_awayname = (TextView) findViewById(R.id.tv_awayname);

        // The name adapter and the stats adapter for one team get the same list, so row i in both
        // views describes the same player.
        lv_player_name_h.setAdapter(new PlayerNameAdapter(this, liveBean.getHost_all_player()));
        PlayerStatsAdapter player_stats_adapter_h = new PlayerStatsAdapter(this, liveBean.getHost_all_player());
        lv_player_h.setAdapter(player_stats_adapter_h);

        lv_player_name_a.setAdapter(new PlayerNameAdapter(this, liveBean.getAway_all_player()));
        PlayerStatsAdapter player_stats_adapter_a = new PlayerStatsAdapter(this, liveBean.getAway_all_player());
        lv_player_a.setAdapter(player_stats_adapter_a);

        tv_awayname.setText(liveBean.getAway_name());
        tv_hostname.setText(liveBean.getHome_name());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
