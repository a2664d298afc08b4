/*
 * Lists the user's collected football matches and keeps that list in step with the stored
 * collections. loadCollectedMatches builds a comma-separated string of collected match ids from
 * the collect manager. When no ids exist, it draws an empty-state placeholder itself and stops the
 * refresh. Otherwise it sends a request, whose reply reaches applyResponse through onDataResponse
 * and replaces the match list. Reloads come from pull-down refresh and from messages the adapter
 * sends to the RefreshHandler it was given.
 */
package com.belvedor.activity_fragment.data;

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
import com.belvedor.adapter.CollectFootballAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.db.CollectMatch;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateUtils;
import com.belvedor.tools.apptools.FootballJsonParser;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collect_Football_Fragment extends BaseFragment {
    /**
     * 收藏界面--足球赛程界面
     */

    /**
     * 上下文环境对象
     */
    private Activity activity;
    private final String pageName = "Collect_Football_Fragment";

    private PullToRefreshPinnedSectionListView listView;
    /**
     * 自定义的适配器
     */
    private CollectFootballAdapter adapter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled, never replaced,
     * and notifyDataSetChanged redraws it.
     */
    private List<JC_Result_Bean> matches = new ArrayList<>();
    /**
     * Created at construction, so it already exists when initViews passes it to the adapter.
     */
    RefreshHandler refreshHandler = new RefreshHandler(Collect_Football_Fragment.this);
    private String matchIds;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    private LinearLayout emptyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.fragment_score_live_football_matches, container, false);

        initViews(V);
        // The first load runs here, before the pull-refresh listener in setupPullRefresh exists.
        loadCollectedMatches();
        setupPullRefresh();
        return V;
    }

    private void initViews(View v) {
        listView = (PullToRefreshPinnedSectionListView) v.findViewById(R.id.pullToRefreshPinnedSectionListView);
        listView.setScrollLoadEnabled(false);
        listView.setPullLoadEnabled(false);
        PinnedSectionListView refreshableView = listView.getRefreshableView();
        refreshableView.setShadowVisible(false);
        adapter = new CollectFootballAdapter(activity, matches, refreshHandler, true, 1);
        // Static top-line header placed above the match rows.
        refreshableView.addHeaderView(LayoutInflater.from(activity).inflate(R.layout.pinnedlistviewtopline, null));
        refreshableView.setAdapter(adapter);
        emptyLayout = (LinearLayout) v.findViewById(R.id.lay_nullList);
        // Checked once at creation: when offline, the list is hidden and a tap on the empty area
        // closes the activity.
        if(!AppTools.isNetworkConnected()) {
            listView.setVisibility(View.GONE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    private void loadCollectedMatches() {
        matchIds = "";
        List<CollectMatch> jcFootBall = AppApplication.getInstance().getCollectManager().getFootballCollects();
        // Example: collected ids 7 and 9 give "7,9"; the index test skips the comma after the last
        // id, and an empty collection leaves matchIds empty.
        for (int i = 0; i < jcFootBall.size(); i++) {
            matchIds += jcFootBall.get(i).getMatchId();
            if (i != jcFootBall.size() - 1) {
                matchIds += ",";
            }
        }
        // With nothing collected no request is sent, so this branch clears the list and ends the
        // refresh itself; the placeholder views are removed and rebuilt on every call so they do
        // not pile up.
        if ("".equals(matchIds)) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.removeAllViews();
            ImageView nullImg = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nullImg.setLayoutParams(lp);
            nullImg.setBackgroundResource(R.drawable.no_collect);
            TextView nullTxt = new TextView(activity);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nullTxt.setLayoutParams(lp2);
            nullTxt.setText("您还没有收藏比赛");
            nullTxt.setTextColor(getResources().getColor(R.color.dc));
            nullTxt.setGravity(Gravity.CENTER);
            nullTxt.setTextSize(14f);
            emptyLayout.addView(nullImg);
            emptyLayout.addView(nullTxt);
            matches.clear();
            adapter.notifyDataSetChanged();
            listView.onPullDownRefreshComplete();
        } else {
            // The joined ids are sent with code 2, and the reply is handled in onDataResponse.
            sendRequest(2, matchIds);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
	}

    /**
     * 设置下拉刷新
     */
    private void setupPullRefresh() {
        // Started before the refresh listener below is registered.
        listView.doPullRefreshing(true, 500);
        updateRefreshTime();
        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<PinnedSectionListView> refreshView) {
                        loadCollectedMatches();
                        updateRefreshTime();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<PinnedSectionListView> refreshView) {
                    }
                });
    }

    /**
     * 更新刷新时间
     */
    final void updateRefreshTime() {
        String label = formatTime(System.currentTimeMillis());
        listView.setLastUpdatedLabel(label);
    }

    private String formatTime(long time) {
        return (0 == time) ? "" : DateUtils.DateTimeFormats
                .format(new java.util.Date(time));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onDataResponse(JSONObject result) {
        super.onDataResponse(result);
        applyResponse(result);
    }

    private void applyResponse(JSONObject result) {
        try {
            // A reply without a code is treated as success; a nonzero code shows the server
            // message and leaves the previous matches in place.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    showMessage(result.getString("msg"));
                }
            } else {
                if (result.has("resp")) {
                    JSONArray resp = result.getJSONArray("resp");
                    // Cleared before parsing so each reply replaces the list rather than adding to
                    // it.
                    matches.clear();
                    FootballJsonParser.parseCollectedMatchList(resp, matches);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every outcome, JSON errors included: the list is redrawn, the placeholder
            // hidden and the spinner stopped.
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            listView.onPullDownRefreshComplete();
        }
    }

    private void showMessage(String msg) {
        AppTools.showToast(msg);
    }

    /**
     * Holds the fragment through a weak reference so a queued message cannot keep a discarded
     * fragment alive; every message, whatever its contents, triggers a reload.
     */
    static class RefreshHandler extends Handler {
        WeakReference<Collect_Football_Fragment> fragmentRef;

        RefreshHandler(Collect_Football_Fragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Collect_Football_Fragment fragment = fragmentRef.get();
            // Once the fragment has been collected, messages are ignored.
            if (fragment != null) {
                fragment.loadCollectedMatches();
            }
        }
    }
}
