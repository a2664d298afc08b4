/*
 * Shows one day's basketball schedule, split into unfinished and finished matches, with day-by-day
 * and calendar navigation. onAttach sends the first query, and its reply goes through
 * requestFinish to parseResultForFirst. That method stores the previous, current and next dates
 * and then calls dateChoice to query that date's matches. Every later reply goes to parseResult,
 * which refills both match lists, picks the tab to show and adds or removes the ad header. The
 * back, forward and calendar controls, the calendar handler and pull-to-refresh all set or reuse
 * currentDate and call dateChoice again, while currentTab, autofit and the arrow flags are state
 * shared by parseResult, onClick and setArrowLogic.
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
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.MatchListAdapter;
import com.belvedor.activity.main.Calendar_Select_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.BasketballJsonParser;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calender_Basketball_Match_Fragment extends  BaseFragment  implements View.OnClickListener{
	/**
	 * 赛程查看页面
	 */
	private Activity activity;

	/**
	 * Shared by both tabs; setData switches which of the two match lists it shows.
	 */
	MatchListAdapter adapter;
	private PinnedSectionListView listView;
	private PullToRefreshPinnedSectionListView pullRefreshList;
	private TextView tvNext, tvLast, tvCalendarData;
	private TextView tvWeiWanchang, tvYiWanchang;
	private LinearLayout llBefore, llNext;
	private LinearLayout llCalendar;

	private  TextView adText;
	private LinearLayout nullList;
	private LinearLayout nullList_out;

	public static final int TAB_UNFINISHED = 0;
	public static final int TAB_FINISHED = 1;

	/**
	 * prevDate and nextDate are set only from the first reply's three-entry array and bound how
	 * far the arrows may go; they stay null if that array has any other length.
	 */
	private String prevDate;
	private String nextDate;
	private Handler calendarHandler;
	String currentDate;

	private ArrayList<JC_Result_Basketball_Bean> weiMatchList = new ArrayList<JC_Result_Basketball_Bean>();
	private ArrayList<JC_Result_Basketball_Bean> yiMatchList = new ArrayList<JC_Result_Basketball_Bean>();
	/**
	 * Stays -1 until a reply or a tab click picks a tab, so until then reloadTab styles neither
	 * tab and ListNullTip falls through to the finished-match image.
	 */
	private int currentTab = -1;

	/**
	 * Decides whether requestFinish sends a reply to parseResultForFirst or to parseResult;
	 * onAttach sets it again so each attach starts with the date-range query.
	 */
	boolean firstEntry = true;// 第一次进入Fragment
	/**
	 * When true, the next reply selects the first non-empty tab. Date changes set it, and a manual
	 * tab click clears it so later refreshes keep that tab.
	 */
	private boolean autofit = true;// 是否自动适配
	private final String pageName = "";

	private View head;
	/**
	 * True only when both bounding dates arrived; while false, setArrowLogic leaves both arrows
	 * enabled.
	 */
	boolean hasCalendar = false;// 是否获得赛程
	boolean arrowLogic_LastDay = true;// 赛程上一期
	boolean arrowLogic_NextDay = true;// 赛程下一期

	@Override
	protected void requestFinish(JSONObject result) {

		super.requestFinish(result);// 加载状态
		// The first reply after attach carries the date range rather than matches, so it needs its
		// own parser.
		if (firstEntry) {
			parseResultForFirst(result);
			firstEntry = false;
		} else {
			parseResult(result);
		}
	}

	@Override
	protected void requestError(String message) {

		super.requestError(message);// 加载状态
		// Stops the pull-to-refresh spinner so a failed request does not leave it running.
		pullRefreshList.onPullDownRefreshComplete();
	}

	{
		// Instance initializer, run when the fragment is constructed, so the handler exists before
		// onClick passes it to Calendar_Select_Activity. Message what 0 must carry the chosen date
		// string in obj and switches to that date with autofit on; other what values are ignored.
		calendarHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					autofit = true;
					currentDate = (String) msg.obj;
					dateChoice();
					break;
				}
				}
			}
		};
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
		firstEntry = true;
		// The reply to this request arrives in requestFinish while firstEntry is still true.
		queryFromServer(49);
	}

	/**
	 * 获取初始日期
	 *
	 */
	private void parseResultForFirst(JSONObject result) {
		try {
			// A reply without a code counts as success; a nonzero code only shows the server
			// message and leaves the dates unset.
			if (result.has("code") && result.getInt("code") != 0) {
				if (result.has("msg")) {
					AppTools.ToastShow(result.getString("msg"));
				}
			} else {
				if (result.has("resp")) {
					JSONArray resp = result.getJSONArray("resp");
					// Entries 0, 1 and 2 are read as previous, current and next date; any other
					// length leaves all three fields as they were.
					if (resp.length() == 3) {
						prevDate = resp.getJSONObject(0).getString("date");
						currentDate = resp.getJSONObject(1).getString("date");
						nextDate = resp.getJSONObject(2).getString("date");
					}
					if (!TextUtils.isEmpty(currentDate)) {
						tvCalendarData.setText(currentDate);
					} else {
						tvCalendarData.setText(DateTools.getTodayDate());
					}
					if (!TextUtils.isEmpty(prevDate)
							&& !TextUtils.isEmpty(nextDate)) {
						hasCalendar = true;
					}
					nullList_out.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			firstEntry = false;
			if (TextUtils.isEmpty(currentDate)) {
				currentDate = DateTools.getTodayDate();
			}
			dateChoice();
		}
	}

	/**
	 * 解析结果
	 *
	 */
	private void parseResult(JSONObject result) {
		try {
			// Same code check as parseResultForFirst; on an error code the lists, tab and header
			// keep their previous state.
			if (result.has("code") && result.getInt("code") != 0) {
				if (result.has("msg")) {
					AppTools.ToastShow(result.getString("msg"));
				}
			} else {
				if (result.has("resp")) {
					// With no ad the header is removed from the list and the ad text cleared. A
					// reply with ad text, or the tab handlers in onClick while there is ad text,
					// add it back.
					if(result.has("ad") && !TextUtils.isEmpty(result.getString("ad"))) {
						adText.setText(result.getString("ad"));
						if(listView.getHeaderViewsCount() == 0)
							listView.addHeaderView(head);
					}else {
						adText.setText("");
						listView.removeHeaderView(head);
					}
					JSONArray resp = result.getJSONArray("resp");
					// Both lists are emptied before parsing, so each reply fully replaces the
					// previous day's matches.
					weiMatchList.clear();
					yiMatchList.clear();

					for (int i = 0; i < resp.length(); i++) {
						JSONObject itemObj = resp.getJSONObject(i);
						// 未完场
						if (itemObj.has("未完场")) {
							JSONArray array = itemObj.getJSONArray("未完场");
							BasketballJsonParser.parseMatchList(array, weiMatchList);
						} else if (itemObj.has("已完场")) {
							JSONArray array = itemObj.getJSONArray("已完场");
							BasketballJsonParser.parseMatchList(array, yiMatchList);
						}
					}

					// Example: 0 unfinished and 5 finished matches with autofit on selects
					// TAB_FINISHED. If both lists are empty, neither currentTab nor the adapter's
					// list is switched.
					if (autofit) {
						if (!weiMatchList.isEmpty()) {
							currentTab = TAB_UNFINISHED;
							adapter.setData(weiMatchList);
						} else if (!yiMatchList.isEmpty()) {
							currentTab = TAB_FINISHED;
							adapter.setData(yiMatchList);
						}
					} else {
						// After a manual tab click the user's tab is kept, even if it is now
						// empty.
						if (currentTab == TAB_UNFINISHED) {
							adapter.setData(weiMatchList);
						} else if (currentTab == TAB_FINISHED) {
							adapter.setData(yiMatchList);
						}
					}
					reloadTab();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// Notice the stop of the refresh
			pullRefreshList.onPullDownRefreshComplete();
			// Runs after every reply, including failed ones, so the empty placeholder follows
			// whatever the adapter now holds.
			ListNullTip();
		}
	}

	private void ListNullTip() {

		// removeAllViews before adding the image keeps repeated calls from stacking placeholders.
		if (adapter.getCount() == 0) {
			nullList.removeAllViews();
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(90.0F), AppTools
					.dip2px(90.0F)));
			if (currentTab == TAB_UNFINISHED) {
				imageView.setBackgroundResource(R.drawable.weiwanchang_no_match);
			} else {
				imageView
						.setBackgroundResource(R.drawable.yiwanchang_no_match);
			}
			nullList.addView(imageView);
			nullList.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			nullList.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据日期刷新Page
	 */
	final void dateChoice() {

		// Callers must set currentDate first. The query goes out before the scroll reset, the
		// label with its weekday and the arrow update, and setArrowLogic reads the new date.
		queryFromServer(50, currentDate);
		listView.setSelection(0);
		tvCalendarData
				.setText(currentDate + DateTools.getWeekofday(currentDate));
		setArrowLogic();
		updateRefreshTime();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		final View V = inflater.inflate(R.layout.fragment_calander_all,
				container, false);

		tvLast = (TextView) V.findViewById(R.id.tv_lastDay);
		tvLast.setText("上一期");
		tvNext = (TextView) V.findViewById(R.id.tv_nextDay);
		tvNext.setText("下一期");
		tvCalendarData = (TextView) V.findViewById(R.id.tv_calendar_data);
		llBefore = (LinearLayout) V.findViewById(R.id.ll_before);
		llCalendar = (LinearLayout) V.findViewById(R.id.ll_calendar);
		llNext = (LinearLayout) V.findViewById(R.id.ll_next);
		llBefore.setOnClickListener(this);
		llCalendar.setOnClickListener(this);
		llNext.setOnClickListener(this);

		tvWeiWanchang = (TextView) V.findViewById(R.id.tv_weiwanchang);
		tvYiWanchang = (TextView) V.findViewById(R.id.tv_yiwanchang);
		tvWeiWanchang.setOnClickListener(this);
		tvYiWanchang.setOnClickListener(this);

		nullList = (LinearLayout) V.findViewById(R.id.lay_nullList);
		nullList_out = (LinearLayout) V.findViewById(R.id.lay_nullList_out);
		// Connectivity is checked only here; only when offline at creation does tapping the empty
		// area close the activity.
		if(!AppTools.isConnectInternet()) {
			nullList_out.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}

		pullRefreshList = (PullToRefreshPinnedSectionListView) V.findViewById(R.id.pullToRefreshPinnedSectionListView);
		pullRefreshList.setScrollLoadEnabled(false);
		pullRefreshList.setPullLoadEnabled(false);
		listView = pullRefreshList.getRefreshableView();
		listView.setShadowVisible(false);
		// The adapter starts on the unfinished list, which stays empty until a match reply fills
		// it.
		adapter = new MatchListAdapter(activity, weiMatchList, 1);
		head = LayoutInflater.from(activity).inflate(R.layout.match_list_header, null);
		adText = (TextView) head.findViewById(R.id.tv_ad);
		// The ad header is added up front; parseResult removes it when a reply carries no ad text.
		listView.addHeaderView(head);
		listView.setAdapter(adapter);

		updateRefreshTime();

		pullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<PinnedSectionListView> refreshView) {
						updateRefreshTime();

						// Reloads the current date without touching autofit, so the tab mode
						// already in force is kept.
						dateChoice();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<PinnedSectionListView> refreshView) {
					}
				});

		return V;
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_before:
			// Does nothing once setArrowLogic has marked the shown date as the earliest one in
			// range.
			if (arrowLogic_LastDay) {
				autofit = true;
				currentDate = DateTools.getLastDay(currentDate);
				dateChoice();
			}
			return;
		case R.id.ll_calendar:
			autofit = true;
			// The handler is how the picked date comes back; prevDate and nextDate give the range
			// to offer.
			Calendar_Select_Activity.actionStart(activity, prevDate, nextDate,
					currentDate, "选择日期", calendarHandler);
			if (isAdded())
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			return;
		case R.id.ll_next:
			if (arrowLogic_NextDay) {
				autofit = true;
				currentDate = DateTools.getNextDay(currentDate);
				dateChoice();
			}
			return;
		case R.id.tv_weiwanchang:
			// Switches between already-loaded lists without a new request; autofit off makes the
			// next reply for this date keep this tab.
			autofit = false;
			currentTab = TAB_UNFINISHED;
			adapter.setData(weiMatchList);
			listView.setSelection(0);
			// The ad header is shown only above a non-empty list, and only with ad text.
			if(weiMatchList.size() > 0)
			{
				if(listView.getHeaderViewsCount() == 0 && !TextUtils.isEmpty(adText.getText()))
				{
					listView.addHeaderView(head);

				}
			}else
			{
				if(listView.getHeaderViewsCount() > 0) {
					listView.removeHeaderView(head);
				}
			}
			break;
		case R.id.tv_yiwanchang:
			autofit = false;
			currentTab = TAB_FINISHED;
			adapter.setData(yiMatchList);
			listView.setSelection(0);
			if(yiMatchList.size() > 0)
			{
				if(listView.getHeaderViewsCount() == 0 && !TextUtils.isEmpty(adText.getText()))
				{
					listView.addHeaderView(head);
				}
			}else
			{
				if(listView.getHeaderViewsCount() > 0) {
					listView.removeHeaderView(head);
				}
			}
			break;

		}
		// Also runs after date navigation, before that date's reply arrives, so the tab styling
		// and placeholder reflect the old lists until then.
		reloadTab();
		ListNullTip();
	}

	private void reloadTab() {
		// Only while attached. With currentTab at -1 neither branch runs and the tabs keep their
		// layout colors.
		if(this.isAdded()) {
		if (currentTab == TAB_UNFINISHED) {
			tvWeiWanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnSelect));
			tvWeiWanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextSelect));
			tvYiWanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnNotSelect));
			tvYiWanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextNotSelect));
		} else if (currentTab == TAB_FINISHED) {
			tvWeiWanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnNotSelect));
			tvWeiWanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextNotSelect));
			tvYiWanchang.setBackgroundColor(AppApplication.getApp().getResources().getColor(R.color.liveBtnSelect));
			tvYiWanchang.setTextColor(AppApplication.getApp().getResources().getColor(R.color.liveTextSelect));
		}
		}
	}

	/**
	 * 设置箭头逻辑
	 */
	private void setArrowLogic() {
		if (hasCalendar) {
			// The back arrow is greyed and blocked when DateTools.getLastDay gives the same result
			// for currentDate and prevDate, taken as the shown date being the first in range. The
			// forward arrow is checked the same way against nextDate with getNextDay.
			if (DateTools.getLastDay(currentDate).equals(
					DateTools.getLastDay(prevDate))) {
				tvLast.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
				arrowLogic_LastDay = false;
			} else {
				tvLast.setTextColor(Color.WHITE);
				arrowLogic_LastDay = true;
			}
			if (DateTools.getNextDay(currentDate).equals(
							DateTools.getNextDay(nextDate))) {
				tvNext.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
				arrowLogic_NextDay = false;
			} else {
				tvNext.setTextColor(Color.WHITE);
				arrowLogic_NextDay = true;
			}
		} else {
			tvLast.setTextColor(Color.WHITE);
			tvNext.setTextColor(Color.WHITE);
			arrowLogic_LastDay = true;
			arrowLogic_NextDay = true;
		}
	}

	/**
	 * 更新刷新时间
	 */
	private void updateRefreshTime() {
		String label = formatTime(System.currentTimeMillis());
		pullRefreshList.setLastUpdatedLabel(label);
	}

	private String formatTime(long time) {
		// A zero time gives an empty label; only the current time is passed here, so
		// DateTools.simpleDateFormat always formats it.
		return (0 == time) ? "" : DateTools.simpleDateFormat
				.format(new java.util.Date(time));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking pairs onPageStart here with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
}
