/*
 * Shows the user's followed football matches in a pull-to-refresh list grouped by date.
 * reloadAttention joins the followed match ids from the app's attention manager. With no ids it
 * draws a placeholder; otherwise it sends request 2, and the reply reaches parseResponse through
 * onResponse, which rebuilds the matches list the adapter shows. A message to
 * FootballAttentionHandler carries a row position that removeMatchAt deletes, together with any
 * group left without entries. onResume reloads and posts refreshTask after 10 seconds; onPause
 * removes it.
 */
package com.belvedor.activity_fragment.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FootballAttentionAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.data.AttentionItem;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateUtils;
import com.belvedor.tools.apptools.FootballJsonParser;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足球比分直播页面>我的关注fragment视图
 */
public class Live_Attention_Football_Fragment extends BaseFragment {

    private PullToRefreshPinnedSectionListView listView;
    private FootballAttentionAdapter adapter;
    /**
     * Shared with the adapter by reference; every change here is followed by notifyDataSetChanged
     * so the list redraws.
     */
    private List<JC_Result_Bean> matches = new ArrayList<JC_Result_Bean>();
    /**
     * Rebuilt on every reloadAttention; an empty string is what selects the placeholder branch.
     */
    private String attentionIds;

    private Activity activity;
    private LinearLayout nullListLayout;

    /**
     * Handed to the adapter in initViews so that removal messages come back to this fragment.
     */
    private FootballAttentionHandler handler = new FootballAttentionHandler(this);

    Handler uiHandler = new Handler();
    /**
     * Posted only from onResume and removed in onPause, so it is pending only while the page is
     * resumed.
     */
    private Runnable refreshTask;
    int retryCount = 0;

    /**
     * 移除指定位置的比赛及已无比赛的日期分组
     */
    private void removeMatchAt(int position) {
        // A type-1 row that is now last, or is directly followed by another type-1 row, is
        // removed. For rows [A(type 1), b, C(type 1), d], removing position 3 leaves C last, so
        // [A, b] remain.
        matches.remove(position);
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).getShowPinndeType() == 1) {
                if (i == matches.size() - 1) {
                    matches.remove(i);
                } else {
                    if (matches.get(i + 1).getShowPinndeType() == 1) {
                        matches.remove(i);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        // An empty list triggers refresh, which shows the placeholder when nothing is followed or
        // fetches the remaining matches.
        if (matches.size() == 0) {
            refresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept before super so that initViews can build the adapter and inflater from it.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_live_football_matches, container, false);
        // Order matters: reloadAttention uses nullListLayout, adapter and listView, which
        // initViews creates.
        initViews(view);
        reloadAttention();
        setupListeners();
        refreshTask = new FootballAttentionRefreshTask(this);//创建RefreshTask
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.pullToRefreshPinnedSectionListView);
        listView.setScrollLoadEnabled(false);//设置是否开启或关闭滚动加载。
        listView.setPullLoadEnabled(false);//设置是否开启或关闭上拉加载。

        PinnedSectionListView actualListView = listView.getRefreshableView();
        actualListView.setShadowVisible(false);//不显示阴影

        adapter = new FootballAttentionAdapter(activity, matches, handler);
        LayoutInflater myFlater = LayoutInflater.from(activity);
        View v = myFlater.inflate(R.layout.pinnedlistviewtopline, null);//ListViewHead的顶部布局
        // The header goes in before setAdapter, which older ListView versions require.
        actualListView.addHeaderView(v);
        actualListView.setAdapter(adapter);

        nullListLayout = (LinearLayout) view.findViewById(R.id.lay_nullList);//获取空关注时的view

        // When offline the list is hidden and taps on the empty layout go to a listener holding
        // this fragment.
        if (!AppTools.isNetworkAvailable()) {
            listView.setVisibility(View.GONE);
            nullListLayout.setOnClickListener(new FootballAttentionEmptyClickListener(this));
        }
    }

    private void setupListeners() {
        updateRefreshTime();//设置最后更新时间
        listView.setOnRefreshListener(new FootballAttentionRefreshListener(this));//设置下拉刷新Listener
    }

    final void reloadAttention() {
        // For followed ids 7, 8 and 9 the loop yields "7,8,9", with no trailing comma.
        attentionIds = "";
        List<AttentionItem> items = AppApplication.getInstance().getAttentionManager().getFootballAttentionList();
        for (int i = 0; i < items.size(); i++) {
            AttentionItem item = items.get(i);
            attentionIds = attentionIds + item.getMatchId();
            if (i != items.size() - 1) {
                attentionIds = attentionIds + ",";
            }
        }
        if ("".equals(attentionIds)) {//一个关注比赛都没有的情况。
            // The placeholder is rebuilt after removeAllViews so repeated reloads don't stack
            // images.
            nullListLayout.setVisibility(View.VISIBLE);
            nullListLayout.removeAllViews();
            ImageView mImageView_noAttention = new ImageView(activity);
            mImageView_noAttention.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mImageView_noAttention.setBackgroundResource(R.drawable.no_attention);

            TextView mTextView_noAttention = new TextView(activity);
            mTextView_noAttention.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTextView_noAttention.setText("\n您还没有关注任何比赛");
            mTextView_noAttention.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.dc));
            mTextView_noAttention.setGravity(Gravity.CENTER);
            mTextView_noAttention.setTextSize(14);
            nullListLayout.addView(mImageView_noAttention);
            nullListLayout.addView(mTextView_noAttention);

            // The refresh spinner is stopped here because no server reply will come to stop it.
            matches.clear();
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        } else {
            // The reply reaches parseResponse via onResponse.
            request(2, attentionIds);
        }
    }

    @Override
    protected void onResponse(JSONObject o) {//继承BaseFragment的onResponse()方法。
        super.onResponse(o);
        parseResponse(o);//调用自己的parseResponse()方法。
    }

    /**
     * 重新加载数据
     */
    public void refresh() {
        reloadAttention();
    }

    private void parseResponse(JSONObject json) {
        try {
            // A nonzero code only shows the message, leaving the old rows in matches.
            if (json.has("code") && json.getInt("code") != 0) {
                if (json.has("msg")) {
                    showToast(json.getString("msg"));
                }
            } else if (json.has("resp")) {
                JSONArray dateJSONArray = json.getJSONArray("resp");
                // Dates and the matches within each date are added from the end. For example, resp
                // [D1{m1, m2}, D2{m3}] gives [D2, m3, D1, m2, m1].
                matches.clear();
                for (int i = dateJSONArray.length() - 1; i >= 0; i--) {
                    JSONObject dateJSON = dateJSONArray.getJSONObject(i);
                    //解析某天的比赛
                    matches.add(FootballJsonParser.parseDateHeader(dateJSON));
                    JSONArray matchJSONArray = dateJSON.getJSONArray("matches");
                    for (int j = matchJSONArray.length() - 1; j >= 0; j--) {
                        JSONObject matchJSON = matchJSONArray.getJSONObject(j);
                        matches.add(FootballJsonParser.parseMatch(matchJSON));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every outcome, so the spinner always stops and the list is shown instead of
            // the placeholder.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();

            nullListLayout.setVisibility(View.GONE);//（文字版）无关注比赛时的显示
            listView.setVisibility(View.VISIBLE);//有关注比赛时的显示
        }
    }

    final void updateRefreshTime() {//最后进入刷新时间为当前时间。
        String lastUpdatedLabel = formatTime(System.currentTimeMillis());
        listView.setLastUpdatedLabel(lastUpdatedLabel);
    }

    private String formatTime(long time) {
        // Zero would give an empty label; updateRefreshTime passes the current time.
        return 0 == time ? "" : DateUtils.DateTimeFormats.format(new Date(time));
    }

    private void showToast(String msg) {
        AppTools.showToast(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(fragmentName);
        // The delayed task and an immediate reload both start on each resume.
        uiHandler.postDelayed(refreshTask, 10000);
        reloadAttention();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(fragmentName);
        // Cancelling the pending post stops background refreshes while paused.
        uiHandler.removeCallbacks(refreshTask);
    }

    /**
     * 解决内存泄露 使用静态内部类对Handler进行实现。静态类不可访问外部非静态成员变量和方法，需要的话可通过外部内弱引用包装类来访问。
     */
    static class FootballAttentionHandler extends Handler {//用来执行removeMatchAt(int position)方法
        WeakReference<Live_Attention_Football_Fragment> fragmentRef;

        FootballAttentionHandler(Live_Attention_Football_Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Live_Attention_Football_Fragment fragment = fragmentRef.get();
            // msg.what is used as the row position for removeMatchAt.
            fragment.removeMatchAt(msg.what);
        }
    }
}
