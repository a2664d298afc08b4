/*
 * Shows the user's saved (collected) football matches in a pull-to-refresh list with pinned
 * section headers. Each refresh reads the saved match ids from the local database and joins them
 * with commas. An empty result shows an empty-state view; otherwise the ids go to the base class
 * query. JSON handed to requestFinish is parsed into resultBeans, a list the adapter shares by
 * reference. The refresh indicator is closed on every path: no saved rows, the error callback, and
 * a parsed reply. onResume and onPause pair Umeng page-start and page-end events under one page
 * name.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Date;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.databases.Save_Match_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：预测收藏
 */

public class My_Collect_Activity extends BaseBackActivity {
	private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
	private PinnedSectionListView pinnedSectionListView;
	/**
	 * This is the same list instance given to the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<JC_Result_Bean> resultBeans=new ArrayList<>();
	private ListViewAdapter_MatchList_Football_Date pinnedAdapter;
	LinearLayout lay_nullList;
	private String collectId;
	private final String mPageName = "My_Collect_Activity";
	/**
	 * Handed to the adapter; every message this handler receives triggers a full reload of the
	 * collection.
	 */
	MyHandler handler=new MyHandler(this);

	static class MyHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep a finished activity in memory.
		 */
		WeakReference<My_Collect_Activity> mActivity;
		MyHandler(My_Collect_Activity activity) {
			mActivity = new WeakReference<My_Collect_Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			My_Collect_Activity activity = mActivity.get();
				activity.sendCollectMatchId();
			}
	}

	@Override
	protected void requestFinish(JSONObject jsonObject) {
		super.requestFinish(jsonObject);
		getMatchData(jsonObject);
	}

	@Override
	protected void requestError(String msg) {
		super.requestError(msg);
		// Only stops the spinner; the current list and the empty view are left as they are.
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
		((TextView) findViewById(R.id.activity_title)).setText("预测收藏");
		pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
		// 设置能否上拉加载更多和下拉刷新
		pullToRefreshPinnedSectionListView.setScrollLoadEnabled(false);
		pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);
		pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
		pinnedSectionListView.setShadowVisible(false);
		pinnedAdapter = new ListViewAdapter_MatchList_Football_Date(this, resultBeans, handler,
				true, AppTag.isJC);
		View view = new View(this);
		// An empty header view, added before setAdapter, as older ListView versions require.
		pinnedSectionListView.addHeaderView(view);
		pinnedSectionListView.setAdapter(pinnedAdapter);

		lay_nullList = (LinearLayout) findViewById(R.id.lay_nullList);

		// The retry listener is attached only when there is no connection at the moment the screen
		// is built.
		if (!AppTools.isConnectInternet()){
		lay_nullList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCollectMatchId();
			}
		});
		}
	}

	private void sendCollectMatchId(){
		// Reset on each call because the ids are appended with +=.
		collectId="";
		List<Save_Match_Bean> beans = AppApplication.getApp().getDBManager().queryCollectMatch();
		// Example: saved ids 12, 34 and 56 give "12,34,56"; a single id 12 gives "12", with no
		// trailing comma.
		for (int i=0;i<beans.size();i++){
			collectId+=beans.get(i).getMatch_id();
			if (i!=beans.size()-1)
				collectId+=",";
		}

		// An empty string means there are no saved rows, so the list is emptied and the
		// placeholder is rebuilt. removeAllViews keeps repeated refreshes from stacking extra
		// images and texts.
		if ("".equals(collectId)){
			resultBeans.clear();
			pinnedAdapter.notifyDataSetChanged();
			lay_nullList.setVisibility(View.VISIBLE);
			lay_nullList.removeAllViews();
			ImageView imageView=new ImageView(this);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(R.drawable.no_collect);
			lay_nullList.addView(imageView);
			TextView tv=new TextView(this);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setText("您还没有收藏比赛");
			tv.setTextColor(getResources().getColor(R.color.dc));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14);
			lay_nullList.addView(tv);

			pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
		}else{
			// The comma-joined ids go to the base class query with request code 4.
			queryFromServer(4, collectId);
		}
	}

	private void setRefreshListener(){
		// Asks the view to begin a pull refresh as soon as the screen opens, before the listener
		// below is attached.
		pullToRefreshPinnedSectionListView.doPullRefreshing(true, 500);
		setLastUpdateTime();
		pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				sendCollectMatchId();
				setLastUpdateTime();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});
	}


	// 解析json赛事数据
	private void getMatchData(JSONObject result) {
		try {
			// A nonzero code only shows the server message, and resultBeans keeps its previous
			// contents. A reply with no code field counts as success.
			if (result.has("code") && result.getInt("code") != 0) {
				if (result.has("msg"))
					showText(result.getString("msg"));
			} else if (result.has("resp")) {
				JSONArray jsonArray = result.getJSONArray("resp");
				// Cleared only once the reply has a resp array, so a failed reply leaves the old
				// rows on screen.
				resultBeans.clear();
				ParseJsonFootballTools.getMatchListData2(jsonArray, resultBeans);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success, on an error code and on a parse failure alike, so it always hides
			// the empty view and ends the refresh.
			pinnedAdapter.notifyDataSetChanged();
			lay_nullList.setVisibility(View.GONE);
			pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero yields an empty label; the only caller here passes the current time.
		if (0==time)
			return "";
		return DateTools.simpleDateFormat.format(new Date(time));
	}

	private void showText(String str) {
		AppTools.ToastShow(str);
	}

	@Override
	public void onResume() {
		super.onResume();
		// These page-start calls must pair with the page-end calls in onPause under the same page
		// name.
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
