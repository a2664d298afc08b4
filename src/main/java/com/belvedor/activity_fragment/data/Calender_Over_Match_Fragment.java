/*
 * Shows the finished football matches for one selected day in a pull-to-refresh list with pinned
 * sections, and lets the user move a day back or forward or pick a date. On attach, query 38 asks
 * for the date range. requestFinish routes that reply to getCalendarDate, which stores the start,
 * selected and end dates and then calls sendHttpRequest. sendHttpRequest issues query 39 for
 * selectDate, and that reply goes to getMatchData. The arrows, the date picker's handler and
 * pull-down all change selectDate and call sendHttpRequest. isCalendarHttp blocks every match
 * request until the range reply has been handled.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calender_Over_Match_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to MobclickAgent as the page name when the fragment resumes and pauses.
     */
    private final String mPageName = "Calender_Over_Match_Fragment";
    private TextView tv_lastDay, tv_nextDay, tv_calendar_data;
    private LinearLayout ll_before, ll_calendar, ll_next;
    private ListViewAdapter_MatchList_Football pinnedAdapter;
    private PinnedSectionListView pinnedSectionListView;
    private LinearLayout lay_nullList, lay_nullList_out;
    /**
     * Handed to the adapter at construction. getMatchData clears and refills this same list before
     * notifying the adapter.
     */
    private List<JC_Result_Bean> resultBeans = new ArrayList<JC_Result_Bean>();
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    /**
     * startDate and endDate are set only when the range reply has exactly three entries.
     * selectDate falls back to today's date when the reply leaves it empty.
     */
    private String startDate, endDate, selectDate;
    /**
     * Routes the next response. True means it is the date-range answer; false means it is the
     * match list. sendHttpRequest sends nothing while it is true.
     */
    private boolean isCalendarHttp = true;
    /**
     * isHasDateRange becomes true once both range ends are known. The two click flags are
     * recomputed by setCanClickBeforOrNext on every send.
     */
    boolean isHasDateRange = false, isCanClickBefore = true, isCanClickNext = true;
    private View viewTop;
    private TextView tv_ad;
    private Activity activity;

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        super.requestFinish(jsonObject);
        // getCalendarDate already clears the flag in its finally block before it sends the match
        // request; otherwise sendHttpRequest would return without sending.
        if (isCalendarHttp) {
            getCalendarDate(jsonObject);
            isCalendarHttp = false;
        } else {
            getMatchData(jsonObject);
        }
    }

    @Override
    protected void requestError(String error) {
        super.requestError(error);
        // Ends the pull-down indicator and lets later match requests run. The list and dates keep
        // their previous values.
        isCalendarHttp = false;
        pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before anything else because initView uses it for the empty-list image, the
        // adapter and the header inflater.
        this.activity = activity;
        super.onAttach(activity);
        isCalendarHttp = true;//如果刷新Fragment时 需重新刷新日历接口
        queryFromServer(38);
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

        //不使用topView
        view.findViewById(R.id.ll_matchTopStatus).setVisibility(View.GONE);

        lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);
        // getMatchData shows this image while the day has no finished matches.
        ImageView imageView = new ImageView(activity);
        // A 90 by 90 dp square, converted to pixels with AppTools.dip2px.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(90), AppTools.dip2px(90)));
        imageView.setBackgroundResource(R.drawable.yiwanchang_no_match);
        lay_nullList.addView(imageView);
        lay_nullList_out = (LinearLayout) view.findViewById(R.id.lay_nullList_out);
        // The retry handler restarts from the date-range request, so the range is fetched again
        // before the matches.
        lay_nullList_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCalendarHttp = true;
                queryFromServer(38);
            }
        });

        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.pullToRefreshPinnedSectionListView);
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);
        pinnedAdapter = new ListViewAdapter_MatchList_Football(activity, resultBeans,AppTag.isShowJCText);

        // Inflated without a parent and kept in viewTop, so getMatchData can remove it and later
        // add the same view back.
        viewTop = LayoutInflater.from(activity).inflate(R.layout.match_list_header, null);
        tv_ad = (TextView) viewTop.findViewById(R.id.tv_ad);
        //广告头部
        pinnedSectionListView.addHeaderView(viewTop);
        // The header is added before setAdapter, which older ListView versions require.
        pinnedSectionListView.setAdapter(pinnedAdapter);
    }

    private void setRefreshListener() {
        // The label starts at the current time. Pull-down only resends the match request for the
        // current selectDate; pull-up does nothing because pull-load is disabled.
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

    private void getCalendarDate(JSONObject result) {
        try {
            // The reply is accepted when "code" is absent or 0. Any other code only shows "msg" as
            // a toast if it is present.
            if (!result.has("code") || result.getInt("code") == 0) {
                if (result.has("resp")) {
                    JSONArray jsonArray = result.getJSONArray("resp");
                    // Expected order is start, selected, end. A reply with two entries, for
                    // example, leaves all three dates at their earlier values.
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
                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                        isHasDateRange = true;
                    }
                    // The retry panel is hidden only after a successful reply that contains
                    // "resp".
                    lay_nullList_out.setVisibility(View.GONE);
                }
            } else {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This block runs after success, an error code or a JSONException alike, so every
            // range reply is followed by a match request for a non-empty selectDate.
            isCalendarHttp = false;
            if (TextUtils.isEmpty(selectDate)) {
                selectDate = DateTools.getTodayDate();
            }
            sendHttpRequest();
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
                        // The header is added back only when no header is attached, so repeated
                        // replies with ad text never add it twice.
                        if (pinnedSectionListView.getHeaderViewsCount() == 0)
                            pinnedSectionListView.addHeaderView(viewTop);
                    } else {//当没有AD时，移除HeaderView
                        pinnedSectionListView.removeHeaderView(viewTop);
                    }
                    JSONArray jsonArray = result.getJSONArray("resp");
                    // The list is cleared only when "resp" is present. A reply with an error code
                    // keeps the previous day's matches on screen.
                    resultBeans.clear();

                    // Each entry of "resp" is a group holding a "matches" array, and all groups
                    // are flattened into one list in reply order. A JSONException partway through
                    // leaves only the beans parsed so far.
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        JSONArray childArray = jsonArray.getJSONObject(i).getJSONArray("matches");
                        for (int n = 0, childLength = childArray.length(); n < childLength; n++) {
                            JSONObject objectChild = childArray.getJSONObject(n);
                            JC_Result_Bean bean = ParseJsonFootballTools.getChildBean(objectChild);
                            resultBeans.add(bean);
                        }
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
            pinnedAdapter.notifyDataSetChanged();
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            // The empty-day image follows the final list. Two groups with no matches, for example,
            // leave resultBeans empty and show the image.
            lay_nullList.setVisibility(resultBeans.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void sendHttpRequest() {
        if (isCalendarHttp) {
            // The date-range reply is still pending; its handler sends this request for selectDate.
            return;
        }
        // The reply is not awaited. Scroll position, date label, arrow states and the refresh time
        // change as soon as the request is sent.
        queryFromServer(39, selectDate);
        pinnedSectionListView.setSelection(0);
        tv_calendar_data.setText(selectDate + DateTools.getWeekofday(selectDate));
        setCanClickBeforOrNext();
        setLastUpdateTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_before:
                if (isCanClickBefore) {
                    // DateTools steps selectDate back one day. The arrow flag stops it at
                    // startDate once a range is known.
                    selectDate = DateTools.getLastDay(selectDate);
                    sendHttpRequest();
                }
                break;
            case R.id.ll_calendar:
                // handler_App receives the result; its handleMessage reads the chosen date string
                // from msg.obj.
                Calendar_Select_Activity.actionStart(activity, startDate, endDate, selectDate, "选择日期", handler_App);
                // The transition is applied only while the fragment is attached.
                if (isAdded()) {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case R.id.ll_next:
                if (isCanClickNext) {
                    selectDate = DateTools.getNextDay(selectDate);
                    sendHttpRequest();
                }
                break;
        }
    }

    private void setCanClickBeforOrNext() {
        // When a range is known, the arrow greys out once selectDate and startDate have the same
        // previous day. For example, with selectDate equal to startDate both sides match and
        // isCanClickBefore becomes false. Without a range, both arrows stay enabled.
        if (isHasDateRange && DateTools.getLastDay(selectDate).equals(DateTools.getLastDay(startDate))) {
            tv_lastDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickBefore = false;
        } else {
            tv_lastDay.setTextColor(Color.WHITE);
            isCanClickBefore = true;
        }

        // The same test at the other end, comparing the next days of selectDate and endDate.
        if (isHasDateRange && DateTools.getNextDay(selectDate).equals(DateTools.getNextDay(endDate))) {
            tv_nextDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickNext = false;
        } else {
            tv_nextDay.setTextColor(Color.WHITE);
            isCanClickNext = true;
        }
    }

    private Handler handler_App = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list is cleared before the request, so it stays empty until the new day's reply
            // arrives.
            selectDate = (String) msg.obj;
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
        // Page start here and page end in onPause bracket each visible period of the fragment for
        // the analytics calls.
        super.onResume();
        //友盟统计Fragment
        MobclickAgent.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }
}
