/*
 * Shows a football match's event timeline with pull-down refresh. While the match status is below
 * 4, a pull asks the server for new match data, and the reply is parsed and rendered. The first
 * render uses the bean taken from the application object when the fragment is created. Later
 * renders use the bean built from each reply, which is never stored in the bean field. The
 * pull-to-refresh widget wraps the ListView, and only pull-down is enabled. The refresh indicator
 * is closed in getMatchData's finally block, in requestError, or at once when no request is sent.
 */
package com.belvedor.activity_fragment.live.detail;

import android.app.Activity;
import android.os.Bundle;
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
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.FootballEventBean;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：足球赛事事件;增加下拉刷新功能
 * */
public class Football_Event_Fragment_refresh extends BaseFragment {

    private Activity activity;
    /**
     * Read once at creation. setTimeLineData never replaces it, so every pull checks this bean's
     * status and requests this bean's match id.
     */
    private JC_Result_Bean bean = AppApplication.getApp().getIntentBean();;

    private ListView listView_time;
    private LinearLayout lay_nullList;//空数据界面
    private PullToRefreshListView pullToRefreshListView;

    private List<FootballEventBean> footballEventBeanList = new ArrayList<>();

    private final String mPageName = "Football_Event_Fragment_refresh";

    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_shijian_refresh, container, false);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listView_time);
        // Both load-more modes are turned off, which leaves pull-down refresh as the only gesture;
        // onPullUpToRefresh does nothing.
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setPullLoadEnabled(false);

        // This is the list inside the pull-to-refresh view. Adapters are set on it, not on the
        // wrapper.
        listView_time = pullToRefreshListView.getRefreshableView();
        lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);

        setTimeLineData(bean);

        setLastUpdateTime();

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The label is updated as soon as the pull starts, before any reply arrives.
                setLastUpdateTime();

                // A status of 4 or above closes the refresh indicator at once, without sending a
                // request.
                if (bean.getMatch_status() < 4) {//未结束
                    queryFromServer(4, bean.getMatch_id());
                } else {
                    pullToRefreshListView.onPullDownRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        return view;
    }

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        // Lets BaseFragment handle the reply first, then renders it.
        super.requestFinish(jsonObject);
        getMatchData(jsonObject);
    }

    @Override
    protected void requestError(String error) {
        super.requestError(error);
        // Closes the refresh indicator on failure so the list does not stay in its refreshing
        // state.
        pullToRefreshListView.onPullDownRefreshComplete();
    }

    /**
     * A reply with a non-zero code shows its msg, if there is one, as a toast, and a reply with no
     * code key counts as success. On success, resp[0].matches[0] is turned into a match bean and
     * rendered. An empty array or a missing key throws JSONException, which is only printed.
     */
    private void getMatchData(JSONObject result){
        try {
            if(result.has("code") && result.getInt("code") != 0){
                if(result.has("msg"))
                    AppTools.ToastShow(result.getString("msg"));
            } else {
                if(result.has("resp")){
                    JSONObject objectChild = result.getJSONArray("resp").getJSONObject(0)
                            .getJSONArray("matches").getJSONObject(0);

                    JC_Result_Bean beanChild = ParseJsonFootballTools.getChildBean(objectChild);

                    setTimeLineData(beanChild);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, errors included, so each reply that arrives here closes the
            // refresh indicator.
            pullToRefreshListView.onPullDownRefreshComplete();
        }
    }

    /**
     * Uses listView_time and lay_nullList with no null check, so it must run only after
     * onCreateView. It reads the events from the last array element down. On a parse error or a
     * null bean it shows whatever footballEventBeanList already holds.
     */
    public void setTimeLineData(JC_Result_Bean bean) {

        if (bean != null) {

            if (bean.getMatch_status() == 0) {//未开始
                setStartStatus(bean.getMatch_time());
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(bean.getMatch_details());

                footballEventBeanList.clear();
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
                    lay_nullList.setVisibility(View.VISIBLE);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        FootballTimeLineAdapter adapter = new FootballTimeLineAdapter(activity, footballEventBeanList);
        listView_time.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        lay_nullList.setVisibility(View.GONE);
    }

    /**
     * The text joins the part of matchTime before the first space with the time returned by
     * DateTools.getFormatTime.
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

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshListView.setLastUpdatedLabel(text);
    }

    /**
     * Returns an empty string for 0. Any other value is formatted with the shared
     * DateTools.simpleDateFormat.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return DateTools.simpleDateFormat.format(new Date(time));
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
