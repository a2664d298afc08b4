/*
 * Shows one day's match list, split into a 未完场 list and a 已完场 list, with day stepping, a calendar
 * picker and pull-down refresh. On attach it sends request 34, and that reply gives the start,
 * selected and end dates. getCalendarDate then sends request 35 for selectDate through
 * sendHttpRequest, and getMatchData splits that reply into the two lists held by this fragment.
 * The isCalendarHttp flag routes each reply in requestFinish and holds back match requests until
 * the date range has arrived. Tab taps swap the adapter between the lists without a request, while
 * day buttons, pull-down and the picker's handler reload for a new selectDate.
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

public class Calender_JC_Match_Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Values of nowMatchStatus that choose which list the adapter shows: matchNoGone pairs with
     * the 未完场 list and matchGone with the 已完场 list.
     */
    public static final int matchNoGone = 0;
    public static final int matchGone = 1;
    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "Calender_JC_Match_Fragment";
    /**
     * Date whose matches are loaded, passed to request 35, to DateTools and to the picker; it
     * comes from the calendar reply, or is today's date if that reply gave none.
     */
    private String selectDate;
    /**
     * Bounds for day stepping; isHasDateRange is set only when both are non-empty.
     */
    private String startDate, endDate;
    //第一组
    private LinearLayout ll_before, ll_calendar, ll_next;
    private TextView tv_calendar_data,tv_weiwanchang,tv_yiwanchang;
    private TextView tv_lastDay, tv_nextDay;
    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    private PinnedSectionListView pinnedSectionListView;
    private View viewTop;
    private TextView tv_ad;
    private LinearLayout lay_nullList, lay_nullList_out;
    private ListViewAdapter_MatchList_Football pinnedAdapter;
    private Activity activity;
    private int nowMatchStatus = -1;//当前显示的比赛列表的状态：初始为-1，未完场为0，已完场为1


    /**
     * Both lists are cleared and refilled on each match reply, and the adapter shows one of them
     * at a time.
     */
    private List<JC_Result_Bean> resultBeans_weiwanchang;
    private List<JC_Result_Bean> resultBeans_yiwanchang;
    /**
     * True while the date-range reply is pending; it is set again before every request 34.
     */
    private boolean isCalendarHttp = true;
    /**
     * True after a date change, so the next reply shows the first non-empty list; a tab tap sets
     * it false, so the next reply keeps the chosen tab.
     */
    private boolean isChangeDate = true;
    /**
     * Recomputed by setCanClickBeforOrNext each time a match request is sent.
     */
    boolean isCanClickBefore = true;
    boolean isCanClickNext = true;
    boolean isHasDateRange = false;

    /**
     * The lists are made here so initView can hand the 未完场 list to the adapter before any data
     * arrives.
     */
    public Calender_JC_Match_Fragment() {
        resultBeans_weiwanchang = new ArrayList<JC_Result_Bean>();
        resultBeans_yiwanchang = new ArrayList<JC_Result_Bean>();
    }

    @Override
    protected void requestFinish(JSONObject result) {
        super.requestFinish(result);
        // Request 34 (calendar) is sent first; its reply is parsed as the date range, and every
        // later reply is parsed as match data. getCalendarDate clears this flag before asking for
        // request 35.
        if (isCalendarHttp) {
            getCalendarDate(result);
            isCalendarHttp = false;
        } else {
            getMatchData(result);
        }
    }

    @Override
    protected void requestError(String result) {
        super.requestError(result);
        // Clearing the flag lets pull-down and the day buttons send request 35 even when a request
        // has failed.
        isCalendarHttp = false;
        pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        // The stored activity is used by the adapter, the header inflater, the empty-state image
        // and the picker; the date-range request starts as soon as the fragment attaches.
        this.activity = activity;
        super.onAttach(activity);
        isCalendarHttp = true;
        queryFromServer(34);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View CreateView = inflater.inflate(R.layout.fragment_calander_all, container, false);
        // setRefreshListener must run after initView, which sets the pull-to-refresh view it uses.
        initView(CreateView);
        setRefreshListener();
        return  CreateView;
    }

    private void initView(View view) {
        tv_lastDay = (TextView) view.findViewById(R.id.tv_lastDay);
        tv_lastDay.setText("上一期");
        tv_nextDay = (TextView) view.findViewById(R.id.tv_nextDay);
        tv_nextDay.setText("下一期");
        //日历数据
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
        // The tap-to-retry listener reloads the calendar data.
        lay_nullList_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCalendarHttp = true;
                queryFromServer(34);
            }
        });
        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.pullToRefreshPinnedSectionListView);
        // Only pull-down refresh is used; pull-up and scroll loading are off, matching the empty
        // onPullUpToRefresh.
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);
        // The adapter starts bound to the 未完场 list; refresh() later switches the list it shows.
        pinnedAdapter = new ListViewAdapter_MatchList_Football(activity, resultBeans_weiwanchang,AppTag.isJC);
        //头部的广告栏目
        viewTop = LayoutInflater.from(activity).
                inflate(R.layout.match_list_header, null);
        tv_ad = (TextView) viewTop.findViewById(R.id.tv_ad);
        // The header is added before setAdapter, the order that older ListView versions require.
        pinnedSectionListView.addHeaderView(viewTop);
        pinnedSectionListView.setAdapter(pinnedAdapter);
    }


    private void setRefreshListener() {
        // Sets the label to the current time before any refresh has happened.
        setLastUpdateTime();
        pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads matches for the current selectDate; sendHttpRequest skips this while the
                // date-range reply is pending.
                sendHttpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    //获取日历数据
    private void getCalendarDate(JSONObject result) {
        try {
            // A non-zero code only shows msg as a toast and leaves the dates unchanged.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            } else if (result.has("resp")) {
                JSONArray jsonArray = result.getJSONArray("resp");
                // Dates are read only when resp has exactly three entries, in the order start,
                // selected, end. Any other length keeps the earlier values, so on a first load
                // with two entries startDate stays null, isHasDateRange stays false and both day
                // buttons stay enabled.
                if (jsonArray.length() == 3) {
                    startDate = jsonArray.getJSONObject(0).getString("date");
                    selectDate = jsonArray.getJSONObject(1).getString("date");
                    endDate = jsonArray.getJSONObject(2).getString("date");
                }
                if (!TextUtils.isEmpty(selectDate)) {
                    // This label is replaced in sendHttpRequest by the date plus its weekday.
                    tv_calendar_data.setText(selectDate);
                } else {
                    tv_calendar_data.setText(DateTools.getTodayDate());
                }
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                    isHasDateRange = true;
                }
                // The retry area is hidden only after a reply that carries resp.
                lay_nullList_out.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            isCalendarHttp = false;
            // Runs even after an error code or a JSON exception, so the match list is always
            // requested once; an unset selectDate falls back to today's date.
            if (TextUtils.isEmpty(selectDate)) {
                selectDate = DateTools.getTodayDate();
            }
            sendHttpRequest();
        }
    }

    //获取比赛信息
    private void getMatchData(JSONObject result) {
        try {
            // On an error code the lists and adapter keep their data, but the finally block still
            // ends the refresh and updates the empty view.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg")) {
                    AppTools.ToastShow(result.getString("msg"));
                }
            } else if (result.has("resp")) {
                //添加广告内容
                if (result.has("ad") && !TextUtils.isEmpty(result.getString("ad"))) {
                    tv_ad.setText(result.getString("ad"));
                    if (pinnedSectionListView.getHeaderViewsCount() == 0)
                        pinnedSectionListView.addHeaderView(viewTop);
                } else {
                    // With no ad text the header is dropped and the ad text cleared. The tab
                    // handlers in onClick add it back only while there is ad text.
                    tv_ad.setText("");
                    pinnedSectionListView.removeHeaderView(viewTop);
                }
                JSONArray jsonArray = result.getJSONArray("resp");
                // Both lists are cleared before the refill, so a reply replaces the previous day's
                // data instead of adding to it.
                resultBeans_weiwanchang.clear();
                resultBeans_yiwanchang.clear();
                //这里将所有的未完场赛事及已完场赛事分别添加到不同的列表中
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("未完场")) {
                        JSONArray jsonArray_weiwanchang = jsonObject.getJSONArray("未完场");
                        ParseJsonFootballTools.getLiveFootballList(jsonArray_weiwanchang, resultBeans_weiwanchang);
                    } else if (jsonObject.has("已完场")) {
                        JSONArray jsonArray_yiwanchang = jsonObject.getJSONArray("已完场");
                        ParseJsonFootballTools.getLiveFootballList(jsonArray_yiwanchang, resultBeans_yiwanchang);
                    }
                }
                // Example: after a date change with an empty 未完场 list and 5 已完场 entries,
                // nowMatchStatus becomes matchGone and the adapter shows the 已完场 list. If both
                // lists are empty, neither branch runs and nowMatchStatus keeps its previous
                // value.
                if (isChangeDate) {
                    if (!resultBeans_weiwanchang.isEmpty()) {
                        nowMatchStatus = matchNoGone;
                        pinnedAdapter.refresh(resultBeans_weiwanchang);
                    } else if (!resultBeans_yiwanchang.isEmpty()) {
                        nowMatchStatus = matchGone;
                        pinnedAdapter.refresh(resultBeans_yiwanchang);
                    }
                } else {
                    // After a tab tap the same tab is kept; with the initial -1 neither branch
                    // runs.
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
            // In finally, so the spinner stops and the empty view updates even after an error code
            // or a JSON exception.
            pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            setLay_nullListStatus();
        }
    }

    /**
     * 设置无赛事的图片是否可见
     */
    private void setLay_nullListStatus() {
        // Only adapter rows are counted, so the ad header does not keep the empty image hidden.
        if (pinnedAdapter.getCount() == 0) {
            //无赛事的时候显示图片
            lay_nullList.removeAllViews();
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    AppTools.dip2px(90), AppTools.dip2px(90));
            imageView.setLayoutParams(layoutParams);
            // Any status other than matchNoGone, including the initial -1, gets the 已完场 image.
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

    //发送Http请求,获取列表数据
    private void sendHttpRequest() {
        if (isCalendarHttp) {
            // The date-range reply is still pending; its handler sends this request for selectDate.
            return;
        }
        // The flag is false here, so requestFinish passes this reply to getMatchData.
        queryFromServer(35, selectDate);
        // Returns the list to the top for the new date.
        pinnedSectionListView.setSelection(0);
        tv_calendar_data.setText(selectDate + DateTools.getWeekofday(selectDate));
        // The day buttons are re-checked against the range for the new selectDate.
        setCanClickBeforOrNext();
        setLastUpdateTime();
    }

    @Override
    public void onClick(View v) {
        // The day buttons and the picker return early, skipping the style and empty-view updates,
        // which come later from the reply; the tabs break out of the switch so both updates run.
        switch (v.getId()){
            case R.id.ll_before:
                if (isCanClickBefore) {
                    isChangeDate = true;
                    // Steps selectDate back one day through DateTools before reloading.
                    selectDate = DateTools.getLastDay(selectDate);
                    sendHttpRequest();
                }
                return;
            case R.id.ll_calendar:
                isChangeDate = true;
                // The picker gets the range, the current date and handler_App, and the chosen date
                // comes back through that handler. isChangeDate is set so the reply shows the
                // first non-empty list.
                Calendar_Select_Activity.actionStart(activity, startDate, endDate, selectDate, "选择期次",handler_App);
                // The transition runs only while the fragment is attached.
                if(isAdded()){
                    activity.overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
                return;
            case R.id.ll_next:
                if (isCanClickNext) {
                    isChangeDate = true;
                    selectDate = DateTools.getNextDay(selectDate);
                    sendHttpRequest();
                }
                return;
            case R.id.tv_weiwanchang:
                // A tab tap sends no request and only switches the list; clearing isChangeDate
                // makes a later pull-down keep this tab.
                isChangeDate = false;
                nowMatchStatus = matchNoGone;
                pinnedAdapter.refresh(resultBeans_weiwanchang);
                if (resultBeans_weiwanchang.size() > 0 && !TextUtils.isEmpty(tv_ad.getText())) {
                    // The header count check keeps viewTop from being added twice or removed when
                    // it is absent. The header only shows over a non-empty list with ad text.
                    if (pinnedSectionListView.getHeaderViewsCount() == 0)
                        pinnedSectionListView.addHeaderView(viewTop);
                } else {
                    if (pinnedSectionListView.getHeaderViewsCount() > 0)
                        pinnedSectionListView.removeHeaderView(viewTop);
                }
                break;
            case R.id.tv_yiwanchang:
                isChangeDate = false;
                nowMatchStatus = matchGone;
                pinnedAdapter.refresh(resultBeans_yiwanchang);
                if (resultBeans_yiwanchang.size() > 0 && !TextUtils.isEmpty(tv_ad.getText())) {
                    if (pinnedSectionListView.getHeaderViewsCount() == 0)
                        pinnedSectionListView.addHeaderView(viewTop);
                } else {
                    if (pinnedSectionListView.getHeaderViewsCount() > 0)
                        pinnedSectionListView.removeHeaderView(viewTop);
                }
                break;
        }
        setTextViewStatus();
        setLay_nullListStatus();
    }

    //设置未完场/已完场按钮的选中样式
    private void setTextViewStatus() {
        //仅在fragment已添加到activity时更新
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

    //判断两侧的选择期次是否可点击
    private void setCanClickBeforOrNext() {
        // The button turns grey and is blocked when the day before selectDate and the day before
        // startDate are the same, meaning selectDate sits at the start of the range. Example:
        // startDate and selectDate both equal the same day, the two getLastDay results match, and
        // isCanClickBefore becomes false. Without a range the button stays enabled.
        if (isHasDateRange && DateTools.getLastDay(selectDate).equals(DateTools.getLastDay(startDate))) {
            tv_lastDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickBefore = false;
        } else {
            tv_lastDay.setTextColor(Color.WHITE);
            isCanClickBefore = true;
        }
        // The same check at the end of the range, comparing the days after selectDate and endDate.
        if (isHasDateRange && DateTools.getNextDay(selectDate).equals(DateTools.getNextDay(endDate))) {
            tv_nextDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            isCanClickNext = false;
        } else {
            tv_nextDay.setTextColor(Color.WHITE);
            isCanClickNext = true;
        }
    }

    //设置最后一次更新时间
    private void setLastUpdateTime() {
        // Formats the current time with DateTools.simpleDateFormat for the pull-to-refresh label.
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label.
        if (0 == time) {
            return "";
        }
        return DateTools.simpleDateFormat.format(new Date(time));
    }

    //从选择日历的activity中获取结果
    private Handler handler_App = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be the chosen date as a String. The adapter is cleared before the
            // request, so the previous day's rows are not shown while the new day loads.
            selectDate = (String) msg.obj;
            pinnedAdapter.clearList();
            pinnedAdapter.notifyDataSetChanged();
            sendHttpRequest();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is ended in onPause.
        MobclickAgent.onPageStart(mPageName); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

}
