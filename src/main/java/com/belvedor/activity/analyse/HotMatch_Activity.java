/*
 * Shows football matches in a pull-to-refresh list with pinned date sections, titled from the
 * intent's "title" extra. Opening the screen starts a pull refresh. A pull-down, or a tap on the
 * empty layout when offline at start, calls queryFromServer(40). Replies arrive in requestFinish
 * or requestError. getMatchData flattens each date group and its matches into one bean list: a
 * group bean followed by its child beans. The adapter renders these as pinned headers and rows.
 * Each successful reply ends the refresh animation and switches between the list and an
 * empty-state layout.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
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

public class HotMatch_Activity extends BaseBackActivity {
	/**
	 * Page name reported to Umeng in onResume and onPause.
	 */
	private final String mPageName = "HotMatch_Activity";
	/** 页面标题 */
	private String title;

	/** PullListView 和 adapter */
	private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
	/**
	 * The inner list, taken from the pull-to-refresh wrapper.
	 */
	private PinnedSectionListView pinnedSectionListView; // 实际的listView
	/** 返回数据结果 */
	private List<JC_Result_Bean> resultBeans = new ArrayList<JC_Result_Bean>();
	private ListViewAdapter_MatchList_Football_Date pinnedAdapter;
	private Intent intent;
	/** 如果数据为空显示的布局 */
	private LinearLayout lay_nullList;
	/**
	 * Header text, filled from the reply's "ad" field.
	 */
	private TextView tv_ad;

	@Override
	protected void requestFinish(JSONObject result) {
		// Successful replies are parsed and shown by getMatchData.
		super.requestFinish(result);
		getMatchData(result);
	}

	@Override
	protected void requestError(String errorMeesage) {
		// On error only the refresh animation is stopped. The current list and the empty-state
		// view stay as they were.
		super.requestError(errorMeesage);
		pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_data);
		intent = getIntent();
		title = intent.getStringExtra("title");
		initPullListView();
		setRefreshListener();
	}

	/**
	 * 初始化listView
	 */
	private void initPullListView() {
		TextView tv_title = (TextView) findViewById(R.id.activity_title);
		tv_title.setText(title);

		lay_nullList = (LinearLayout) findViewById(R.id.lay_nullList);
		// The retry tap is attached only when there is no connection at creation time. If the
		// device is online then, the empty layout never becomes clickable.
		if (!AppTools.isConnectInternet()) {
			lay_nullList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					queryFromServer(40);
					setLastUpdateTime();
				}
			});
		}

		pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
		// Load-more is switched off for both scroll and pull-up, so only pull-down refresh is
		// left.
		pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
		pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
		pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
		pinnedSectionListView.setShadowVisible(false);
		// The adapter keeps a reference to resultBeans. Updates must change this same list in
		// place and then call notifyDataSetChanged, not assign a new list.
		pinnedAdapter = new ListViewAdapter_MatchList_Football_Date(this, resultBeans, null, true, AppTag.isCommon);

		// The header is added before setAdapter, which older ListView versions require.
		View view = LayoutInflater.from(this).inflate(R.layout.match_list_header, null);
		tv_ad = (TextView) view.findViewById(R.id.tv_ad);
		pinnedSectionListView.addHeaderView(view);
		pinnedSectionListView.setAdapter(pinnedAdapter);
	}

	/**
	 * 设置 listView 的刷新监听器
	 */
	private void setRefreshListener() {
		// 设置刷新的方式
		pullToRefreshPinnedSectionListView.doPullRefreshing(true, 100);
		// The label shows the time the refresh started, not the time the reply arrived.
		setLastUpdateTime();

		pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-down requests data again and updates the refresh time label.
				queryFromServer(40);
				setLastUpdateTime();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// PullUp的情况不存在
			}
		});
	}

	/**
	 * 请求结束后获取到比赛数据,并更新到界面
	 */
	private void getMatchData(JSONObject result) {
		try {
			// A reply with no "code" counts as success. A non-zero code shows "msg" if present and
			// returns, but the finally block still runs. For example, {"code":1,"msg":"x"} shows a
			// toast, keeps the old list and ends the refresh.
			if (result.has("code") && result.getInt("code") != 0) {
				if (result.has("msg"))
					showToastText(result.getString("msg"));
				return;
			}
			if (result.has("ad")) {
				tv_ad.setText(result.getString("ad"));
			}
			if (result.has("resp")) {
				JSONArray jsonArray = result.getJSONArray("resp");
				// The list is replaced only when "resp" is present and parses whole. A reply without
				// it, or one that fails partway, keeps the previous results on screen.
				List<JC_Result_Bean> parsedBeans = new ArrayList<JC_Result_Bean>();
				JC_Result_Bean groupBean;
				JSONObject objectGroup;
				JSONArray childArray;
				JC_Result_Bean childBean;
				JSONObject objectChild;
				// Example: resp [{date A, matches [m1, m2]}, {date B, matches [m3]}] becomes five
				// beans in order: A, m1, m2, B, m3.
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// 添加日期到列表中
					objectGroup = jsonArray.getJSONObject(i);
					groupBean = ParseJsonFootballTools.getGroupBean(objectGroup);
					parsedBeans.add(groupBean);
					// 添加子项到列表中
					childArray = objectGroup.getJSONArray("matches");
					int childLength = childArray.length();
					for (int n = 0; n < childLength; n++) {
						objectChild = childArray.getJSONObject(n);
						childBean = ParseJsonFootballTools.getChildBean(objectChild);
						parsedBeans.add(childBean);
					}
				}
				// Clearing and refilling keeps the list object the adapter holds.
				resultBeans.clear();
				resultBeans.addAll(parsedBeans);
			}
		} catch (JSONException e) {
			// Parse errors are only logged, and the previous results stay.
			e.printStackTrace();
		} finally {
			// The finally block runs on success, on a non-zero code and on a parse failure, so the
			// list, the empty state and the refresh animation are always brought up to date.
			pinnedAdapter.notifyDataSetChanged();

			// 界面为空时，显示新的布局
			if (resultBeans.size() == 0) {
				// Old children are removed first, so repeated empty replies don't stack extra
				// images and texts.
				lay_nullList.removeAllViews();
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				imageView.setBackgroundResource(R.drawable.no_data);

				TextView tv = new TextView(this);
				tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				tv.setText("暂无数据");
				tv.setTextColor(getResources().getColor(R.color.dc));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(14);

				lay_nullList.addView(imageView);
				lay_nullList.addView(tv);
				lay_nullList.setVisibility(View.VISIBLE);
			} else
				lay_nullList.setVisibility(View.GONE);

			// Stops the pull-down animation that doPullRefreshing or a user pull started.
			pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
		}
	}

	/**
	 * 设置listView 最后刷新的时间
	 */
	private void setLastUpdateTime() {
		// Uses the current time when the request is made.
		String formatDateTime = formatDateTime(System.currentTimeMillis());
		pullToRefreshPinnedSectionListView.setLastUpdatedLabel(formatDateTime);
	}

	/**
	 * 格式化时间
	 */
	private String formatDateTime(long timeMillis) {
		// A zero time gives an empty label. Any other value is formatted with
		// DateTools.simpleDateFormat.
		return 0 == timeMillis ? "" : DateTools.simpleDateFormat.format(new Date(timeMillis));
	}

	/**
	 * 进行Toast提示
	 */
	private void showToastText(String text) {
		// Shows the server's message through the app's toast helper.
		AppTools.ToastShow(text);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
