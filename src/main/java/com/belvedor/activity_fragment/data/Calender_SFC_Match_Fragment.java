/*
 * Shows the football matches for one selected issue and lets the user step through the issue list
 * or pick an issue. On attach, query 44 asks for the issue list. requestFinish routes that reply
 * to getIssueDate, which fills issueList and chooses selectIssue with its position selectIndex. It
 * then calls sendHttpRequest, which issues query 45, and that reply goes to getMatchData. The
 * arrows move selectIndex through issueList. The picker's handler sets both the issue and the
 * index, and pull-down resends the request for the current issue. isCalendarHttp blocks every
 * match request until the issue-list reply has been handled.
 */
package com.belvedor.activity_fragment.data;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.main.Issue_Select_Activity;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.app_base.BaseFragment;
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
 *胜负彩
 */

public class Calender_SFC_Match_Fragment extends BaseFragment implements View.OnClickListener {
    private final String mPageName = "Calender_SFC_Match_Fragment";
    private TextView tv_last, tv_next, tv_now_issue;
    private LinearLayout ll_before, ll_issue, ll_next;
    private ListViewAdapter_MatchList_Football pinnedAdapter;
    private PinnedSectionListView pinnedSectionListView;
    private LinearLayout lay_nullList;
    private List<JC_Result_Bean> resultBeans = new ArrayList<JC_Result_Bean>();
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    /**
     * startIssue is the first entry and endIssue the last. currentIssue is the entry flagged
     * is_cursor, or endIssue when no entry is flagged.
     */
    private String startIssue, endIssue, currentIssue;
    /**
     * Routes the next response. True means it is the issue list; false means it is the match list.
     * sendHttpRequest sends nothing while it is true.
     */
    private boolean isCalendarHttp = true;
    /**
     * isHasDateRange becomes true once both list ends are known. The click flags are recomputed on
     * every send.
     */
    boolean  isCanClickBefore = true, isCanClickNext = true, isHasDateRange = false;
    private View viewTop;
    private TextView tv_ad;
    private Activity activity;
    /**
     * Stays in step with selectIndex, its position in issueList. issueListLength is the entry
     * count from the latest issue-list reply.
     */
    private String  selectIssue;//选中期数
    private int issueListLength, selectIndex;
    private ArrayList<String> issueList = new ArrayList<String>();
    @Override
    protected void requestFinish(JSONObject jsonObject) {
        super.requestFinish(jsonObject);
        // getIssueDate already clears the flag in its finally block before it sends the match
        // request, so that request is not blocked.
        if (isCalendarHttp) {
            getIssueDate(jsonObject);
            isCalendarHttp = false;
        } else {
            getMatchData(jsonObject);
        }
    }


    @Override
    protected void requestError(String error) {
        super.requestError(error);
        // Ends the pull-down indicator and lets later match requests run. The issues and the list
        // keep their previous values.
        isCalendarHttp = false;
        pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before anything else because initView uses it for the adapter and the header
        // inflater.
        this.activity = activity;
        super.onAttach(activity);
        isCalendarHttp = true;//如果刷新Fragment时 需重新刷新日历接口
        queryFromServer(44);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View CreateView = inflater.inflate(R.layout.fragment_sfc, container, false);
        initView(CreateView);
        setRefreshListener();
        return CreateView;
    }

    private void initView(View view) {
        tv_last = (TextView) view.findViewById(R.id.tv_lastDay);
        tv_next = (TextView) view.findViewById(R.id.tv_nextDay);
        tv_now_issue = (TextView) view.findViewById(R.id.tv_now_issue);


        ll_before = (LinearLayout) view.findViewById(R.id.ll_before);
        ll_issue = (LinearLayout) view.findViewById(R.id.ll_issue);
        ll_next = (LinearLayout) view.findViewById(R.id.ll_next);

        ll_before.setOnClickListener(this);
        ll_issue.setOnClickListener(this);
        ll_next.setOnClickListener(this);


        lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);
        // The retry listener is attached only when there is no connection while the view is being
        // built. Otherwise, tapping the empty panel has no handler.
        if (!AppTools.isConnectInternet()) {
            lay_nullList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCalendarHttp = true;
                    queryFromServer(44);
                }
            });
        }
        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.pullToRefreshPinnedSectionListView);
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);
        // The adapter gets the same list that getMatchData refills, together with the AppTag.isSFC
        // mode value.
        pinnedAdapter = new ListViewAdapter_MatchList_Football(activity, resultBeans,AppTag.isSFC);

        viewTop = LayoutInflater.from(activity).inflate(R.layout.match_list_header, null);
        tv_ad = (TextView) viewTop.findViewById(R.id.tv_ad);
        //头部广告
        pinnedSectionListView.addHeaderView(viewTop);
        // The header is added before setAdapter, which older ListView versions require.
        pinnedSectionListView.setAdapter(pinnedAdapter);

    }

    private void setRefreshListener() {
        // Pull-down resends the match request for selectIssue. Pull-up does nothing because
        // pull-load is disabled.
        setLastUpdateTime();
        pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                sendHttpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void getIssueDate(JSONObject result) {
        try {
            if (!result.has("code") || result.getInt("code") == 0) {
                if (result.has("resp")) {
                    JSONArray jsonArray = result.getJSONArray("resp");
                    issueList.clear();
                    // Reset so that a cursor from an earlier reply is not reused when this reply
                    // flags no entry.
                    currentIssue = null;
                    issueListLength = jsonArray.length();
                    // For example, with issues [A, B, C] and B flagged, this gives issueList [A,
                    // B, C], startIssue A, endIssue C and selectIndex 1. If no entry is flagged,
                    // the fallback below picks C with index 2.
                    for (int i = 0; i < issueListLength; i++) {
                        String issue = jsonArray.getJSONObject(i).getString("issue");
                        issueList.add(issue);
                        // getBoolean throws if "is_cursor" is missing. The catch then leaves
                        // issueList holding only the entries read so far.
                        if (jsonArray.getJSONObject(i).getBoolean("is_cursor")) {
                            currentIssue = issue;
                            selectIndex = i;
                        }
                        if (i == 0) {
                            startIssue = issue;
                        } else if (i == jsonArray.length() - 1) {
                            endIssue = issue;
                        }
                    }
                    if (!TextUtils.isEmpty(currentIssue)) {
                        tv_now_issue.setText(currentIssue + "期");
                        selectIssue = currentIssue;
                    }else if(!TextUtils.isEmpty(endIssue)){
                        tv_now_issue.setText(endIssue + "期");
                        currentIssue =endIssue;
                        selectIssue = endIssue;
                        selectIndex = issueListLength-1;
                    }
                    if (!TextUtils.isEmpty(startIssue) && !TextUtils.isEmpty(endIssue)) {
                        isHasDateRange = true;
                    }
                }
            } else {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            isCalendarHttp = false;

            // The match request is sent only when an issue has been chosen. If none was chosen,
            // nothing is loaded.
            if (!TextUtils.isEmpty(selectIssue)) {
                sendHttpRequest();
            } else {
                // A pull-down made while the issue list was pending sent nothing, so end it here.
                pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            }

        }
    }

    private void getMatchData(JSONObject result) {
        try {
            if (!result.has("code") || result.getInt("code") == 0) {
                if (result.has("resp")) {
                    // A missing or empty "ad" removes the header; a later reply with ad text adds
                    // it back.
                    if (result.has("ad") && !TextUtils.isEmpty(result.getString("ad"))) {
                        tv_ad.setText(result.getString("ad"));
                        if (pinnedSectionListView.getHeaderViewsCount() == 0)
                            pinnedSectionListView.addHeaderView(viewTop);
                    } else {//当没有AD时，移除HeaderView
                        pinnedSectionListView.removeHeaderView(viewTop);
                    }
                    JSONArray jsonArray = result.getJSONArray("resp");
                    // The list is cleared only when "resp" is present. A reply with an error code
                    // keeps the previous matches.
                    resultBeans.clear();

                    // ParseJsonFootballTools.getMatchListData_SFC does the parsing and appends the
                    // beans to resultBeans.
                    ParseJsonFootballTools.getMatchListData_SFC(jsonArray, resultBeans);
                }

            } else {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            pinnedAdapter.notifyDataSetChanged();
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            // The empty panel is hidden after every match reply, whether or not the list is empty.
            lay_nullList.setVisibility(View.GONE);
        }
    }

    private void sendHttpRequest() {
        if (isCalendarHttp) {
            // The issue-list reply is still pending; its handler sends this request for selectIssue.
            return;
        }
        // The reply is not awaited. Scroll position, issue label, arrow states and the refresh
        // time change as soon as the request is sent.
        queryFromServer(45, selectIssue);
        pinnedSectionListView.setSelection(0);
        tv_now_issue.setText(selectIssue + "期");
        setCanClickBeforeOrNext();
        setLastUpdateTime();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_before:
                if (isCanClickBefore && selectIndex > 0) {
                    // The index changes before the lookup. The arrow flags stop it at 0 and at
                    // issueListLength - 1 when a range is known; the index checks keep it inside
                    // issueList otherwise.
                    selectIssue = issueList.get(--selectIndex);
                    sendHttpRequest();
                }
                break;
            case R.id.ll_next:
                if (isCanClickNext && selectIndex < issueList.size() - 1) {
                    selectIssue = issueList.get(++selectIndex);
                    sendHttpRequest();
                }
                break;
            case R.id.ll_issue:
                // The picker gets the whole issueList plus the selected and current issues.
                // handler_App then reads the chosen issue from msg.obj and its index from
                // msg.arg1.
                Issue_Select_Activity.actionStart(activity, issueList, selectIssue, currentIssue, handler_App);
                break;
        }
    }

    private void setCanClickBeforeOrNext() {
        // When a range is known, the before arrow greys out at index 0 and the next arrow at
        // issueListLength - 1. For example, with 3 issues and selectIndex 2, isCanClickNext
        // becomes false.
        if (isHasDateRange && selectIndex == 0) {
            tv_last.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickBefore = false;
        } else {
            tv_last.setTextColor(Color.WHITE);
            isCanClickBefore = true;
        }

        if (isHasDateRange && selectIndex == issueListLength - 1) {
            tv_next.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickNext = false;
        } else {
            tv_next.setTextColor(Color.WHITE);
            isCanClickNext = true;
        }
    }

    private Handler handler_App = new Handler() {//获取选中期数及索引
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both values are taken from the message, so the arrows continue from the picked
            // position. The list is then cleared until the reply arrives.
            selectIssue = (String) msg.obj;
            selectIndex = msg.arg1;
            pinnedAdapter.clearList();
            pinnedAdapter.notifyDataSetChanged();
            sendHttpRequest();
        }
    };

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label; any other time is formatted with the shared
        // DateTools.simpleDateFormat.
        if (0 == time) {
            return "";
        }
        return DateTools.simpleDateFormat.format(new Date(time));
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计Fragment
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page period that onResume opened.
        MobclickAgent.onPageEnd(mPageName);
    }
}
