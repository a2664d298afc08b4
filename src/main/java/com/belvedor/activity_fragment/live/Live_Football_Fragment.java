/*
 * Shows live football scores for one selected day, split into unfinished and finished matches that
 * the user switches between with two tabs. On attach it first asks the server for the allowed date
 * range (request 43). Only after that reply is handled, or has failed, does sendHttpRequest let
 * match requests (request 42 for selectDate) through. isCalendarHttp is what routes each reply in
 * requestFinish to the range parser or the match parser. Previous-day, next-day, the calendar
 * picker, pull-down and a one-minute timer while resumed all go through sendHttpRequest. The match
 * parser refills both lists, picks which one the adapter shows, then updates the tab highlight and
 * the empty-state image.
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
import com.belvedor.activity.main.Calendar_Select_Activity;
import com.belvedor.adapters.ListViewAdapter_Live_Football;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足球比分直播
 */
public class Live_Football_Fragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private final String mPageName = "Live_Football_Fragment";

	// 上一日，选择日期，下一日
	private LinearLayout ll_before;
	private LinearLayout ll_calendar;
	private LinearLayout ll_next;
	private TextView tv_lastDay;
	private TextView tv_nextDay;
	private TextView tv_weiwanchang;
	private TextView tv_yiwanchang;
	private TextView tv_calendar_data; // 选中日期及星期

	// 显示数据的ListView
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout lay_nullList; // 无网络、无赛事时显示
	private ListView listView;
	private ListViewAdapter_Live_Football adapterLive;

	// 赛事状态，0未完场，1已完场
	private int nowMatchStatus = -1;
	/**
	 * nowMatchStatus starts at -1, meaning no tab chosen yet; with -1 setTextViewStatus highlights
	 * neither tab and the empty image uses the finished variant.
	 */
	public static final int matchNoGone = 0;
	public static final int matchGone = 1;

	private Activity activity;

	// 数据集合
	private ArrayList<JC_Result_Bean> resultBeans_weiwanchang = new ArrayList<JC_Result_Bean>();
	/**
	 * Both lists are cleared and refilled on each successful match reply, so a tab tap in onClick
	 * shows the latest reply's data without a new request.
	 */
	private ArrayList<JC_Result_Bean> resultBeans_yiwanchang = new ArrayList<JC_Result_Bean>();

	/**
	 * mHandler drives only the one-minute refresh timer; picker results arrive on the separate
	 * handler field.
	 */
	private Handler mHandler = new Handler();
	private Runnable runnable;
	/**
	 * Only compared with 0, to tell the first timer run from later ones.
	 */
	private int refreshCount = 0;

	/**
	 * True after previous, next or calendar, false after a tab tap; getMatchData uses it to decide
	 * whether to auto-pick a tab or keep the user's. Starting true makes the first load auto-pick.
	 */
	private boolean isChangeDate = true; // 日期是否发生改变

	boolean isHasDateRange = false; // 服务器是否返回了日期范围
	/**
	 * While true, sendHttpRequest refuses to send and requestFinish treats the next reply as the
	 * date range.
	 */
	private boolean isCalendarHttp = true; // 是否是获取日期范围的网络请求
	/**
	 * Set once when the fragment object is built; moved afterwards by the day buttons and the
	 * picker.
	 */
	private String selectDate = DateTools.getTodayDate(); // 当前选中的日期

	/**
	 * Recomputed by setCanClickBeforOrNext after each match request is sent.
	 */
	boolean isCanClickBefore = true; // 是否可点击前一天
	boolean isCanClickNext = true; // 是否可点击下一天

	/**
	 * Stay null until a two-element range arrives; passed unchanged to the picker.
	 */
	private String startDate; // 服务器返回的日期范围
	private String endDate; // 服务器返回的日期范围

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;

		isCalendarHttp = true;
		// The reply later calls sendHttpRequest, which touches listView and text views, so this
		// relies on onCreateView having run before the reply is handled.
		queryFromServer(43);

		super.onAttach(activity);
	}

	@Override
	protected void requestFinish(JSONObject result) {
		super.requestFinish(result);
		if (isCalendarHttp) {
			getCalendarDate(result);
			// getCalendarDate has already cleared the flag in its finally block before sending the
			// match request.
			isCalendarHttp = false;
		} else {
			getMatchData(result);
		}
	}

	@Override
	protected void requestError(String errorInfo) {
		super.requestError(errorInfo);
		// Clearing the flag lets later taps, pulls and timer ticks send match requests even when
		// the range request failed.
		isCalendarHttp = false;
		pullToRefreshListView.onPullDownRefreshComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_football, container, false);
		initView(view);
		setRefreshListener();

		// Posted with a one-minute delay from onResume and removed in onPause, so polling only
		// runs while the fragment is resumed.
		runnable = new Runnable() {
			@Override
			public void run() {
				// 首次执行时移除已排队的回调
				if (refreshCount == 0) {
					mHandler.removeCallbacks(this);
				}

				sendHttpRequest();

				// 每分钟刷新一次
				refreshCount++;
				// Reschedules itself every 60000 ms (one minute); refreshCount keeps growing and is
				// only checked against 0.
				mHandler.postDelayed(this, 60000);
			}
		};
		return view;
	}

	private void initView(View view) {
		tv_lastDay = (TextView) view.findViewById(R.id.tv_lastDay);
		tv_nextDay = (TextView) view.findViewById(R.id.tv_nextDay);

		ll_before = (LinearLayout) view.findViewById(R.id.ll_before);
		ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
		ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
		ll_before.setOnClickListener(this);
		ll_calendar.setOnClickListener(this);
		ll_next.setOnClickListener(this);

		// 完场和未完场
		tv_weiwanchang = (TextView) view.findViewById(R.id.tv_weiwanchang);
		tv_yiwanchang = (TextView) view.findViewById(R.id.tv_yiwanchang);
		tv_weiwanchang.setOnClickListener(this);
		tv_yiwanchang.setOnClickListener(this);

		tv_calendar_data = (TextView) view.findViewById(R.id.tv_calendar_data);

		// 赛事列表
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		// Only pull-down refresh is used; loading on scroll or pull-up is off, matching the empty
		// onPullUpToRefresh.
		pullToRefreshListView.setScrollLoadEnabled(false);
		pullToRefreshListView.setPullLoadEnabled(false);
		listView = pullToRefreshListView.getRefreshableView();
		// The adapter starts on the unfinished list; getMatchData and the tab taps later change
		// what it shows.
		adapterLive = new ListViewAdapter_Live_Football(activity, resultBeans_weiwanchang);
		listView.setAdapter(adapterLive);

		lay_nullList = (LinearLayout) view.findViewById(R.id.lay_nullList);
		// 没网时的处理
		if (!AppTools.isConnectInternet()) {
			pullToRefreshListView.setVisibility(View.GONE);
			// 点击重新加载
			lay_nullList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isCalendarHttp = true;
					queryFromServer(43);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_before:

			// Becomes false at the start of the server range; without a range it stays true.
			if (isCanClickBefore) {
				isChangeDate = true;
				selectDate = DateTools.getLastDay(selectDate);
				sendHttpRequest();
			}

			// Date changes return early: the tab highlight and empty image are updated only once
			// the new day's reply is parsed in getMatchData.
			return;
		case R.id.ll_calendar:

			isChangeDate = true;
			// 传至跳转的Activity的目标日期
			Calendar_Select_Activity.actionStart(activity, startDate, endDate, selectDate, "选择日期", handler);
			if (isAdded()) { // 仅在已添加到Activity时设置过渡动画
				// The transition is set on the parent of the host activity, so this path expects
				// the host activity to have one.
				activity.getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);// 启动窗口动画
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

			// Tab taps swap between already parsed lists with no network request, and mark the
			// choice so later refreshes keep this tab.
			isChangeDate = false;
			nowMatchStatus = matchNoGone;
			adapterLive.refresh(resultBeans_weiwanchang);

			break;
		case R.id.tv_yiwanchang:

			isChangeDate = false;
			nowMatchStatus = matchGone;
			adapterLive.refresh(resultBeans_yiwanchang);

			break;

		default:
			break;
		}

		setLay_nullListStatus();
		setTextViewStatus();
	}

	private void setCanClickBeforOrNext() {
		// Compares the day before selectDate with the day before startDate, so the previous-day
		// button turns grey and stops working once selectDate reaches the first day of the range;
		// the next-day check mirrors this with endDate. Without a range both buttons stay white
		// and active.
		if (isHasDateRange && DateTools.getLastDay(selectDate).equals(DateTools.getLastDay(startDate))) {
			// 如果有日期范围，且点了前一天时的日期与日期范围的前一天相同，说明不能再点击前一天了
			tv_lastDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
			isCanClickBefore = false;
		} else {
			tv_lastDay.setTextColor(Color.WHITE);
			isCanClickBefore = true;
		}
		if (isHasDateRange && DateTools.getNextDay(selectDate).equals(DateTools.getNextDay(endDate))) {
			// 如果有日期范围，且点了后一天时的日期与日期范围的后一天相同，说明不能再点击后一天了
			tv_nextDay.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text999));
			isCanClickNext = false;
		} else {
			tv_nextDay.setTextColor(Color.WHITE);
			isCanClickNext = true;
		}
	}

	private void sendHttpRequest() {
		if (isCalendarHttp) {
			// The date-range reply is still pending; its handler sends this request for selectDate.
			return;
		}
		queryFromServer(42, selectDate);
		// Scrolls to the top and shows the date plus weekday before the reply arrives, then
		// updates which day buttons are usable for the new selectDate.
		listView.setSelection(0);
		tv_calendar_data.setText(selectDate + DateTools.getWeekofday(selectDate));
		setCanClickBeforOrNext();
	}

	/**
	 * 日历选择器
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The old rows are cleared first so the previous day's matches do not stay on screen
			// while the new request is pending.
			selectDate = (String) msg.obj;
			adapterLive.clearList();
			adapterLive.notifyDataSetChanged();
			sendHttpRequest();
		}
	};

	private void setRefreshListener() {
		setLastUpdateTime();
		// The update label is set when the listener is installed and again on each pull, not when
		// the reply arrives.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				sendHttpRequest();
				setLastUpdateTime();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

	}

	/**
	 * 解析赛事信息
	 * 
	 * @param result
	 */
	private void getMatchData(JSONObject result) {
		try {
			// A reply with no code, or with code 0, counts as success; otherwise its msg, if
			// present, is shown as a toast.
			if (!result.has("code") || result.getInt("code") == 0) {
				if (result.has("resp")) {
					JSONArray jsonArray = result.getJSONArray("resp");

					// Both lists are emptied before parsing so repeated refreshes replace the rows
					// rather than append to them.
					resultBeans_weiwanchang.clear();
					resultBeans_yiwanchang.clear();

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						// 未完场
						if (jsonObject.has("未完场")) {
							JSONArray jsonArray_weiwanchang = jsonObject.getJSONArray("未完场");
							ParseJsonFootballTools.getLiveFootballList(jsonArray_weiwanchang, resultBeans_weiwanchang);
						}
						// 已完场
						else if (jsonObject.has("已完场")) {
							JSONArray jsonArray_yiwanchang = jsonObject.getJSONArray("已完场");
							ParseJsonFootballTools.getLiveFootballList(jsonArray_yiwanchang, resultBeans_yiwanchang);
						}
					}

					/*
					 * 如果日期发生了改变 1、如果有未完场的，则展示未完场的 2、如果没有，则展示已完场的，否则空白
					 */
					if (isChangeDate) {
						// Example: after moving to the next day, zero unfinished and five finished
						// matches switch the view to the finished tab; if both lists are empty, no
						// refresh call is made and nowMatchStatus is left unchanged.
						if (!resultBeans_weiwanchang.isEmpty()) {
							nowMatchStatus = matchNoGone;
							adapterLive.refresh(resultBeans_weiwanchang);
						} else if (!resultBeans_yiwanchang.isEmpty()) {
							nowMatchStatus = matchGone;
							adapterLive.refresh(resultBeans_yiwanchang);
						}
					} else {
						/*
						 * 如果日期没有发生变化
						 * 1、如果nowMatchStatus=-1，说明是最开始加载或重新加载
						 * 2、其他情况是，用户选择了未完场或已完场，则选中的一直不变
						 */
						if (nowMatchStatus == matchNoGone) {
							// With nowMatchStatus still -1, neither branch runs and the adapter is
							// left as it is.
							adapterLive.refresh(resultBeans_weiwanchang);
						} else if (nowMatchStatus == matchGone) {
							adapterLive.refresh(resultBeans_yiwanchang);
						}
					}
					setTextViewStatus();
				}
			} else {
				if (result.has("msg")) {
					String msg = result.getString("msg");
					showText(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, on an error code and on a JSON error alike, so the pull-down
			// spinner always stops and the empty image follows the adapter count.
			pullToRefreshListView.onPullDownRefreshComplete();
			setLay_nullListStatus();
		}
	}

	private void getCalendarDate(JSONObject result) {
		try {
			if (!result.has("code") || result.getInt("code") == 0) {
				if (result.has("resp")) {
					JSONArray jsonArray = result.getJSONArray("resp");

					// Any length other than two leaves startDate and endDate unchanged, so
					// isHasDateRange only turns true once a two-date reply has arrived.
					if (jsonArray.length() == 2) {
						startDate = jsonArray.getString(0);
						endDate = jsonArray.getString(1);
					}

					if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
						isHasDateRange = true;
					}
				}
			} else {
				if (result.has("msg")) {
					String msg = result.getString("msg");
					AppTools.ToastShow(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			isCalendarHttp = false;
			// The match request is sent even when the range reply carried an error, so the list
			// still loads without a range.
			sendHttpRequest();
		}
	}

	/**
	 * 设置无赛事时的图片显示
	 */
	private void setLay_nullListStatus() {
		if (adapterLive.getCount() == 0) {
			// Old placeholder views are removed first so repeated calls do not stack images; the
			// finished image is used both for matchGone and for the initial -1 state.
			lay_nullList.removeAllViews();
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(90), AppTools.dip2px(90)));
			if (nowMatchStatus == matchNoGone) {
				imageView.setBackgroundResource(R.drawable.weiwanchang_no_match);
			} else {
				imageView.setBackgroundResource(R.drawable.yiwanchang_no_match);
			}

			lay_nullList.addView(imageView);
			lay_nullList.setVisibility(View.VISIBLE);

			adapterLive.notifyDataSetChanged();
		} else if (adapterLive.getCount() > 0) {
			lay_nullList.setVisibility(View.GONE);
			// Shows the list again, which initView hides when there is no connection.
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	private void setTextViewStatus() {
		// Skips styling unless the fragment is attached; with status -1 both tabs keep their
		// layout colours.
		if (isAdded()) {
			if (nowMatchStatus == matchNoGone) {
				tv_weiwanchang.setBackgroundColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveBtnSelect));
				tv_weiwanchang.setTextColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveTextSelect));

				tv_yiwanchang.setBackgroundColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveBtnNotSelect));
				tv_yiwanchang.setTextColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveTextNotSelect));
			} else if (nowMatchStatus == matchGone) {
				tv_weiwanchang.setBackgroundColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveBtnNotSelect));
				tv_weiwanchang.setTextColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveTextNotSelect));

				tv_yiwanchang.setBackgroundColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveBtnSelect));
				tv_yiwanchang.setTextColor(AppApplication.getApp().getResources()
						.getColor(R.color.liveTextSelect));
			}
		}
	}

	/**
	 * 设置刷新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted epoch date.
		if (0 == time) {
			return "";
		}
		return DateTools.simpleDateFormat.format(new Date(time));
	}

	/**
	 * 吐丝提示
	 * 
	 * @param text
	 *            提示内容
	 */
	private void showText(String text) {
		AppTools.ToastShow(text);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		adapterLive.notifyDataSetChanged();
		// The first timer run comes one minute after resuming; the runnable then reschedules
		// itself.
		mHandler.postDelayed(runnable, 60000);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		// Stops the timer chain so no requests are sent while paused.
		mHandler.removeCallbacks(runnable);
	}
}
