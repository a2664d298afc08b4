/*
 * Builds the bet confirmation screen for either a football or a lottery selection, picked by the
 * "isFootballBet" intent extra, and submits it as an order. onCreate prepares the matching shared
 * bet data, builds the list and the pass-mode grid, then runs refreshBetInfo. refreshBetInfo
 * recomputes ticket count, cost and prize range. The multiple view and the pass-mode adapter both
 * post to one BetHandler, and every message it receives reruns refreshBetInfo. refreshBetInfo
 * stores the values that betCommitClick sends with request 59 only while the total cost is in
 * range. handleBetResponse clears the selection and opens the payment screen once the server
 * returns an order.
 */
package com.belvedor.activity.betting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FootballBetAdapter;
import com.belvedor.adapter.LotteryBetAdapter;
import com.belvedor.adapter.PassModeAdapter;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppGlobals;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.app_base.LotteryBetData;
import com.belvedor.beans.Match;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.LogUtil;
import com.belvedor.tools.apptools.SystemBarHelper;
import com.belvedor.tools.calculate.BetCalculator;
import com.belvedor.views.caiqr_view.BetMultipleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Betting_Activity extends BaseBackActivity{
	private final String pageName = "Betting_Activity";
	private ListView bettingListView;
	private FootballBetAdapter footballBetAdapter;
	private LotteryBetAdapter lotteryBetAdapter;

	private BetMultipleView multipleView;
	/**
	 * 标志是竞彩/彩票投注
	 */
	private boolean isFootballBet;
	/**
	 * 投注方案
	 */
	private String planText;
	/**
	 * 投注过关方式
	 */
	private String passMode;
	/**
	 * 投注倍数
	 */
	private String multipleText;
	/**
	 * 投注金额
	 */
	private String amountInCents;
	/**
	 * 注数
	 */
	private TextView ticketCountView;
	/**
	 * 倍数
	 */
	private TextView multipleCountView;
	
	private TextView moneyView;
	/**
	 * bonus
	 */
	private TextView prizeView;
	/**
	 * 错误信息显示
	 */
	private String errorMessage;
	/**
	 * 提交
	 */
	private Button commitButton;
	LinearLayout coverLayout;
	/**
	 * 投注类型
	 */
	private String betType;
	/**
	 * Shared by BetMultipleView and PassModeAdapter, so a change of multiple or pass mode
	 * recomputes the totals on the main thread.
	 */
	Betting_Activity.BetHandler handler = new Betting_Activity.BetHandler(this);

	/**
	 * Set only by refreshBetInfo, and true only while a pass mode is chosen and the total cost is
	 * 1 to 1000. betCommitClick refuses to send while it is false.
	 */
	private boolean canCommit = false;
	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep a closed
	 * screen in memory. Messages that arrive after the activity is gone are dropped. The message
	 * content is ignored: any message triggers a full recompute.
	 */
	static class BetHandler extends Handler {
		WeakReference<Betting_Activity> activityRef;
		BetHandler(Betting_Activity bat) {
			activityRef = new WeakReference<>(bat);
		}
		@Override
		public void handleMessage(Message msg) {
			Betting_Activity activity = activityRef.get();
			if (activity != null) {
				activity.refreshBetInfo();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football_betting);
		SystemBarHelper tintManager = new SystemBarHelper(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(false);
		// betType is sent as a request parameter with the order: "200" for football, "201" for
		// lottery. The bet data is prepared before initViews, whose adapters are built on
		// AppGlobals.selectedMatches or LotteryBetData.selectedItems.
		isFootballBet = getIntent().getBooleanExtra("isFootballBet", false);
		if(isFootballBet) {
			AppGlobals.prepareBetData();
			betType = "200";
		} else {
			LotteryBetData.prepareBetData();
			betType = "201";
		}
		initViews();
		initPassModeGrid();
		// Runs last, because it reads multipleView and commitButton, which initViews sets, and the
		// default pass mode, which initPassModeGrid stores.
		refreshBetInfo();
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("投注详情");
		coverLayout = (LinearLayout)findViewById(R.id.ll_cover);
		coverLayout.setVisibility(View.GONE);

		bettingListView = (ListView) findViewById(R.id.listViewBetting);
		if (isFootballBet) {
			footballBetAdapter = new FootballBetAdapter(this, AppGlobals.selectedMatches);
			bettingListView.setAdapter(footballBetAdapter);
		} else {
			lotteryBetAdapter = new LotteryBetAdapter(this, LotteryBetData.selectedItems);
			bettingListView.setAdapter(lotteryBetAdapter);
		}
		multipleView = (BetMultipleView) findViewById(R.id.betMultipleView);
		multipleView.setHandlerForReCount(handler);

		ticketCountView = (TextView) findViewById(R.id.tv_zhu);
		multipleCountView = (TextView) findViewById(R.id.tv_multiple);
		moneyView = (TextView) findViewById(R.id.tv_money);
		prizeView = (TextView) findViewById(R.id.tv_prize);
		commitButton = (Button) findViewById(R.id.btnCommit);

		View root = findViewById(R.id.ll_root);
		View bottom = findViewById(R.id.ll_bottom);
		// The layout listener is given the bottom bar so it can respond to each global layout pass
		// of the root, for example when the keyboard opens.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new PlanLayoutListener(this, bottom));
	}

	/**初始化过关方式*/
	private void initPassModeGrid() {
		List<String> list = new ArrayList<>();
		final int count;
		boolean separate = false;
		if (isFootballBet) {
			count =  AppGlobals.selectedMatches.size();
			// Singles stay allowed only if no selected match has isDanguan 0; lottery bets never
			// offer singles.
			separate = true; // 默认 单关
			for (Match match : AppGlobals.selectedMatches) {
				if (match.getIsDanguan() == 0) { // 不支持单关
					separate = false;
				}
			}
		} else {
			count = LotteryBetData.selectedItems.size();
		}

		// 如果单关不支持，需要额外-1
		final int length = separate ? count : count - 1;
		for (int i = 0; i < length; ++i) {
			final String temp;
			if (separate) {
				temp = (i == 0 ? "单关#" + 1 : (i + 1) + "串" + 1 + "#" + (i + 1));
			} else {
				temp = (i + 2) + "串" + 1 + "#" + (i + 2);
			}
			list.add(temp);
		}

		// Replaced with one default each time the grid is built: "1" when singles are allowed,
		// otherwise "2". getPassMode in refreshBetInfo reads this default before the user touches
		// the grid.
		AppGlobals.passModes.clear();
		if (isFootballBet) {
			if (separate) {
				AppGlobals.passModes.add("1");
			} else {
				AppGlobals.passModes.add("2");
			}
		} else {
			AppGlobals.passModes.add("2");
		}
		GridView passModeList = (GridView) findViewById(R.id.gridViewChuanGuan);
		passModeList.setVisibility(View.VISIBLE);
		// The adapter gets the handler, so a tap on a pass mode reruns refreshBetInfo.
		final PassModeAdapter passModeAdapter = new PassModeAdapter(this, list, handler);
		passModeList.setAdapter(passModeAdapter);
	}

	/**
	 * Reads the multiple and pass mode, asks the active bet data for the plan and prize range, and
	 * updates the summary views. It is also the only place that fills the fields used by
	 * betCommitClick.
	 */
	private void refreshBetInfo() {
		final int multiple = multipleView.getMultipleNumber();
		final String passMode = AppGlobals.getPassMode(); // 过关方式
		String plan;
		String prize;
		if(isFootballBet) {
			plan = AppGlobals.getPlan();
			prize = AppGlobals.getPrizeRange(passMode, multiple);
		} else {
			plan = LotteryBetData.getPlan();
			prize = LotteryBetData.getPrizeRange(passMode, multiple);
		}
		LogUtil.d("方案=>" + plan);
		LogUtil.d("串关=>" + passMode);
		// With no pass mode, counts and money are reset to zero and committing is blocked. The
		// multiple label keeps its last value, and the button ends with the grey background.
		if (TextUtils.isEmpty(passMode)) {
			commitButton.setBackgroundResource(R.drawable.yuanjiao_blue_btn);
			canCommit = false;
			errorMessage = "请选择过关方式";
			AppTools.ToastShow("请选择过关方式");
			ticketCountView.setText("0");
			moneyView.setText("0");
			prizeView.setText("奖金范围：0.0 ~ 0.0");
			commitButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
		} else {
			commitButton.setBackgroundResource(R.drawable.yuanjiao_blue_btn);
			// Each ticket costs 2. Example: 3 tickets at multiple 5 give allCount 15, totalCost 30
			// and amountInCents "3000".
			final int ticketCount = BetCalculator.countTickets(plan, passMode);
			final int allCount = ticketCount * multiple;
			final int totalCost = allCount * 2;
			ticketCountView.setText(ticketCount + "");
			multipleCountView.setText(multiple + "");
			moneyView.setText(totalCost + "");
			prizeView.setText(prize);

			// When the cost is out of range, the fields from the last valid state are kept. They
			// are not sent, because canCommit is false.
			if (totalCost <= 0 || totalCost > 1000) {
				canCommit = false;
				errorMessage = "投注最多1000元";
			} else {
				canCommit = true;
				multipleText = multiple + "";
				amountInCents = (totalCost * 100) + "";
				this.passMode = passMode;
				this.planText = plan;
			}
		}
	}
	/**提交*/
	public void betCommitClick(View v) {
		// The login flag is checked first; a stored token under "loginToken" in "appSaveFile" is
		// also required.
		if(AppApplication.getApp().isLoginStatus()) {
			final SharedPreferences sp = getSharedPreferences("appSaveFile", Activity.MODE_PRIVATE);
			final String loginToken = sp.getString("loginToken", "");
			if(!TextUtils.isEmpty(loginToken)) {
				if(canCommit) {
					// Sends the values stored by the last in-range refreshBetInfo. The button
					// stays disabled until requestError, an error code or a parse failure enables
					// it again. On success the activity finishes.
					this.queryFromServer(59, loginToken, betType, multipleText, amountInCents, passMode, planText);
					commitButton.setEnabled(false);
				} else {
					AppTools.ToastShow(errorMessage);
				}
			} else {
				AppTools.ToastShow("需要重新登录");
			}
		} else { // 需要登录
			Intent it = new Intent(this, Login_Activity.class);
			startActivity(it);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	@Override
	protected void requestFinish(JSONObject obj) {
		super.requestFinish(obj);
		handleBetResponse(obj);
	}
	@Override
	protected void requestError(String errorMsg) {
		super.requestError(errorMsg);
		commitButton.setEnabled(true);
	}
	/**
	 * 处理投注返回
	 * @param resp 投注返回
	 */
	private void handleBetResponse(JSONObject resp) {
		try {
			// A response with a non-zero "code" is an error. A response without "code" but with
			// "resp" is taken as success. If it has neither, nothing happens and the button stays
			// disabled.
			if(resp.has("code") && resp.getInt("code") != 0) {
				if(resp.has("msg")) {
					AppTools.ToastShow(resp.getString("msg"));
				}
				commitButton.setEnabled(true);
			} else if(resp.has("resp")) {
				JSONArray respArray = resp.getJSONArray("resp");
				// Only the first element of "resp" is read. A missing order key throws
				// JSONException before the selection is cleared, and the catch enables the button
				// again.
				JSONObject respData = respArray.getJSONObject(0);
				String orderId = respData.getString("order_id");
				String order_fail_time = respData.getString("order_fail_time");
				String pre_handle_token = respData.getString("pre_handle_token");
				String account_type_name = respData.getString("account_type_name");
				String account_type_id = respData.getString("account_type_id");
				String balance = respData.getString("balancestr");
				String task_enabled = respData.getString("task_enabled");
				String task_title = respData.getString("task_title");
				// The selection is cleared only after every order field has been read.
				if(isFootballBet) { // 清空注单
					AppGlobals.clearBets();
				} else {
					LotteryBetData.clearBets();
				}
				Intent it = new Intent(this, Pay_Order_Activity.class);
				it.putExtra("fromActivity", "betting");
				it.putExtra("orderId", orderId);
				it.putExtra("order_fail_time", order_fail_time);
				it.putExtra("pre_handle_token", pre_handle_token);
				it.putExtra("account_type_name", account_type_name);
				it.putExtra("account_type_id", account_type_id);
				it.putExtra("balance", balance);
				it.putExtra("task_enabled", task_enabled);
				it.putExtra("task_title", task_title);
				// The amount is passed in cents as a string, from the last valid refreshBetInfo.
				it.putExtra("amount", amountInCents);
				startActivity(it);
				// finish removes this screen, so going back from the payment screen does not
				// return to the cleared bet.
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			commitButton.setEnabled(true);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void dismissKeyboard(View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) v
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports itself active.
		if(inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}
}
