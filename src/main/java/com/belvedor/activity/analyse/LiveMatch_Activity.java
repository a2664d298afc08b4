/*
 * Shows football matches in progress as a pull-to-refresh list with pinned group headers and a
 * header line for an advert text. onCreate sets up the list and starts a refresh. Pull-down calls
 * the inherited queryFromServer(41), and its reply arrives in requestFinish or requestError.
 * getMatchData turns a successful reply into one flat list of group beans, each followed by its
 * matches. It then shows either the list or a "暂无数据" placeholder, and ends the refresh animation.
 * Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 正在进行的足球比赛
 */
public class LiveMatch_Activity extends BaseBackActivity {

    /**
     * The same name is passed to onPageStart and onPageEnd, so the two calls pair up.
     */
    private final String mPageName = "LiveMatch_Activity";
    private LinearLayout lay_nullList;
    private PinnedSectionListView pinnedSectionListView;
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    /**
     * This list is handed to the adapter and is only ever cleared and refilled, never reassigned.
     */
    private List<JC_Result_Bean> resultBeans = new ArrayList<JC_Result_Bean>();
    private ListViewAdapter_MatchList_Football_Date pinnedAdapter;
    private TextView tv_ad;

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        super.requestFinish(jsonObject);
        getMatchData(jsonObject);
    }

    /**
     * On failure only the refresh indicator is stopped, and the rows already shown are kept.
     */
    @Override
    protected void requestError(String str) {
        super.requestError(str);
        pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_data);
        initPullListView();
        setRefreshListener();
    }

    private void initPullListView() {
        /** Activity标题 */
        ((TextView) findViewById(R.id.activity_title)).setText("正在进行");
        /** 当ListView中没有数据时显示 */
        lay_nullList = (LinearLayout) findViewById(R.id.lay_nullList);
        // The tap-to-retry listener is attached only if there is no connection when the activity
        // is created.
        if (!AppTools.isConnectInternet()) {
            lay_nullList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryFromServer(41);
                    setLastUpdateTime();
                }
            });
        }

        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
        // Pull-up and scroll loading are turned off, so only pull-down refresh fetches data.
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);
        pinnedAdapter = new ListViewAdapter_MatchList_Football_Date(this, resultBeans, null, true, AppTag.isCommon);
        /** ListView添加头部 */
        View view = LayoutInflater.from(this).inflate(R.layout.match_list_header, null);
        tv_ad = (TextView) view.findViewById(R.id.tv_ad);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        pinnedSectionListView.addHeaderView(view);

        pinnedSectionListView.setAdapter(pinnedAdapter);
    }

    private void setRefreshListener() {
        /** 自动刷新 **/
        pullToRefreshPinnedSectionListView.doPullRefreshing(true, 100);
        setLastUpdateTime();
        pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryFromServer(41);
                setLastUpdateTime();
            }

            // Left empty because pull-up loading is disabled above.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }


    //解析
    private void getMatchData(JSONObject result) {
        try {
            // A present, non-zero code counts as a failure: the message is toasted and the current
            // rows stay. A reply without "code" is treated as a success.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg"))
                    showToastText(result.getString("msg"));
            } else {
                // A missing "ad" key throws here, which skips parsing "resp" entirely.
                tv_ad.setText(result.getString("ad"));

                if (result.has("resp")) {
                    JSONArray jsonArray = result.getJSONArray("resp");
                    // Builds a flat list: each group bean is followed by its matches, which is the
                    // order the pinned sections rely on. Two groups with 3 and 2 matches give 7
                    // rows. It replaces the shown rows only once the whole reply has parsed.
                    List<JC_Result_Bean> parsedBeans = new ArrayList<JC_Result_Bean>();
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject objectGroup = jsonArray.getJSONObject(i);
                        parsedBeans.add(ParseJsonFootballTools.getGroupBean(objectGroup));

                        JSONArray childArray = objectGroup.getJSONArray("matches");
                        for (int n = 0, num = childArray.length(); n < num; n++) {
                            JSONObject objectChild = childArray.getJSONObject(n);
                            parsedBeans.add(ParseJsonFootballTools.getChildBean(objectChild));
                        }
                    }
                    // The shown list is swapped only after parsedBeans is complete, so a JSON
                    // error partway through leaves the old rows untouched.
                    resultBeans.clear();
                    resultBeans.addAll(parsedBeans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This runs on success, on error code and on JSON failure alike, so the adapter and
            // the empty-state view always match resultBeans.
            pinnedAdapter.notifyDataSetChanged();
            if (resultBeans.size() == 0) {
                // Earlier placeholder views are removed first, so repeated empty replies do not
                // stack images and texts.
                lay_nullList.removeAllViews();
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imageView.setBackgroundResource(R.drawable.no_data);
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                textView.setText("暂无数据");
                textView.setTextColor(getResources().getColor(R.color.dc));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                lay_nullList.addView(imageView);
                lay_nullList.addView(textView);
                lay_nullList.setVisibility(View.VISIBLE);
            } else
                lay_nullList.setVisibility(View.GONE);
        }
        // Reached after the finally block, so the refresh animation ends whichever path was taken.
        pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
    }


    /** 设置最后更新时间 */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label rather than a formatted date.
        if (0L == time) {
            return "";
        }
        return DateTools.simpleDateFormat.format(new Date(time));

    }

    private void showToastText(String info) {
        AppTools.ToastShow(info);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart must pair with onPageEnd in onPause for the page time to be counted.
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
