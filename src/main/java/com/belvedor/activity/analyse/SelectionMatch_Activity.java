/*
 * Shows a pinned list of football matches grouped by date, filled from the server as the user
 * pulls. Refresh and load-more replies both reach requestFinish or requestError. requestFinish
 * hands each reply to getMatchData, which appends date headers and their matches to resultBeans,
 * the list given to the adapter, and then notifies the adapter. isRefreshRequest is set by each
 * pull before its request, and the reply handlers read it to decide whether to clear the list,
 * which indicator to close and whether to show the empty view. lastDay is taken from each parsed
 * reply and feeds the next load-more request through DateTools.getLastDay.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Date;
import com.belvedor.app_base.AppTag;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionMatch_Activity extends BaseBackActivity {
    /**
     * The same name goes to onPageStart and onPageEnd, so the two analytics calls pair up.
     */
    private final String mPageName="SelectionMatch_Activity";
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    private PinnedSectionListView pinnedSectionListView;
    /**
     * Rows in display order, with each date header bean followed by its match beans. Only a
     * refresh reply that carries resp clears it, so load-more replies append below the existing
     * rows.
     */
    private List<JC_Result_Bean> resultBeans = new ArrayList<>();
    private ListViewAdapter_MatchList_Football_Date pinnedAdapter;
    /**
     * Date of the group at index 0 of the latest parsed resp array, which is the bottom group
     * shown; it stays empty until a reply brings at least one group.
     */
    private String lastDay = "";
    /**
     * Set before every request. requestFinish and requestError read it to choose which indicator
     * to close and whether the list is cleared. The pulls send nothing while a reply is
     * pending, so it can't change under that reply.
     */
    private boolean isRefreshRequest = true;
    private LinearLayout lay_nullList;

    /**
     * Header text view that shows the ad text from refresh replies.
     */
    private TextView tv_ad;
    /**
     * Both branches parse first, so the list holds the new rows before the indicator closes. On a
     * refresh, an empty list after parsing, such as after a reply whose resp is an empty array,
     * shows the no-data view; any other result hides it.
     */
    @Override
    protected void requestFinish(JSONObject result) {
        super.requestFinish(result);
        if (isRefreshRequest) {
            getMatchData(result);
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            if (resultBeans.size() == 0) {
                // Cleared first, so repeated empty refreshes don't stack more than one image and
                // one text.
                lay_nullList.removeAllViews();
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setBackgroundResource(R.drawable.no_data);
                TextView tv = new TextView(this);
                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setText("暂无数据");
                tv.setTextColor(getResources().getColor(R.color.dc));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(14);
                lay_nullList.addView(imageView);
                lay_nullList.addView(tv);
                lay_nullList.setVisibility(View.VISIBLE);
            } else {
                lay_nullList.setVisibility(View.GONE);
            }
        } else {
            getMatchData(result);
            pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
        }
    }
    /**
     * Closes only the indicator of the outstanding request; the rows and the empty view keep their
     * previous state.
     */
    @Override
    protected void requestError(String error) {
        super.requestError(error);
        if (isRefreshRequest) {
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
        } else {
            pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_data);
        initPullListView();
        setRefreshListener();
    }
    //初始化组件
    private void initPullListView() {
        ((TextView)findViewById(R.id.activity_title)).setText("精选预测");
        lay_nullList = (LinearLayout) findViewById(R.id.lay_nullList);
        // The retry click is attached only when there is no connection at creation time; it sends
        // the same request as a pull-down and stamps the update time.
        if(!AppTools.isConnectInternet()){
            lay_nullList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryFromServer(16);
                    setLastUpdateTime();
                }
            });
        }
        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(true); //开启底部刷新
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false); //关闭上拉加载
        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);  //取消粘性头部显示时的阴影
        // The adapter is built with resultBeans; getMatchData changes that list in place and then
        // calls notifyDataSetChanged.
        pinnedAdapter = new ListViewAdapter_MatchList_Football_Date(SelectionMatch_Activity.this, resultBeans, null, true,AppTag.isShowJCText);
        // The header is inflated without a parent and added before setAdapter; its tv_ad slot
        // receives the ad text.
        View view = LayoutInflater.from(this).inflate(R.layout.match_list_header,null);
        tv_ad= (TextView) view.findViewById(R.id.tv_ad);
        pinnedSectionListView.addHeaderView(view);
        pinnedSectionListView.setAdapter(pinnedAdapter);
    }
    //设置刷新监听事件
    private void setRefreshListener() {
        // Starts the opening refresh and sets the first update label; the listener is attached
        // right after, and every later pull goes through it.
        pullToRefreshPinnedSectionListView.doPullRefreshing(true, 100);
        setLastUpdateTime();
        pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull made while a reply is pending closes its own indicator at once and sends
                // nothing.
                if (isRequestPending()) {
                    pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
                    return;
                }
                isRefreshRequest = true;
                // Turns load-more back on, since getMatchData turns it off after an empty
                // load-more reply.
                pullToRefreshPinnedSectionListView.setHasMoreData(true);
                queryFromServer(16);
                setLastUpdateTime();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestPending()) {
                    pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
                    return;
                }
                // Load-more keeps the existing rows; the request carries what DateTools.getLastDay
                // returns for lastDay, the date of the bottom group.
                isRefreshRequest = false;
                queryFromServer(17,DateTools.getLastDay(lastDay));
            }
        });
    }
    //解析日期赛事列表
    private void getMatchData(JSONObject result) {
        // count stays 0 unless a successful reply holds it; if count is missing, getInt throws,
        // the catch logs the error and count stays 0. The finally block always notifies the
        // adapter.
        int count = 0;
        try {
            // A reply without code counts as a success; a non-zero code only shows msg and leaves
            // the rows as they were.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    showToastText(result.getString("msg"));
                }
            } else {
                count = result.getInt("count");
                if (result.has("resp")) {
                    JSONArray jsonArray = result.getJSONArray("resp");
                    // Only refresh replies clear the old rows and update the ad text; load-more
                    // replies append.
                    if (isRefreshRequest) {
                        resultBeans.clear();
                        if (result.has("ad")){
                            tv_ad.setText(result.getString("ad"));
                        }
                    }
                    // Groups and their matches are both walked from the end, so the list shows the
                    // reply reversed: resp [A, B] gives B, then B's matches from last to first,
                    // then A and A's matches. Group 0 goes in last, so lastDay ends as the bottom
                    // group's date.
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        JSONObject objectGroup = jsonArray.getJSONObject(i);
                        resultBeans.add(ParseJsonFootballTools.getGroupBean(objectGroup));
                        if (i == 0) {
                            // Set only when the array is non-empty; an empty resp leaves the
                            // previous lastDay.
                            lastDay = objectGroup.getString("date");
                        }
                        JSONArray childArray = objectGroup.getJSONArray("matches");
                        for (int n = childArray.length() - 1; n >= 0; n--) {
                            JSONObject objectChild = childArray.getJSONObject(n);
                            resultBeans.add(ParseJsonFootballTools.getChildBean(objectChild));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            pinnedAdapter.notifyDataSetChanged();
            // count is also 0 after a non-zero code or a parse exception, so such a load-more
            // reply also stops further loading until the next pull-down turns it back on. On a
            // refresh this check changes nothing.
            if(!isRefreshRequest && count==0){
                pullToRefreshPinnedSectionListView.setHasMoreData(false);
            }
        }
    }
    //设置刷新后时间显示
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
    }
    //格式化刷新时间
    private String formatDateTime(long time) {
        // Guard for a zero time; the only caller passes System.currentTimeMillis().
        if (0 == time) {
            return "";
        }
        return DateTools.simpleDateFormat.format(new Date(time));
    }
    //仅弹出Toast
    private void showToastText(String msg){
        AppTools.ToastShow(msg);
    }

    /**
     * Analytics page start, matched by onPageEnd in onPause with the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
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
