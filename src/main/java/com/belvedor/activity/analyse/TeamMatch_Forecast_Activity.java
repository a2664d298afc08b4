/*
 * Shows the date-grouped match list for one team, whose id and name arrive in the intent. A
 * pull-down sends request 32 with the team id. A load-more sends request 33 with the team id and a
 * date derived from lastDay. CurrentFlag records which request is outstanding. Replies go through
 * requestFinish into getMatchData, which clears rows on a refresh, appends date headers and
 * matches in reverse order, notifies the adapter and closes the matching indicator. Errors only
 * close the indicator, and the empty view is hidden after every parsed reply.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class TeamMatch_Forecast_Activity extends BaseBackActivity {
    private final String mPageName = "TeamMatch_Forecast_Activity";
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    private PinnedSectionListView pinnedSectionListView;
    private List<JC_Result_Bean> resultBeans = new ArrayList<>();
    private ListViewAdapter_MatchList_Football_Date pinnedAdapter;
    private String lastDay = "";
    /**
     * Length of resp in the last reply that had one, and -1 until then. A reply without resp
     * leaves it unchanged.
     */
    private int respLength = -1;
    private static final int Flag_Refresh = 0;
    private static final int Flag_Loading = 1;
    /**
     * Set by each pull before its request; the reply handlers read it to choose the indicator to
     * close and, through getMatchData's Flag, whether to clear the list.
     */
    private int CurrentFlag = Flag_Refresh;
    private Intent intent;
    //上个页面传入的球队信息
    private String team_id;
    private String team_name;
    private TextView tv_title;


    /**
     * Both cases hand CurrentFlag on to getMatchData. Closing the indicator is left to
     * getMatchData's finally block, so it happens even when parsing throws.
     */
    @Override
    protected void requestFinish(JSONObject result) {
        super.requestFinish(result);
        switch (CurrentFlag) {
            case Flag_Refresh:
                getMatchData(result, Flag_Refresh);
                break;
            case Flag_Loading:
                getMatchData(result, Flag_Loading);
                break;
        }
    }

    /**
     * Closes only the indicator of the outstanding request; the rows stay as they were.
     */
    @Override
    protected void requestError(String error) {
        super.requestError(error);
        if (CurrentFlag == Flag_Refresh) {
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
        } else {
            pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_data_search);
        // team_id and team_name stay null when the intent lacks them. They are read before
        // initPullListView because the title and both requests use them.
        intent = getIntent();
        if (intent != null) {
            team_id = intent.getStringExtra("team_id");
            team_name = intent.getStringExtra("team_name");
        }
        initPullListView();
        setRefreshListener();
    }

    //初始化组件
    private void initPullListView() {
        tv_title = (TextView) findViewById(R.id.activity_title);
        tv_title.setText(team_name);
        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(true); //开启底部刷新
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false); //关闭上拉加载
        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);  //取消粘性头部显示时的阴影
        // The adapter is built with resultBeans; getMatchData changes that list in place and then
        // calls notifyDataSetChanged.
        pinnedAdapter = new ListViewAdapter_MatchList_Football_Date(TeamMatch_Forecast_Activity.this, resultBeans, null, false, AppTag.isCommon);
        View view = new View(this);
        pinnedSectionListView.addHeaderView(view);
        pinnedSectionListView.setAdapter(pinnedAdapter);
    }

    //设置刷新监听事件
    private void setRefreshListener() {
        // Starts the opening refresh; later pulls reach the listener attached below.
        pullToRefreshPinnedSectionListView.doPullRefreshing(true, 100);
        setLastUpdateTime();
        pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a reply is pending closes its own indicator and sends nothing, so
                // CurrentFlag can't change under a pending reply.
                if (isRequestPending()) {
                    pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
                    return;
                }
                CurrentFlag = Flag_Refresh;
                queryFromServer(32, team_id);
                setLastUpdateTime();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestPending()) {
                    pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
                    return;
                }
                // Load-more appends rows; its date argument is DateTools.getLastDay applied to
                // lastDay, the date of the bottom group.
                CurrentFlag = Flag_Loading;
                queryFromServer(33, team_id, DateTools.getLastDay(lastDay));
            }
        });
    }

    //解析球队赛事列表
    private void getMatchData(JSONObject result, int Flag) {
        // Flag decides whether rows are cleared and how has-more is set, while the finally block
        // closes the indicator by CurrentFlag. Called from requestFinish, both hold the same
        // value.
        try {
            // A non-zero code shows msg and leaves the rows and respLength as they were; a reply
            // without code counts as a success.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    showToastText(result.getString("msg"));
                }
            } else if (result.has("resp")) {
                JSONArray jsonArray = result.getJSONArray("resp");
                respLength = jsonArray.length();
                if (Flag == Flag_Refresh) {
                    resultBeans.clear();
                }
                // Groups and their matches are read from the end: resp [A, B] gives B, then B's
                // matches from last to first, then A and A's matches. Group 0 goes in last, so
                // lastDay becomes the bottom group's date.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject objectGroup = jsonArray.getJSONObject(i);
                    resultBeans.add(ParseJsonFootballTools.getGroupBean(objectGroup));
                    if (i == 0) {
                        lastDay = objectGroup.getString("date");
                    }
                    JSONArray childArray = objectGroup.getJSONArray("matches");
                    for (int n = childArray.length() - 1; n >= 0; n--) {
                        JSONObject objectChild = childArray.getJSONObject(n);
                        resultBeans.add(ParseJsonFootballTools.getChildBean(objectChild));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            pinnedAdapter.notifyDataSetChanged();
            if (CurrentFlag == Flag_Refresh) {
                pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            } else {
                pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
            }
            if (Flag == Flag_Refresh) {
                // This counts rows, not matches. One date header with three matches is 4 rows,
                // under 5, so load-more is turned off; a header with four matches makes 5 rows and
                // keeps it on.
                if (resultBeans.size() < 5) {
                    pullToRefreshPinnedSectionListView.setHasMoreData(false);
                } else {
                    pullToRefreshPinnedSectionListView.setHasMoreData(true);
                }
            } else if (Flag == Flag_Loading) {
                // A load-more reply with an empty resp shows the all-loaded toast; has-more is not
                // changed on this path.
                if (respLength == 0) {
                    AppTools.ToastShow("全部数据加载完成");
                }
            }
            // Looked up on each call and hidden after every reply, whether or not parsing
            // succeeded.
            LinearLayout lay_nullList = (LinearLayout) findViewById(R.id.lay_nullList);
            lay_nullList.setVisibility(View.GONE);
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
    private void showToastText(String msg) {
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
