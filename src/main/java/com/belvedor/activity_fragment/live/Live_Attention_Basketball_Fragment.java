/*
 * Shows the user's followed basketball matches in a pull-to-refresh list grouped by date.
 * reloadAttention joins the followed match ids from the app's attention manager. With no ids it
 * fills nullListLayout with a placeholder; otherwise it sends request 91, and parseResponse turns
 * the reply into the shared matches list that the adapter displays. The adapter is also given a
 * handler, and a message whose what field is a row position makes removeMatchAt drop that row.
 * onResume reloads and posts refreshTask to run after 10 seconds, and onPause cancels it.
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
import com.belvedor.adapter.BasketballAttentionAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.data.AttentionItem;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.BasketballJsonParser;
import com.belvedor.tools.apptools.DateTools;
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
 * 篮球关注fragment
 */
public class Live_Attention_Basketball_Fragment extends BaseFragment {
    private final String fragmentName = "Live_Attention_Basketball_Fragment";

    private PullToRefreshPinnedSectionListView listView;
    private BasketballAttentionAdapter adapter;
    /**
     * The adapter reads this list directly, so each change is followed by notifyDataSetChanged. It
     * holds entries from parseDateHeader interleaved with match entries.
     */
    private List<JC_Result_Basketball_Bean> matches = new ArrayList<JC_Result_Basketball_Bean>();
    /**
     * Comma-joined ids of the followed matches, rebuilt on every reloadAttention; an empty string
     * means nothing is followed.
     */
    private String attentionIds;

    private Activity activity;
    private LinearLayout nullListLayout;

    /**
     * Created with the fragment and handed to the adapter in initViews, so row removals reach
     * removeMatchAt.
     */
    private BasketballAttentionHandler handler = new BasketballAttentionHandler(this);

    Handler uiHandler = new Handler();
    /**
     * Built in onCreateView, posted by onResume with a 10-second delay and removed by onPause.
     */
    private Runnable refreshTask;
    int refreshCount = 0;

    /**
     * 改变显示数据
     */
    private void removeMatchAt(int position) {
        // After removing the row, the loop drops type-1 rows that end the list or are directly
        // followed by another type-1 row. For rows [A(type 1), b, C(type 1), d], removing position
        // 3 leaves C last, so C is removed as well and [A, b] remain.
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
        // Once every row is gone, refresh asks the attention manager again, which either shows the
        // placeholder or reloads from the server.
        if (matches.size() == 0) {
            refresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before the views exist because initViews uses it to build the adapter and inflate
        // the header.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_live_football_matches, container, false);
        // initViews must run first, because reloadAttention touches nullListLayout, adapter and
        // listView, which are null until then.
        initViews(view);
        reloadAttention();
        setupListeners();
        // Created here but only posted from onResume, which runs after onCreateView.
        refreshTask = new BasketballAttentionRefreshTask(this);
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.pullToRefreshPinnedSectionListView);
        listView.setScrollLoadEnabled(false);
        listView.setPullLoadEnabled(false);

        PinnedSectionListView actualListView = listView.getRefreshableView();
        actualListView.setShadowVisible(false);

        adapter = new BasketballAttentionAdapter(activity, matches,handler);
        LayoutInflater myFlater = LayoutInflater.from(activity);
        View v = myFlater.inflate(R.layout.pinnedlistviewtopline, null);
        // The top-line header is added before setAdapter, which older ListView versions require.
        actualListView.addHeaderView(v);
        actualListView.setAdapter(adapter);

        nullListLayout = (LinearLayout) view.findViewById(R.id.lay_nullList);

        // Without a connection the list is hidden and taps on the empty layout go to a listener
        // that holds this fragment.
        if (!AppTools.isConnectInternet()) {
            listView.setVisibility(View.GONE);
            nullListLayout.setOnClickListener(new BasketballAttentionEmptyClickListener(this));
        }
    }

    private void setupListeners() {
        updateRefreshTime();
        listView.setOnRefreshListener(new BasketballAttentionRefreshListener(this));
    }

    final void reloadAttention() {
        // For followed ids 101 and 205 the loop builds "101,205"; no comma is added after the last
        // item.
        attentionIds = "";
        List<AttentionItem> items = AppApplication.getApp().getAttentionManager().getBasketballAttentionList();
        for (int i = 0; i < items.size(); i++) {
            AttentionItem item = items.get(i);
            attentionIds = attentionIds + item.getMatchId();
            if (i != items.size() - 1) {
                attentionIds = attentionIds + ",";
            }
        }
        // Nothing is followed: removeAllViews keeps repeated reloads from stacking placeholders.
        // The list is emptied and any running pull-to-refresh is stopped here, since no reply will
        // arrive to stop it.
        if ("".equals(attentionIds)) {
            nullListLayout.setVisibility(View.VISIBLE);
            nullListLayout.removeAllViews();
            ImageView mImageView_noAttention = new ImageView(activity);
            mImageView_noAttention.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mImageView_noAttention.setBackgroundResource(R.drawable.no_attention);
            nullListLayout.addView(mImageView_noAttention);

            TextView mTextView_noAttention = new TextView(activity);
            mTextView_noAttention.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mTextView_noAttention.setText("\n您还没有关注任何比赛");
            mTextView_noAttention.setTextColor(AppApplication.getApp().getResources().getColor(R.color.dc));
            mTextView_noAttention.setGravity(Gravity.CENTER);
            mTextView_noAttention.setTextSize(14);
            nullListLayout.addView(mTextView_noAttention);

            matches.clear();
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        } else {
            // The reply arrives through requestFinish and is handled by parseResponse.
            queryFromServer(91, attentionIds);
        }
    }

    @Override
    protected void requestFinish(JSONObject o) {
        super.requestFinish(o);
        parseResponse(o);
    }

    /**
     * 重新加载数据
     */
    public void refresh() {
        reloadAttention();
    }

    private void parseResponse(JSONObject json) {
        try {
            // A nonzero code only shows the server message; matches is not cleared, so the
            // previous rows stay.
            if (json.has("code") && json.getInt("code") != 0) {
                if (json.has("msg")) {
                    showToast(json.getString("msg"));
                }
            } else if (json.has("resp")) {
                JSONArray dateJSONArray = json.getJSONArray("resp");
                // Both arrays are walked from the end. For example, resp [D1{m1, m2}, D2{m3}]
                // becomes [D2, m3, D1, m2, m1], with each date entry followed by its matches.
                matches.clear();
                for (int i = dateJSONArray.length() - 1; i >= 0; i--) {
                    JSONObject dateJSON = dateJSONArray.getJSONObject(i);
                    //解析某天的比赛
                    matches.add(BasketballJsonParser.parseDateHeader(dateJSON));
                    JSONArray matchJSONArray = dateJSON.getJSONArray("matches");
                    for (int j = matchJSONArray.length() - 1; j >= 0; j--) {
                        JSONObject matchJSON = matchJSONArray.getJSONObject(j);
                        matches.add(BasketballJsonParser.parseMatch(matchJSON));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every outcome, including error codes and JSONException, so the spinner
            // always stops and the list replaces the placeholder.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();

            nullListLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    final void updateRefreshTime() {
        String lastUpdatedLabel = formatTime(System.currentTimeMillis());
        listView.setLastUpdatedLabel(lastUpdatedLabel);
    }

    private String formatTime(long time) {
        // A zero time gives an empty label; updateRefreshTime always passes the current time.
        return 0 == time ? "" : DateTools.simpleDateFormat.format(new Date(time));
    }

    private void showToast(String msg) {
        AppTools.ToastShow(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(fragmentName);
        // Posting before the reload means every resume starts both the delayed task and an
        // immediate load.
        uiHandler.postDelayed(refreshTask, 10000);
        reloadAttention();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(fragmentName);
        // Removing the pending task stops refreshes while the page is not visible.
        uiHandler.removeCallbacks(refreshTask);
    }

    /**
     * 解决内存泄露 使用静态内部类对Handler进行实现。静态类不可访问外部非静态成员变量和方法，需要的话可通过外部内弱引用包装类来访问。
     */
    static class BasketballAttentionHandler extends Handler {
        WeakReference<Live_Attention_Basketball_Fragment> fragmentRef;

        BasketballAttentionHandler(Live_Attention_Basketball_Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Live_Attention_Basketball_Fragment fragment = fragmentRef.get();
            // msg.what is the position handed to removeMatchAt.
            fragment.removeMatchAt(msg.what);
        }
    }
}
