/*
 * Shows the user's bet history as a pinned-section list, along with account balance, the activity
 * button and the task button from the same response. Each request is id 73 with the login token
 * read once in onCreate. onResume and pull-down fetch page one; scrolling to the end fetches the
 * next page keyed by lastOrderId, through PullRefreshListener. parseRecords turns each day into a
 * header item (type 1) followed by its order items (type 0). It replaces the list for page one and
 * appends otherwise. Its finally block refreshes the adapter, stops both indicators and sets the
 * has-more state after every response.
 */
package com.belvedor.activity.betting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.BetRecordAdapter;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.RecordItem;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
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

public class Betting_Record_Activity extends BaseBackActivity{
	private final String pageName = "Betting_Record_Activity";
	/**
	 * 无投注记录
	 */
	private LinearLayout noRecordLayout;
	/**
	 * 竞猜记录
	 */
	private PinnedSectionListView recordListView;
	/**
	 * 竞猜记录适配器
	 */
	private BetRecordAdapter recordAdapter;
	/**
	 * 网络请求失败
	 */
	private LinearLayout nullListLayout;
	PullToRefreshPinnedSectionListView refreshList;
	/**
	 * Read once in onCreate; it is an empty string when nothing is stored, and is sent as is.
	 */
	String loginToken;

	private  List<RecordItem> records = new ArrayList<>();
	//往期加奖记录
	private TextView addRecordButton;
	//帐户名称
	private TextView accountNameView;
	//帐户金额
	private TextView accountNumberView;
	//领彩金
	private Button bonusButton;

	//第一页
	boolean isFirstPage = true;
	//上页最后提交的订单号
	String lastOrderId = "";

	@Override
	protected void requestFinish(JSONObject obj) {
		super.requestFinish(obj);
		parseRecords(obj);
	}

	@Override
	protected void requestError(String errorMsg) {
		super.requestError(errorMsg);
		// Only the refresh indicators are stopped here; the list and the empty state are left as
		// they were.
		refreshList.onPullDownRefreshComplete();
		refreshList.onPullUpRefreshComplete();
	}

  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_bet_record);
		final SharedPreferences sp = getSharedPreferences("appSaveFile", Activity.MODE_PRIVATE);
		loginToken = sp.getString("loginToken", "");
		initViews();
		setupRefresh();
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("竞猜记录");

		refreshList = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
		// More records load when the list scrolls to the bottom, not by pulling up.
		refreshList.setScrollLoadEnabled(true);
		refreshList.setPullLoadEnabled(false);

		recordListView = refreshList.getRefreshableView();
		recordListView.setShadowVisible(false);

		recordAdapter = new BetRecordAdapter(this, records);

		final View headView = new View(this);
		// An empty header view shifts adapter positions by one in list callbacks. It is added
		// before setAdapter, which older ListView versions require.
		recordListView.addHeaderView(headView);
		recordListView.setAdapter(recordAdapter);

		addRecordButton = (TextView)findViewById(R.id.btnAddRecord);
		accountNameView  = (TextView)findViewById(R.id.tv_accountName);
		accountNumberView  = (TextView)findViewById(R.id.tv_accountNumber);
		bonusButton  = (Button)findViewById(R.id.btn_lingCaiJin);
		noRecordLayout = (LinearLayout)findViewById(R.id.ll_noRecord);
		nullListLayout = (LinearLayout) findViewById(R.id.lay_nullList);
	}

	private void setupRefresh() {
		updateRefreshTime();
		refreshList.setOnRefreshListener(new PullRefreshListener(this));
	}

	private void parseRecords(JSONObject obj) {
		try {
			// On an error code only a toast is shown, but the finally block still runs. The list
			// and lastOrderId keep their previous values.
			if(obj.has("code") && obj.getInt("code") != 0) {
				if(obj.has("msg")) {
					AppTools.ToastShow(obj.getString("msg"));
				}
			} else if(obj.has("resp")) {
				JSONArray respArray = obj.getJSONArray("resp");
				JSONObject resp = respArray.getJSONObject(0);
				if (isFirstPage){
					records.clear();
				}

				// Visibility changes only when the flag key is present; otherwise the button keeps
				// its current state.
				if (resp.has("is_activity_flag")) {
					if (resp.getInt("is_activity_flag") == 1) {
						addRecordButton.setVisibility(View.VISIBLE);
					} else {
						addRecordButton.setVisibility(View.INVISIBLE);
					}
				}

				// Kept only when the key is present; otherwise it is left empty.
				lastOrderId = "";
				if(resp.has("last_order_id")) {
					lastOrderId = resp.getString("last_order_id");
				}

				if(resp.has("account_type_name")) {
					accountNameView.setText(resp.getString("account_type_name")+"余额");
				}

				if(resp.has("balancestr")) {
					accountNumberView.setText(resp.getString("balancestr"));
				}

				if(resp.has("task_title")) {
					bonusButton.setText(resp.getString("task_title")+" >");
				}

				// Example: two days, the first with 3 orders and the second with 1, append header,
				// order, order, order, header, order. Days and orders keep the server's order.
				if (resp.has("content")) {
					JSONArray contentsArray = resp.getJSONArray("content");
					for(int i = 0; i < contentsArray.length(); i++) {
						JSONObject content = contentsArray.getJSONObject(i);
						RecordItem recordItemTime = new RecordItem();
						recordItemTime.setItemType(1);
						if (content.has("date")) {
							recordItemTime.setDate(content.getString("date"));
						}
						if (content.has("bonus_cnt")) {
							recordItemTime.setBonusCount(content.getString("bonus_cnt"));
						}
						if (content.has("total_amount")) {
							recordItemTime.setTotalAmount(content.getString("total_amount"));
						}
						if (content.has("bonus_amount")) {
							recordItemTime.setTotalBonusAmount(content.getString("bonus_amount"));
						}
						records.add(recordItemTime);
						if(content.has("orders")) {
							JSONArray ordersArray = content.getJSONArray("orders");
							for(int j = 0; j < ordersArray.length(); j++) {
								JSONObject order = ordersArray.getJSONObject(j);
								RecordItem recordItem = new RecordItem();
								recordItem.setItemType(0);

								if (order.has("time")) {
									recordItem.setTime(order.getString("time"));
								}
								if (order.has("order_type")) {
									recordItem.setOrderType(order.getString("order_type"));
								}
								if (order.has("amount")) {
									recordItem.setAmount(order.getString("amount"));
								}
								if (order.has("bonus_amount")) {
									recordItem.setBonusAmount(order.getString("bonus_amount"));
								}
								if (order.has("order_id")) {
									recordItem.setOrderId(order.getString("order_id"));
								}
								if (order.has("bonus_status")) {
									recordItem.setBonusStatus(order.getString("bonus_status"));
								}
								if (order.has("bonus_status_code")) {
									// This is the only field read as an int, so a non-numeric
									// value throws and ends parsing at that order.
									recordItem.setBonusStatusCode(order.getInt("bonus_status_code"));
								}
								if (order.has("add_bonus_text")) {
									recordItem.setAddBonusText(order.getString("add_bonus_text"));
								}

								records.add(recordItem);
								}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// 刷新适配器
			recordAdapter.notifyDataSetChanged();
			nullListLayout.setVisibility(View.GONE);
			refreshList.onPullDownRefreshComplete();
			refreshList.onPullUpRefreshComplete();
			// A first page read again (on resume) may have more pages after all.
			refreshList.setHasMoreData(!TextUtils.isEmpty(lastOrderId));
			// The empty-state layout follows the final list. A first-page error leaves the old
			// records in place, so it does not show the empty state.
			if(records.isEmpty()) {
				noRecordLayout.setVisibility(View.VISIBLE);
			} else {
				noRecordLayout.setVisibility(View.GONE);
			}
		}
	}

	public void noRecordClick(View v) {
		onBackPressed();
	}

	/**
	 * 往期加奖
	 */
	public void addBonusRecordClick(View v) {
		Intent it = new Intent(this, Football_AddBonus_Record_Activity.class);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 查看流水
	 */
	public void goFlowsClick(View v) {
		Intent it = new Intent(this, Flows_Record_Activity.class);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 领彩金
	 */
	public void lingCaiJinClick(View v) {
		Intent it = new Intent(this, Task_List_Activity.class);
		startActivity(it);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 格式化上次刷新时间
	 */
	final void updateRefreshTime() {
		String time = formatTime(System.currentTimeMillis());
		refreshList.setLastUpdatedLabel(time);
	}


	private String formatTime(long time) {
		// A zero timestamp gives an empty label; the current clock is never zero.
		return 0 == time ? "" : DateTools.simpleDateFormat.format(new Date(time));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onPageStart( pageName ); //统计页面
		MobclickAgent.onResume(this);

		// Every resume reloads from page one with request 73, replacing the list.
		isFirstPage = true;
		queryFromServer(73,loginToken);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd( pageName ); //统计页面
		MobclickAgent.onPause(this);
	}


	/**
	 * Pull down: page one again. The end of the list: the page after the last order shown.
	 */
	static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {
		private final Betting_Record_Activity activity;

		PullRefreshListener(Betting_Record_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
			// While a request is in flight, the pull is ignored and its indicator stopped. This
			// keeps isFirstPage from changing under a pending response.
			if (activity.isRequestPending()) {
				refreshView.onPullDownRefreshComplete();
				return;
			}
			activity.isFirstPage = true;
			activity.queryFromServer(73, activity.loginToken);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
			if (TextUtils.isEmpty(activity.lastOrderId) || activity.isRequestPending()) {
				refreshView.onPullUpRefreshComplete();
				return;
			}
			activity.isFirstPage = false;
			// The last order id from the previous page is passed as the extra parameter to fetch
			// the next page.
			activity.queryFromServer(73, activity.loginToken, activity.lastOrderId);
		}
	}
}
