/*
 * Shows one day's basketball live scores, split into unfinished and finished lists with two tabs
 * and previous, next and calendar date controls. onAttach requests the available date range
 * (request 49), and requestFinish routes that reply to parseDateRange. parseDateRange records
 * minDate and maxDate, clears fetchingDates and calls loadMatchesForDate, so later replies to
 * request 50 for currentDate go to parseMatches. parseMatches fills both lists and picks a tab,
 * after which updateEmptyView and updateTabs redraw the page. A date chosen in the calendar comes
 * back through BasketballLiveHandler; onResume reloads and posts refreshTask after 60 seconds, and
 * onPause cancels it.
 */
package com.belvedor.activity_fragment.live;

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
import com.belvedor.adapter.BasketballLiveAdapter;
import com.belvedor.activity.main.Calendar_Select_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.BasketballJsonParser;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 篮球比分直播
 */
public class Live_Basketball_Fragment extends BaseFragment implements View.OnClickListener {

    private final String pageName = "Live_Basketball_Fragment";

    public static final int TAB_NOT_FINISHED = 0;//未完成table的种类
    public static final int TAB_FINISHED = 1;//已完成的table种类
    /**
     * -1 means no tab is chosen yet. updateTabs leaves both tab colours unchanged for it, and
     * updateEmptyView shows the finished-match image.
     */
    private int selectedTab = -1;//选择的table类型
    /**
     * Set only by parseDateRange, from the first and last entries of its reply, and passed to the
     * calendar page as its bounds.
     */
    private String maxDate, minDate;//最大时间，最小时间
    private ArrayList<JC_Result_Basketball_Bean> unfinishedMatches = new ArrayList<JC_Result_Basketball_Bean>();//未完场的比赛
    private ArrayList<JC_Result_Basketball_Bean> finishedMatches = new ArrayList<JC_Result_Basketball_Bean>();//已完场的比赛

    private PullToRefreshListView refreshList;
    private ListView listView;
    private BasketballLiveAdapter adapter;
    private Activity activity;

    private LinearLayout beforeLayout;
    private LinearLayout calendarLayout;
    private LinearLayout nextLayout;
    private TextView lastDayView;//昨天（前一天）的按钮text控件
    private TextView nextDayView;//明天（后一天）的按钮text控件
    private TextView dateView;//日期控件
    private TextView unfinishedTab;//未完场tab
    private TextView finishedTab;//已完场tab

    private LinearLayout nullListLayout;

    /**
     * Given to the calendar activity so that the chosen date comes back here as a message.
     */
    private BasketballLiveHandler dateHandler = new BasketballLiveHandler(this);

    Handler handler = new Handler();
    /**
     * Built in onCreateView, posted by onResume with a 60-second delay and removed by onPause.
     */
    private Runnable refreshTask;

    int refreshCount = 0;
    /**
     * Every date change sets this true, so the next parseMatches picks a tab that has matches. A
     * manual tab click sets it false, so later reloads of the same day keep that tab.
     */
    private boolean autoSelectTab = true;//是否自动判断tab
    /**
     * Becomes true only when both ends of the range are non-empty; until then updateDateButtons
     * keeps both date controls enabled.
     */
    boolean hasDateRange = false;//是否有时间范围
    /**
     * Decides how requestFinish reads a reply: true means the date-range reply, false means a match
     * list. It starts true because onAttach requests the range first.
     */
    boolean fetchingDates = true;//是否请求时间范围
    /**
     * Starts at today and moves one day per control press, or to the calendar's choice.
     */
    private String currentDate = DateTools.getTodayDate();//当前时间
    /**
     * Checked in onClick before moving a day; updateDateButtons recomputes both flags after each
     * load.
     */
    boolean canGoPrevious = true;//能否后退
    boolean canGoNext = true;//能否前进

    @Override
    public void onAttach(Activity activity) {
        // The flag is set before the range request so its reply is parsed as dates; the match
        // request waits until that reply arrives.
        this.activity = activity;
        fetchingDates = true;
        queryFromServer(49);
        super.onAttach(activity);
    }

    @Override
    protected void requestFinish(JSONObject o) {
        super.requestFinish(o);
        if (fetchingDates) {
            parseDateRange(o);
        } else {
            parseMatches(o);
        }
    }

    @Override
    protected void requestError(String error) {
        super.requestError(error);
        // requestFinish does not run on failure, so the spinner is stopped here.
        refreshList.onRefreshComplete();
        // If the range request failed, the flag is cleared and currentDate is loaded without a
        // range, so hasDateRange stays false and navigation is not limited.
        if (fetchingDates) {
            fetchingDates = false;
            loadMatchesForDate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_football, container, false);
        initViews(view);
        setupRefresh();
        refreshTask = new BasketballLiveRefreshTask(this);
        return view;
    }

    private void initViews(View view) {
        lastDayView = (TextView) view.findViewById(R.id.tv_lastDay);//昨天（前一天）的按钮text控件
        nextDayView = (TextView) view.findViewById(R.id.tv_nextDay);//明天（后一天）的按钮text控件
        beforeLayout = (LinearLayout) view.findViewById(R.id.ll_before);
        calendarLayout = (LinearLayout) view.findViewById(R.id.ll_calendar);
        nextLayout = (LinearLayout) view.findViewById(R.id.ll_next);
        beforeLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        unfinishedTab = (TextView) view.findViewById(R.id.tv_weiwanchang);
        finishedTab = (TextView) view.findViewById(R.id.tv_yiwanchang);
        unfinishedTab.setOnClickListener(this);
        finishedTab.setOnClickListener(this);
        dateView = (TextView) view.findViewById(R.id.tv_calendar_data);

        refreshList = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        refreshList.setScrollLoadEnabled(false);
        refreshList.setPullLoadEnabled(false);
        listView = refreshList.getRefreshableView();

        adapter = new BasketballLiveAdapter(activity, unfinishedMatches);
        listView.setAdapter(adapter);

        nullListLayout = (LinearLayout) view.findViewById(R.id.lay_nullList);

        if (!AppTools.isConnectInternet()) {
            refreshList.setVisibility(View.GONE);
            nullListLayout.setOnClickListener(new BasketballLiveEmptyClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_before://手动选择前一天
                // Date moves return without redrawing the tabs here; parseMatches redraws them
                // when the reply arrives.
                if (!canGoPrevious) return;
                autoSelectTab = true;
                currentDate = DateTools.getLastDay(currentDate);
                loadMatchesForDate();
                return;
            case R.id.ll_calendar://手动选择日期
                autoSelectTab = true;
                // The picker gets the range bounds and the current date; its choice returns
                // through dateHandler.
                Calendar_Select_Activity.actionStart(activity, minDate, maxDate, currentDate, "选择日期", dateHandler);
                if (isAdded()) {
                    // The transition is applied to the parent of the hosting activity, and only
                    // while the fragment is attached.
                    activity.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);//右进左出的切换动画
                }
                return;
            case R.id.ll_next://手动选择后一天
                if (!canGoNext) return;
                autoSelectTab = true;
                currentDate = DateTools.getNextDay(currentDate);
                loadMatchesForDate();
                return;
            case R.id.tv_weiwanchang://未完场tab
                autoSelectTab = false;//手动选择table
                selectedTab = TAB_NOT_FINISHED;//选择R.id.tv_weiwanchang（未完场tab）按钮
                // Tab clicks only swap the list the adapter shows; no request is sent.
                adapter.setData(unfinishedMatches);
                break;
            case R.id.tv_yiwanchang://已完场tab
                autoSelectTab = false;
                selectedTab = TAB_FINISHED;//选择R.id.tv_yiwanchang（已完场tab）按钮
                adapter.setData(finishedMatches);
                break;
            default:
                break;
        }

        updateEmptyView();//判断更新无视图
        updateTabs();//底部导航切换
    }

    // 刷新adapter
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void updateDateButtons() {
        // Compares the day before currentDate with the day before minDate; when they match, the
        // previous control turns grey and canGoPrevious blocks onClick. The next control mirrors
        // this against maxDate.
        if (hasDateRange && DateTools.getLastDay(currentDate).equals(DateTools.getLastDay(minDate))) {//当前日期已是最早日期
            lastDayView.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            canGoPrevious = false;
        } else {
            lastDayView.setTextColor(Color.WHITE);//否则昨天（前一天）的按钮text控件为白色。不可点击改为可点击
            canGoPrevious = true;//可以后退
        }
        if (hasDateRange && DateTools.getNextDay(currentDate).equals(DateTools.getNextDay(maxDate))) {
            nextDayView.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
            canGoNext = false;
        } else {
            nextDayView.setTextColor(Color.WHITE);
            canGoNext = true;
        }
    }

    final void loadMatchesForDate() {//根据不同时间来请求比分列表
        // While the date-range reply is pending, its handler loads currentDate, so nothing is
        // sent here. The label shows the date followed by its weekday.
        if (fetchingDates) {
            return;
        }
        // fetchingDates is false at this point, so requestFinish hands this reply to parseMatches.
        queryFromServer(50, currentDate);
        dateView.setText(currentDate + DateTools.getWeekofday(currentDate));
        updateDateButtons();//更新日历加减按钮
    }

    private void setupRefresh() {
        updateRefreshTime();
        refreshList.setOnRefreshListener(new BasketballLiveRefreshListener(this));
    }

    private void parseMatches(JSONObject json) {
        try {
            if (json.has("code") && json.getInt("code") != 0) {
                if (json.has("msg")) {
                    showToast(json.getString("msg"));
                }
            } else if (json.has("resp")) {
                JSONArray respArray = json.getJSONArray("resp");
                // Both lists are cleared before filling. Each resp element fills only one list: an
                // element that has the unfinished key never reaches the finished branch, even if
                // it also holds finished matches.
                unfinishedMatches.clear();
                finishedMatches.clear();
                for (int i = 0; i < respArray.length(); i++) {
                    JSONObject group = respArray.getJSONObject(i);
                    if (group.has("未完场")) {
                        BasketballJsonParser.parseMatchList(group.getJSONArray("未完场"), unfinishedMatches);
                    } else if (group.has("已完场")) {
                        BasketballJsonParser.parseMatchList(group.getJSONArray("已完场"), finishedMatches);
                    }
                }
                //根据是否自动选择true或者false做不同逻辑处理
                //若想自动选择：未完场有比赛则显示未完场；没有则有已完场时显示已完场
                //否则：根据selectedTab判断是否显示未完场或者已完场
                if (autoSelectTab) {
                    // For example, zero unfinished and three finished matches selects the finished
                    // tab. If both lists are empty, selectedTab and the adapter's data are left
                    // untouched.
                    if (!unfinishedMatches.isEmpty()) {
                        selectedTab = TAB_NOT_FINISHED;
                        adapter.setData(unfinishedMatches);
                    } else if (!finishedMatches.isEmpty()) {
                        selectedTab = TAB_FINISHED;
                        adapter.setData(finishedMatches);
                    }
                } else {
                    if (selectedTab == TAB_NOT_FINISHED) {//根据selectedTab判断是否显示未完场
                        adapter.setData(unfinishedMatches);
                    } else if (selectedTab == TAB_FINISHED) {
                        adapter.setData(finishedMatches);
                    }
                }
                updateTabs();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every outcome, so the spinner stops and the empty view follows the adapter
            // count even after an error code.
            refreshList.onRefreshComplete();
            updateEmptyView();//判断更新无视图

        }
    }

    private void parseDateRange(JSONObject json) {
        try {
            if (json.has("code") && json.getInt("code") != 0) {
                if (json.has("msg")) {
                    AppTools.ToastShow(json.getString("msg"));
                }
            } else if (json.has("resp")) {
                JSONArray dateArray = json.getJSONArray("resp");
                // The first entry is taken as the earliest date and the last as the latest. An
                // empty array throws at index 0; the exception is caught and hasDateRange stays
                // false.
                minDate = dateArray.getJSONObject(0).getString("date");
                maxDate = dateArray.getJSONObject(dateArray.length() - 1).getString("date");
                if (!TextUtils.isEmpty(minDate) && !TextUtils.isEmpty(maxDate)) {
                    hasDateRange = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {//都执行
            // Clearing the flag first lets loadMatchesForDate pass its guard, so the day's matches
            // load whether or not the range parsed.
            fetchingDates = false;
            loadMatchesForDate();
        }
    }

    /**
     * 更新无比赛时的空视图，并且adapter更新数据
     */
    private void updateEmptyView() {
        // The placeholder is rebuilt on each call so images don't stack. The image is 90 dp
        // square, and any selectedTab other than TAB_NOT_FINISHED uses the finished image.
        if (adapter.getCount() == 0) {//如果adapter的count==0
            nullListLayout.removeAllViews();
            ImageView mImageView_noAttention = new ImageView(activity);
            mImageView_noAttention.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(90f), AppTools.dip2px(90f)));//logo自身高宽
            //根据未完场、已完场，显示不同的无数据图片
            if (selectedTab == TAB_NOT_FINISHED) {
                mImageView_noAttention.setBackgroundResource(R.drawable.weiwanchang_no_match);
            } else {
                mImageView_noAttention.setBackgroundResource(R.drawable.yiwanchang_no_match);
            }

            nullListLayout.addView(mImageView_noAttention);


            nullListLayout.setVisibility(View.VISIBLE);//无比赛时的显示
            adapter.notifyDataSetChanged();
        } else if (adapter.getCount() > 0) {
            nullListLayout.setVisibility(View.GONE);//无比赛时的显示
            refreshList.setVisibility(View.VISIBLE);
        }
    }

    private void updateTabs() {
        if (!isAdded())
            return;
        // Colours are set only for the two known tabs; a selectedTab of -1 leaves both as laid
        // out.
        if (selectedTab == TAB_NOT_FINISHED) {
            unfinishedTab.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnSelect));
            unfinishedTab.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextSelect));
            finishedTab.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnNotSelect));
            finishedTab.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextNotSelect));
        } else if (selectedTab == TAB_FINISHED) {
            unfinishedTab.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnNotSelect));
            unfinishedTab.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextNotSelect));
            finishedTab.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnSelect));
            finishedTab.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextSelect));
        }
    }

    final void updateRefreshTime() {//最后进入刷新时间，当前时间
        String lastUpdatedLabel = formatTime(System.currentTimeMillis());
        refreshList.setLastUpdatedLabel(lastUpdatedLabel);
    }

    private String formatTime(long time) {
        return 0 == time ? "" : DateTools.simpleDateFormat.format(new Date(time));
    }

    private void showToast(String msg) {
        AppTools.ToastShow(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        // Redraws whatever the adapter holds now, before the reload reply replaces it.
        adapter.notifyDataSetChanged();

        // While the range request is still pending, parseDateRange will load the day, so loading
        // here is skipped.
        if (!fetchingDates) {
            loadMatchesForDate();
        }
        // Polling restarts on each resume; the matching removeCallbacks is in onPause.
        handler.postDelayed(refreshTask, 60000);

    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        handler.removeCallbacks(refreshTask);
    }

    /**
     * 解决内存泄露 使用静态内部类对Handler进行实现。静态类不可访问外部非静态成员变量和方法，需要的话可通过外部内弱引用包装类来访问。
     */
    static class BasketballLiveHandler extends Handler {
        WeakReference<Live_Basketball_Fragment> fragmentRef;

        BasketballLiveHandler(Live_Basketball_Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Live_Basketball_Fragment fragment = fragmentRef.get();
            // msg.obj carries the chosen date string. The old day's rows are cleared before the
            // request so they are not shown while it is pending.
            fragment.currentDate = (String) msg.obj;//日历页面选择的日期
            fragment.adapter.clearData();
            fragment.adapter.notifyDataSetChanged();
            fragment.loadMatchesForDate();
        }
    }
}
