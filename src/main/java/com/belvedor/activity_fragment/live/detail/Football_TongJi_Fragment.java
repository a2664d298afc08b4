/*
 * Shows a match's team statistics as ten home-versus-away rows in a list. The match bean comes
 * from the application object when the fragment is created, and setStatisData can replace it.
 * onCreateView finds the list and renders whichever bean is held, so a bean passed earlier is
 * shown once the view exists. Each render parses the bean's statistics JSON into statisBeanList
 * and binds a new TeamStatisAdapter. onResume and onPause report the page to the analytics agent.
 */
package com.belvedor.activity_fragment.live.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvedor.R;
import com.belvedor.adapters.TeamStatisAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.TeamStatisBean;
import com.belvedor.views.caiqr_view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：足球赛事详情的统计
 * */
public class Football_TongJi_Fragment extends Fragment {

    /**
     * Set in onAttach and set again from getActivity in onActivityCreated. It is used as the
     * adapter's context.
     */
    private Activity activity;
    private MyListView listView_tongji;

    /**
     * Captured when the fragment object is created and replaced by each reply; onCreateView
     * renders this bean.
     */
    private JC_Result_Bean bean = AppApplication.getApp().getIntentBean();
    /**
     * Cleared before the rows are rebuilt. If the JSON text itself fails to parse, the list is not
     * cleared and keeps its previous rows.
     */
    private List<TeamStatisBean> statisBeanList = new ArrayList<>();

    private final String mPageName = "Football_TongJi_Fragment";

    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tongji, container, false);

        listView_tongji = (MyListView) view.findViewById(R.id.listView_tongji);
        // Renders either the bean captured at creation or the latest one passed to setStatisData
        // before the view existed.
        setStatisData(bean);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
    }

    /**
     * Stores the bean even when the view is missing. A null bean skips parsing but still binds a
     * new adapter over the current list.
     */
    public void setStatisData(JC_Result_Bean bean){

        this.bean = bean;
        if (listView_tongji == null) {//页面还未创建，onCreateView 时显示
            return;
        }

        if(bean != null){
            try {
                // match_statis is a JSON object whose keys come in host_static_X and away_static_X
                // pairs, one pair for each row.
                JSONObject jsonObject_Statis = new JSONObject(bean.getMatch_statis());

                statisBeanList.clear();

                // Rows are added in a fixed order: total shots, shots on target, passes, steals,
                // fouls, corners, offsides, red cards, yellow cards, possession. A missing key
                // makes getString throw JSONException, which ends the parse and leaves only the
                // rows added before it.
                TeamStatisBean bean1 = new TeamStatisBean();
                bean1.setStatis_name("总射门");
                bean1.setStatis_host(jsonObject_Statis.getString("host_static_shotnum"));
                bean1.setStatis_away(jsonObject_Statis.getString("away_static_shotnum"));
                statisBeanList.add(bean1);

                TeamStatisBean bean2 = new TeamStatisBean();
                bean2.setStatis_name("射正球门");
                bean2.setStatis_host(jsonObject_Statis.getString("host_static_shotznum"));
                bean2.setStatis_away(jsonObject_Statis.getString("away_static_shotznum"));
                statisBeanList.add(bean2);

                TeamStatisBean bean3 = new TeamStatisBean();
                bean3.setStatis_name("总传球");
                bean3.setStatis_host(jsonObject_Statis.getString("host_static_pass"));
                bean3.setStatis_away(jsonObject_Statis.getString("away_static_pass"));
                statisBeanList.add(bean3);

                TeamStatisBean bean4 = new TeamStatisBean();
                bean4.setStatis_name("抢断");
                bean4.setStatis_host(jsonObject_Statis.getString("host_static_steal"));
                bean4.setStatis_away(jsonObject_Statis.getString("away_static_steal"));
                statisBeanList.add(bean4);

                TeamStatisBean bean5 = new TeamStatisBean();
                bean5.setStatis_name("犯规");
                bean5.setStatis_host(jsonObject_Statis.getString("host_static_foul"));
                bean5.setStatis_away(jsonObject_Statis.getString("away_static_foul"));
                statisBeanList.add(bean5);

                TeamStatisBean bean6 = new TeamStatisBean();
                bean6.setStatis_name("角球");
                bean6.setStatis_host(jsonObject_Statis.getString("host_static_corner"));
                bean6.setStatis_away(jsonObject_Statis.getString("away_static_corner"));
                statisBeanList.add(bean6);

                TeamStatisBean bean7 = new TeamStatisBean();
                bean7.setStatis_name("越位");
                bean7.setStatis_host(jsonObject_Statis.getString("host_static_offside"));
                bean7.setStatis_away(jsonObject_Statis.getString("away_static_offside"));
                statisBeanList.add(bean7);

                TeamStatisBean bean8 = new TeamStatisBean();
                bean8.setStatis_name("红牌");
                bean8.setStatis_host(jsonObject_Statis.getString("host_static_red"));
                bean8.setStatis_away(jsonObject_Statis.getString("away_static_red"));
                statisBeanList.add(bean8);

                TeamStatisBean bean9 = new TeamStatisBean();
                bean9.setStatis_name("黄牌");
                bean9.setStatis_host(jsonObject_Statis.getString("host_static_yellow"));
                bean9.setStatis_away(jsonObject_Statis.getString("away_static_yellow"));
                statisBeanList.add(bean9);

                TeamStatisBean bean10 = new TeamStatisBean();
                // Possession values get a percent sign, so "55.3" becomes "55.3%". The exact text
                // "0.0" becomes "0%" rather than "0.0%".
                bean10.setStatis_name("控球率");
                if("0.0".equals(jsonObject_Statis.getString("host_static_controltime"))){
                    bean10.setStatis_host("0%");
                }else {
                    bean10.setStatis_host(jsonObject_Statis.getString("host_static_controltime") + "%");
                }
                if("0.0".equals(jsonObject_Statis.getString("away_static_controltime"))){
                    bean10.setStatis_away("0%");
                }else {
                    bean10.setStatis_away(jsonObject_Statis.getString("away_static_controltime") + "%");
                }
                statisBeanList.add(bean10);

            } catch (JSONException e) {
                // The exception is only printed. The adapter below is still bound with whatever
                // rows were built.
                e.printStackTrace();
            }
        }

        // Reached after a successful parse, after a parse error, or for a null bean. A new adapter
        // replaces the old one each time.
        TeamStatisAdapter adapter = new TeamStatisAdapter(activity, statisBeanList);
        listView_tongji.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for the analytics page span.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
