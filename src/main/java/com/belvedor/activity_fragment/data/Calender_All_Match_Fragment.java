/*
 * Shows football matches for one selected date, split into an unfinished tab and a finished tab.
 * On attach it first requests the calendar range; that reply sets startDate, selectDate and
 * endDate and then sends the match request for selectDate. Both replies arrive in requestFinish
 * and are routed by isCalendarHttp, so the calendar request must finish or fail before a reply is
 * treated as a match list. A match reply refills both cached lists, and isChangeDate decides
 * whether a tab is picked automatically or the current tab is kept. Previous/next buttons, the
 * date picker (answering through handler_App) and pull-down refresh all reload through
 * sendHttpRequest.
 */
package com.belvedor.activity_fragment.data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.main.Calendar_Select_Activity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the date bar and the two tab buttons; the retry view has its
 * own listener.
 */
public class Calender_All_Match_Fragment extends BaseFragment implements View.OnClickListener {
    private final String mPageName = "";// 统计页面名称

    private TextView tv_lastDay, tv_nextDay, tv_calendar_data;
    private LinearLayout ll_before, ll_calendar, ll_next;
    private TextView tv_weiwanchang, tv_yiwanchang;
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    private PinnedSectionListView pinnedSectionListView;
    /**
     * lay_nullList holds the generated empty-list image; lay_nullList_out is hidden once a
     * calendar reply succeeds.
     */
    private LinearLayout lay_nullList, lay_nullList_out;

    /**
     * Bound to the unfinished list at creation; refresh(...) switches it between the two cached
     * lists.
     */
    private ListViewAdapter_MatchList_Football pinnedAdapter;

    public static final int matchNoGone = 0; // 表示未完场
    public static final int matchGone = 1; // 表示已完场
    /**
     * The initial -1 selects neither tab.
     */
    private int nowMatchStatus = -1;  // 当前显示是在显示已完场还是未完场， 0，为未完场 ；1，为已完场
    /**
     * Both lists are cleared and refilled on every match reply, so tab switches show data from the
     * last reply without a new request.
     */
    private ArrayList<JC_Result_Bean> resultBeans_weiwanchang = new ArrayList<JC_Result_Bean>();
    private ArrayList<JC_Result_Bean> resultBeans_yiwanchang = new ArrayList<JC_Result_Bean>();


    private Activity activity;
    private boolean isCalendarHttp = true; // 标记 获取 日历里面的日期 请求 还是获取 赛程列表 请求
    private boolean isChangeDate = true; // 标记 由于用户切换已完场 和 未完场 导致请求 还是由于用户切换 日期导致请求  默认为切换日期

    /**
     * Set to true only when both range ends arrive non-empty; while it is false the previous and
     * next buttons stay enabled.
     */
    boolean isHasDateRange = false; // 是否有 日期范围
    /**
     * Both flags are recomputed by setCanClickBeforOrNext each time sendHttpRequest runs.
     */
    boolean isCanClickBefore = true;
    boolean isCanClickNext = true;
    /**
     * All three are strings passed to DateTools; selectDate falls back to today's date when the
     * calendar reply gives none.
     */
    private String startDate, endDate, selectDate;

    @Override
    protected void requestFinish(JSONObject response) {
        super.requestFinish(response);
        // The first reply after isCalendarHttp is set to true is parsed as the calendar; every
        // later reply is parsed as a match list.
        if (isCalendarHttp) {
            getCalendarDate(response);
            isCalendarHttp = false;
        } else {
            getMatchData(response);
        }
    }

    @Override
    protected void requestError(String error) {
        super.requestError(error);
        // A failed calendar request must not hold back the match requests that follow.
        isCalendarHttp = false;
        // Stops the refresh spinner whichever request failed.
        pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before anything else runs, because the adapter, header and empty image are later
        // built from this activity.
        this.activity = activity;
        super.onAttach(activity);
        isCalendarHttp = true;
        // Sent before onCreateView, so the reply handlers depend on the views having been created
        // by the time the reply arrives.
        queryFromServer(25);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View CreateView = inflater.inflate(R.layout.fragment_calander_all, container, false);
        initView(CreateView);
        setRefreshListener();
        return CreateView;
    }

    private void initView(View view) {
        tv_lastDay = (TextView) view.findViewById(R.id.tv_lastDay);
        tv_nextDay = (TextView) view.findViewById(R.id.tv_nextDay);
        tv_calendar_data = (TextView) view.findViewById(R.id.tv_calendar_data);

        ll_before = (LinearLayout) view.findViewById(R.id.ll_before);
        ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
        ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
        ll_before.setOnClickListener(this);
        ll_calendar.setOnClickListener(this);
        ll_next.setOnClickListener(this);

        tv_weiwanchang = (TextView) view.findViewById(R.id.tv_weiwanchang);
        tv_yiwanchang = (TextView) view.findViewById(R.id.tv_yiwanchang);
        tv_weiwanchang.setOnClickListener(this);
        tv_yiwanchang.setOnClickListener(this);

        lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);
        lay_nullList_out = (LinearLayout) view.findViewById(R.id.lay_nullList_out);
        // A tap on the retry view restarts from the calendar request.
        lay_nullList_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCalendarHttp = true;
                queryFromServer(25);
            }
        });

        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.pullToRefreshPinnedSectionListView);
        // Only pull-down refresh is enabled; the pull-up callback is left empty.
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);

        pinnedAdapter = new ListViewAdapter_MatchList_Football(activity, resultBeans_weiwanchang, AppTag.isShowJCText);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView after an adapter is set.
        viewTop = LayoutInflater.from(activity).inflate(R.layout.match_list_header, null);
        tv_ad = (TextView)  viewTop.findViewById(R.id.tv_ad);
        pinnedSectionListView.addHeaderView(viewTop);
        pinnedSectionListView.setAdapter(pinnedAdapter);

    }

    private View viewTop;
    private TextView tv_ad;
    private void setRefreshListener() {
        // Gives the refresh label an initial time before any pull happens.
        setLastUpdateTime();
        pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the current selectDate; this does nothing while the calendar reply is
                // still pending.
                sendHttpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * 获取日期
     */
    private void getCalendarDate(JSONObject result) {
        try {
            // A reply without "code" is treated as a success; a non-zero code only shows the "msg"
            // text.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            } else if (result.has("resp")) {
                JSONArray jsonArray = result.getJSONArray("resp");
                // Only a reply with exactly three entries (start, selected, end) updates the
                // dates; any other length keeps the earlier values.
                if (jsonArray.length() == 3) {
                    startDate = jsonArray.getJSONObject(0).getString("date");
                    selectDate = jsonArray.getJSONObject(1).getString("date");
                    endDate = jsonArray.getJSONObject(2).getString("date");
                }
                if (!TextUtils.isEmpty(selectDate)) {
                    tv_calendar_data.setText(selectDate);
                } else {
                    tv_calendar_data.setText(DateTools.getTodayDate());
                }
                // If either end of the range is empty, isHasDateRange stays false and the date
                // buttons are never disabled.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    isHasDateRange = true;
                }
                lay_nullList_out.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even after an error code or a parse failure, so a match
            // request is always sent, for today's date if no date arrived.
            isCalendarHttp = false;
            if (TextUtils.isEmpty(selectDate)) {
                selectDate = DateTools.getTodayDate();
            }
            sendHttpRequest();
        }
    }

    /**
     * 获取日期对应的赛程列表
     */
    private void getMatchData(JSONObject result) {
        try {
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            } else if (result.has("resp")) {

                // Without ad text the header is removed. The tab handlers in onClick add it back
                // only when ad text exists and the tab they show has matches.
                if (result.has("ad") && !TextUtils.isEmpty(result.getString("ad"))) {
                    tv_ad.setText(result.getString("ad"));
                    if (pinnedSectionListView.getHeaderViewsCount() == 0) {
                        pinnedSectionListView.addHeaderView(viewTop);
                    }
                } else {
                    tv_ad.setText("");
                    pinnedSectionListView.removeHeaderView(viewTop);
                }

                // A missing "resp" array leaves the lists and the tab untouched, although the
                // spinner and empty view are still updated in finally.
                JSONArray jsonArray = result.getJSONArray("resp");

                // Clearing first keeps matches from the previous date out of the new list.
                resultBeans_weiwanchang.clear();
                resultBeans_yiwanchang.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each element is expected to carry one group; if it has both keys, only the
                    // unfinished group is read, and an element with neither is skipped.
                    if (jsonObject.has("未完场")) {
                        JSONArray jsonArray_weiwanchang = jsonObject.getJSONArray("未完场");
                        ParseJsonFootballTools.getLiveFootballList(jsonArray_weiwanchang, resultBeans_weiwanchang);
                    } else if (jsonObject.has("已完场")) {
                        JSONArray jsonArray_yiwanchang = jsonObject.getJSONArray("已完场");
                        ParseJsonFootballTools.getLiveFootballList(jsonArray_yiwanchang, resultBeans_yiwanchang);
                    }
                }
                // After a date change the unfinished tab wins when it has matches; for example 0
                // unfinished and 5 finished selects the finished tab. If both are empty, neither
                // the tab nor the adapter is changed here.
                if (isChangeDate) {

                    if (!resultBeans_weiwanchang.isEmpty()) {
                        nowMatchStatus = matchNoGone;
                        pinnedAdapter.refresh(resultBeans_weiwanchang);
                    } else if (!resultBeans_yiwanchang.isEmpty()) {
                        nowMatchStatus = matchGone;
                        pinnedAdapter.refresh(resultBeans_yiwanchang);
                    }
                } else {
                    // After a tab-driven reload the chosen tab is kept; while nowMatchStatus is
                    // still -1 nothing is refreshed.
                    if (nowMatchStatus == matchNoGone) {
                        pinnedAdapter.refresh(resultBeans_weiwanchang);
                    } else if (nowMatchStatus == matchGone) {
                        pinnedAdapter.refresh(resultBeans_yiwanchang);
                    }
                }
                setTextViewStatus();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on error codes and parse failures as well, so the spinner always stops and the
            // empty view always matches the adapter.
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            setLay_nullListStatus();
        }
    }

    /**
     * 根据pinnedAdapter.getCount（）是否为空，来设置 lay_nullList 的显示与否
     */
    private void setLay_nullListStatus() {
        // Decides from the adapter's count, so it must run after the adapter has been refreshed.
        if (pinnedAdapter.getCount() == 0) {
            // The old image is removed first so repeated calls never stack images.
            lay_nullList.removeAllViews();
            ImageView imageView = new ImageView(activity);
            // A fixed 90 by 90 dp image, converted to pixels by AppTools.dip2px.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(90), AppTools.dip2px(90)));
            // Any status other than matchNoGone, including the initial -1, gets the finished-tab image.
            if (nowMatchStatus == matchNoGone) {
                imageView.setBackgroundResource(R.drawable.weiwanchang_no_match);
            } else {
                imageView.setBackgroundResource(R.drawable.yiwanchang_no_match);
            }
            lay_nullList.addView(imageView);

            lay_nullList.setVisibility(View.VISIBLE);
            pinnedAdapter.notifyDataSetChanged();
        } else {
            lay_nullList.setVisibility(View.GONE);
        }
    }

    /**
     * 发送网络请求 获取 日期对应的赛程列表
     */
    private void sendHttpRequest() {
        if (isCalendarHttp) {
            // The calendar reply is still pending; its handler sends this request for selectDate.
            return;
        }
        queryFromServer(26, selectDate);
        // Scrolls back to the top so the new date does not open at the old scroll position.
        pinnedSectionListView.setSelection(0);
        // The label shows the date followed by its weekday from DateTools.getWeekofday.
        tv_calendar_data.setText(selectDate + DateTools.getWeekofday(selectDate));
        // Button limits are rechecked for every new selectDate, so stepping onto a range end
        // disables that side.
        setCanClickBeforOrNext();
        setLastUpdateTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting isChangeDate to true lets the reply choose whichever tab has matches.
            case R.id.ll_before:
                if (isCanClickBefore) {
                    isChangeDate = true;
                    selectDate = DateTools.getLastDay(selectDate);
                    sendHttpRequest(); // 发送网络请求 获取 日期对应的赛程列表
                }
                return;
            case R.id.ll_calendar:
                isChangeDate = true;
                // The picker receives the range and the current date; the date the user picks
                // returns through handler_App as msg.obj.
                Calendar_Select_Activity.actionStart(activity, startDate, endDate, selectDate, "选择日期", handler_App);
                // The transition is applied only while this fragment is still attached.
                if (isAdded()) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                return;
            case R.id.ll_next:
                if (isCanClickNext) {
                    isChangeDate = true;
                    selectDate = DateTools.getNextDay(selectDate);
                    sendHttpRequest(); // 发送网络请求 获取 日期对应的赛程列表
                }

                return;
            // A tab switch sends no request; it only shows the other cached list and sets
            // isChangeDate to false for later reloads.
            case R.id.tv_weiwanchang:
                isChangeDate = false;
                nowMatchStatus = matchNoGone;
                pinnedAdapter.refresh(resultBeans_weiwanchang);
                pinnedSectionListView.setSelection(0);
                // The ad header is shown only when this tab has matches and ad text from the last
                // reply is present.
                if (resultBeans_weiwanchang.size() > 0 && !TextUtils.isEmpty(tv_ad.getText())) {
                    if(pinnedSectionListView.getHeaderViewsCount() == 0){
                        pinnedSectionListView.addHeaderView(viewTop);
                    }
                } else {
                    if(pinnedSectionListView.getHeaderViewsCount() > 0){
                        pinnedSectionListView.removeHeaderView(viewTop);
                    }
                }
                break;
            case R.id.tv_yiwanchang:
                isChangeDate = false;
                nowMatchStatus = matchGone;
                pinnedAdapter.refresh(resultBeans_yiwanchang);
                pinnedSectionListView.setSelection(0);
                if (resultBeans_yiwanchang.size() > 0 && !TextUtils.isEmpty(tv_ad.getText())) {
                    if(pinnedSectionListView.getHeaderViewsCount() == 0){
                        pinnedSectionListView.addHeaderView(viewTop);
                    }
                } else {
                    if(pinnedSectionListView.getHeaderViewsCount() > 0){
                        pinnedSectionListView.removeHeaderView(viewTop);
                    }
                }
                break;
        }
        // The date-bar cases return early, so these two calls run only after a tab switch or an
        // unknown view id.
        setTextViewStatus();
        setLay_nullListStatus();

    }

    /**
     * tv_weiwanchang 和 tv_yiwanchang 的按钮状态
     */
    private void setTextViewStatus() {
        // Colours are set only while attached; a status of -1 leaves both buttons unchanged.
        if (isAdded()) {
            if (nowMatchStatus == matchNoGone) {
                tv_weiwanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnSelect));
                tv_weiwanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextSelect));
                tv_yiwanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnNotSelect));
                tv_yiwanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextNotSelect));
            } else if (nowMatchStatus == matchGone) {
                tv_weiwanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnNotSelect));
                tv_weiwanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextNotSelect));
                tv_yiwanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnSelect));
                tv_yiwanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextSelect));
            }
        }
    }

    /**
     * 设置 tv_lastDay tv_nextDay 的点击范围
     */
    private void setCanClickBeforOrNext() {
        // Both sides go through getLastDay, so the button is disabled when selectDate is the same
        // string as startDate, and the text turns grey.
        if (isHasDateRange && DateTools.getLastDay(selectDate).equals(DateTools.getLastDay(startDate))) {
            tv_lastDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickBefore = false;
        } else {
            // Plain white text marks the button as enabled again.
            tv_lastDay.setTextColor(0xFFFFFFFF);
            isCanClickBefore = true;
        }
        // Same rule for the end of the range: when selectDate equals endDate, the next button is
        // disabled.
        if (isHasDateRange && DateTools.getNextDay(selectDate).equals(DateTools.getNextDay(endDate))) {
            tv_nextDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickNext = false;
        } else {
            tv_nextDay.setTextColor(0xFFFFFFFF);
            isCanClickNext = true;
        }
    }

    /**
     * 设置上拉、下拉刷新的标签的显示文字
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label instead of a formatted date.
        return (0 == time) ? "" : DateTools.simpleDateFormat.format(new Date(time));
    }


    /**
     * Receives the picked date from the date picker; isChangeDate was already set to true when the
     * picker was opened, so the reply picks the tab.
     */
    private Handler handler_App = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            selectDate = (String) msg.obj;
            // The old list is cleared before the request so the previous date's matches are not
            // shown while the new list loads.
            pinnedAdapter.clearList();
            pinnedAdapter.notifyDataSetChanged();
            sendHttpRequest(); // 发送网络请求 获取 日期对应的赛程列表
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same mPageName, so the two calls
        // stay paired.
        MobclickAgent.onPageStart(mPageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
