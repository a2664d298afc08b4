/*
 * Lists the football matches the user follows, grouped under pinned section headers. Followed
 * match ids come from the local database and are joined into one comma-separated request; if there
 * are none, an empty-state message takes the list's place. Each reply is flattened into
 * resultBeans as group rows, each followed by its matches, in reverse order of the response. A
 * message sent to MyHandler removes the row at the position it carries. A delayed runnable reloads
 * the data about once a minute while the fragment is resumed.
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
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ListViewAdapter_Live_Attention;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.databases.Save_Match_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Live_Attention_Fragment extends BaseFragment {

    private Activity activity;
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    /**
     * Flat list shared with the adapter, with group rows (pinned type 1) each followed by their
     * match rows.
     */
    private List<JC_Result_Bean> resultBeans = new ArrayList<JC_Result_Bean>();
    private ListViewAdapter_Live_Attention pinnedAdapter;
    private LinearLayout lay_nullList;
    private String attentionId;

    private final String mPageName = "Live_Attention_Fragment";


    /**
     * Given to the adapter; any message this handler receives is read as a row position to remove.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * position is the list position of the row to drop, posted by the adapter through the handler.
     */
    private void removeMatchAt(int position) {

        /**
         * 1.在resultBeans中删除该行数据，并去除其后已没有比赛的分组标题（类型为1）；
         * 2.刷新界面，列表为空时重新请求数据。
         */
        resultBeans.remove(position);
        // Drops group rows left with no matches, meaning a type-1 row at the end or one directly
        // followed by another type-1 row. For example, removing M1 from [G1, M1, G2, M2] leaves
        // [G1, G2, M2], and G1 is then dropped, giving [G2, M2].
        for (int i = 0; i < resultBeans.size(); i++) {
            if (resultBeans.get(i).getShowPinndeType() == 1) {
                if (i == resultBeans.size() - 1) {
                    resultBeans.remove(i);
                } else {
                    if (resultBeans.get(i + 1).getShowPinndeType() == 1) {
                        resultBeans.remove(i);
                    }
                }
            }
        }
        pinnedAdapter.notifyDataSetChanged();
        // When every row is gone, the data is requested again, which shows the empty-state message
        // if nothing is followed any more.
        if (resultBeans.size() == 0)
            refreshData();
    }

    static class MyHandler extends Handler {
        /**
         * Holds the fragment weakly, so queued messages do not keep it alive.
         */
        WeakReference<Live_Attention_Fragment> mFragment;

        MyHandler(Live_Attention_Fragment fragment) {
            mFragment = new WeakReference<Live_Attention_Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Live_Attention_Fragment fragment = mFragment.get();
            fragment.removeMatchAt(msg.what);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_live_football_matches, container,
                false);
        initView(view);

        // Loads data as soon as the view exists; onResume sends the same request again.
        sendAttentionMatchId();

        setRefreshListener();

        // 每分钟自动刷新关注的比赛
        runnable = new Runnable() {
            @Override
            public void run() {
                // On the first run, other pending posts of this runnable are removed before it
                // queues itself again; every run then reposts itself 60 seconds later.
                if (refreshCount == 0) {
                    mRefreshHandler.removeCallbacks(this);
                }
                sendAttentionMatchId();
                refreshCount++;
                mRefreshHandler.postDelayed(this, 60000);
            }
        };
        return view;
    }


    private void initView(View view) {
        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) view
                .findViewById(R.id.pullToRefreshPinnedSectionListView);
        // Neither pull-up nor scroll loading is used; only pull-down refreshes the list.
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
        PinnedSectionListView pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);

        pinnedAdapter =
                new ListViewAdapter_Live_Attention(activity, resultBeans, handler);

        View view1 = LayoutInflater.from(activity).inflate(R.layout.pinnedlistviewtopline, null);
        pinnedSectionListView.addHeaderView(view1);
        pinnedSectionListView.setAdapter(pinnedAdapter);

        lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);
        // When offline at creation, the list is hidden and tapping the empty area retries the
        // request.
        if (!AppTools.isConnectInternet()) {
            pullToRefreshPinnedSectionListView.setVisibility(View.GONE);
            lay_nullList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAttentionMatchId();
                    setLastUpdateTime();
                }
            });
        }
    }

    private void setRefreshListener() {
        setLastUpdateTime();

        pullToRefreshPinnedSectionListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        sendAttentionMatchId();
                        setLastUpdateTime();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
    }

    private void sendAttentionMatchId() {
        // Rebuilt from the database on every call; for example, followed ids 12 and 34 give
        // "12,34", with no trailing comma.
        attentionId = "";
        List<Save_Match_Bean> attentionBeanList = AppApplication.getApp().getDBManager().
                queryAttentionFootballMatch();
        for (int i = 0; i < attentionBeanList.size(); i++) {
            attentionId = attentionId + attentionBeanList.get(i).getMatch_id();
            if (i != attentionBeanList.size() - 1)
                attentionId = attentionId + ",";
        }
        // With nothing followed, the message is rebuilt inside lay_nullList. removeAllViews stops
        // repeated calls from stacking copies. The list is emptied and the pull-down indicator
        // stops without any request being sent.
        if ("".equals(attentionId)) {
            lay_nullList.setVisibility(View.VISIBLE);
            lay_nullList.removeAllViews();

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            imageView.setBackgroundResource(R.drawable.no_attention);
            TextView tv = new TextView(activity);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setText("\n您还没有关注任何比赛");
            tv.setTextColor(AppApplication.getApp().getResources().getColor(R.color.dc));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            lay_nullList.addView(imageView);
            lay_nullList.addView(tv);
            resultBeans.clear();
            pinnedAdapter.notifyDataSetChanged();

            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();

        } else {
            // One request carries every followed id.
            queryFromServer(4, attentionId);
        }
    }

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        super.requestFinish(jsonObject);
        getMatchData(jsonObject);
    }

    public void refreshData() {
        sendAttentionMatchId();
    }

    private void getMatchData(JSONObject jsonObject) {

        try {
            JSONArray jsonArrayOut;
            // A nonzero code shows its msg, if there is one, as a toast and leaves the rows
            // unchanged.
            if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
                if (jsonObject.has("msg"))
                    showText(jsonObject.getString("msg"));
            } else {
                if (jsonObject.has("resp")) {
                    jsonArrayOut = jsonObject.getJSONArray("resp");

                    // Cleared only when resp is present, so a reply replaces every row.
                    resultBeans.clear();

                    // Both groups and the matches inside each group are walked from last to first,
                    // so rows come out in reverse order of the response, with each group row
                    // placed just before its own matches.
                    for (int i = jsonArrayOut.length() - 1; i >= 0; i--) {
                        JSONObject objectGroup = jsonArrayOut.getJSONObject(i);
                        JC_Result_Bean resultBean = ParseJsonFootballTools.getGroupBean(objectGroup);
                        resultBeans.add(resultBean);

                        JSONArray arrayChild = objectGroup.getJSONArray("matches");
                        for (int m = arrayChild.length() - 1; m >= 0; m--) {
                            JSONObject objectChild = arrayChild.getJSONObject(m);
                            JC_Result_Bean jc_result_bean = ParseJsonFootballTools.getChildBean(objectChild);
                            resultBeans.add(jc_result_bean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after success, an error code or a parse failure alike: the refresh always ends,
            // the empty-state view is hidden and the list is shown.
            pinnedAdapter.notifyDataSetChanged();
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            lay_nullList.setVisibility(View.GONE);
            pullToRefreshPinnedSectionListView.setVisibility(View.VISIBLE);
        }
    }


    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);

    }

    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return DateTools.simpleDateFormat.format(new Date(time));
    }

    private void showText(String text) {
        AppTools.ToastShow(text);
    }


    private Handler mRefreshHandler = new Handler();
    private Runnable runnable;
    /**
     * Counts runs of the refresh runnable; only the zero value changes what the runnable does.
     */
    private int refreshCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);

        // The first automatic reload runs 10 seconds after resuming, and the runnable then repeats
        // every 60 seconds.
        mRefreshHandler.postDelayed(runnable, 10000);
        sendAttentionMatchId();
    }


    @Override
    public void onPause() {
        super.onPause();
        // 友盟SDK页面统计结束
        MobclickAgent.onPageEnd(mPageName);
        // Stops the automatic reload chain while the fragment is paused.
        mRefreshHandler.removeCallbacks(runnable);
    }

}
