/*
 * Shows a football match's event timeline in a list, or the start time of a match that has not
 * begun. The match bean is taken from the application object when the fragment is created, and
 * setTimeLineData can replace it later. onCreateView finds the views and then renders whichever
 * bean is held, so a bean passed before the views exist is stored and shown once they do. Each
 * render parses the bean's match details JSON into footballEventBeanList and binds a new adapter.
 * onResume and onPause report the page to the analytics agent.
 */
package com.belvedor.activity_fragment.live.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.FootballTimeLineAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.FootballEventBean;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.DateTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：足球赛事事件
 * */
public class Football_Event_Fragment extends Fragment {

    /**
     * Set in onAttach and used as the context for the timeline adapter and the start-time
     * TextView.
     */
    private Activity activity;
    /**
     * The match bean the application held when the fragment object was created, replaced by each
     * reply; onCreateView shows it, so a reply that comes before the views is shown too.
     */
    private JC_Result_Bean bean = AppApplication.getApp().getIntentBean();;

    private ListView listView_time;
    private LinearLayout lay_nullList;//空数据界面

    /**
     * Rebuilt on each parse and handed to every new adapter. If the JSON text itself fails to
     * parse, or the bean is null, it is not cleared and keeps its previous rows.
     */
    private List<FootballEventBean> footballEventBeanList = new ArrayList<>();

    private final String mPageName = "Football_Event_Fragment";

    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_shijian, container, false);

        listView_time = (ListView) view.findViewById(R.id.listView_time);
        lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);

        setTimeLineData(bean);

        return view;
    }

    /**
     * Stores the bean first, so a call made before onCreateView is not lost. A null bean skips
     * parsing and shows the current list with the empty view hidden.
     */
    public void setTimeLineData(JC_Result_Bean bean) {

        this.bean = bean;
        if (listView_time == null) {//页面还未创建，onCreateView 时显示
            return;
        }

        if (bean != null) {

            if (bean.getMatch_status() == 0) {//未开始
                setStartStatus(bean.getMatch_time());
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(bean.getMatch_details());

                footballEventBeanList.clear();
                // Walks the array from the last element down to index 0, so the list shows events
                // in reverse array order. A missing key makes getString throw JSONException, and
                // the rows read so far are still shown.
                for (int m = (jsonArray.length() - 1); m >= 0; m--) {
                    JSONObject timeLine = jsonArray.getJSONObject(m);
                    FootballEventBean lineBean = new FootballEventBean();

                    if ("1".equals(timeLine.getString("is_home"))) {
                        lineBean.setHomeFlag(true);
                    } else {
                        lineBean.setHomeFlag(false);
                    }
                    lineBean.setTime(timeLine.getString("time"));
                    lineBean.setContent(timeLine.getString("content"));
                    lineBean.setEvent_type(timeLine.getString("event_type"));

                    if ("player-change".equals(timeLine.getString("event_type"))) {//换人
                        //换人，out为换出，in为换进
                        lineBean.setPlayer_in(timeLine.getString("player_in"));
                        lineBean.setPlayer_out(timeLine.getString("player_out"));
                    }
                    footballEventBeanList.add(lineBean);
                }

                if (footballEventBeanList.size() == 0) {//没有数据
                    listView_time.setAdapter(new FootballTimeLineAdapter(activity, footballEventBeanList));
                    // Drops the start-time text a not-started status may have left there.
                    lay_nullList.removeAllViews();
                    lay_nullList.setVisibility(View.VISIBLE);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached for a non-empty list, after a JSONException or for a null bean. A fresh adapter
        // is bound each time.
        FootballTimeLineAdapter adapter = new FootballTimeLineAdapter(activity, footballEventBeanList);
        listView_time.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        lay_nullList.setVisibility(View.GONE);
    }

    /**
     * Uses lay_nullList directly, so it needs onCreateView to have run. The text shows the part of
     * matchTime before the first space, then the time returned by DateTools.getFormatTime.
     */
    public void setStartStatus(String matchTime) {

        lay_nullList.removeAllViews();

        TextView tv = new TextView(activity);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tv.setText("比赛将在" + matchTime.split(" ")[0] + "日\n" + DateTools.getFormatTime(matchTime) + "开始");
        tv.setTextColor(AppApplication.context.getResources().getColor(R.color.text999));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);

        lay_nullList.addView(tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page span covers the time this
        // fragment is resumed.
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
