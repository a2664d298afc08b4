/*
 * Shows the payment screen for a pending order. onCreate reads the amount (in hundredths), the
 * token, the account and the balance from the intent and draws them with showPayInfo. onResume
 * then sends request 70 to refresh those values, and the pay button sends request 71. Both replies
 * arrive at requestFinish, which tells them apart by content. A successful payment closes the
 * screen and opens the order details unless the screen was started from them.
 */
package com.belvedor.activity.betting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Pay_Order_Activity    
 * @Description:	支付
 */
public class Pay_Order_Activity extends BaseBackActivity {
	
	/**
	 * Used for the MobclickAgent page start and end pair in onResume and onPause.
	 */
	private final String pageName = "Pay_Order_Activity";
	private Intent intent;
	private TextView payMoneyView;
	private TextView accountNameView;
	private TextView accountView;
	private TextView orderFailTimeView;
	private TextView lingCaiJinView;
	private Button payButton;
	private String orderId;
	/**
	 * Amount in hundredths as a string, for example "2000" for 20 彩金. It comes only from the
	 * intent and is not replaced by the refreshed pay information.
	 */
	private String amount;
	private String orderFailTime;
	private String preHandleToken;
	private String accountTypeName;
	private String accountTypeId;
	private String balance;
	private String taskEnabled;
	private String taskTitle;
	
	/**
	 * Read once in onCreate for request 70; payClick reads the token again on its own.
	 */
	private String loginToken;
	/**
	 * Chooses what happens after a successful payment: "orderDetail" just closes this screen, any
	 * other value opens the order details, and "program" also shows the one-time tip.
	 */
	private String fromActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		
		intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		amount = intent.getStringExtra("amount");
		orderFailTime = intent.getStringExtra("order_fail_time");
		preHandleToken = intent.getStringExtra("pre_handle_token");
		accountTypeName = intent.getStringExtra("account_type_name");
		accountTypeId = intent.getStringExtra("account_type_id");
		balance = intent.getStringExtra("balance");
		taskEnabled = intent.getStringExtra("task_enabled");
		taskTitle = intent.getStringExtra("task_title");
		fromActivity = intent.getStringExtra("fromActivity");
		// An empty string is used when no token has been saved.
		loginToken = getSharedPreferences("appSaveFile", Context.MODE_PRIVATE).getString("loginToken", "");
		
		initViews();
		
		showPayInfo();
	}
	
	private void initViews(){
		TextView title = ((TextView) findViewById(R.id.activity_title));
		title.setText("支付");
		payMoneyView = (TextView)findViewById(R.id.tv_payMoney);
		accountNameView = (TextView)findViewById(R.id.tv_accountName);
		accountView = (TextView)findViewById(R.id.tv_account);
		orderFailTimeView = (TextView)findViewById(R.id.tv_orderFailTime);
		payButton = (Button)findViewById(R.id.btn_pay);
		lingCaiJinView = (TextView)findViewById(R.id.tv_lingCaiJin);
	}
	
	/**
	 * Called from onCreate with the intent's values and again after each refreshed pay information
	 * reply.
	 */
	private void showPayInfo(){
		// Integer division drops the remainder. For example, "2050" is shown as 20.
		payMoneyView.setText(Integer.parseInt(amount)/100 + "");
		accountNameView.setText("账户余额:");
		accountView.setText(balance + "彩金");
		orderFailTimeView.setText(orderFailTime);
		if ("0".equals(taskEnabled)) {
			lingCaiJinView.setVisibility(View.VISIBLE);
			lingCaiJinView.setText(taskTitle);
			lingCaiJinView.setOnClickListener(new LingCaiJinClickListener(Pay_Order_Activity.this));
		}else {
			lingCaiJinView.setVisibility(View.GONE);
		}
		// Compares in whole units. For example, amount "2000" gives 20.0, which is greater than
		// balance "15", so the balance turns red and the button reads 彩金不足 on a grey background.
		if (Float.parseFloat(amount)/100 > Float.parseFloat(balance)) {
			accountView.setTextColor(getResources().getColor(R.color.forecast_red));
			payButton.setText("彩金不足");
			payButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
		}else {
			lingCaiJinView.setVisibility(View.GONE);
			accountView.setTextColor(getResources().getColor(R.color.flowsSub));
			payButton.setText("支付");
			payButton.setBackgroundResource(R.drawable.yuanjiao_blue_btn);
		}
	}
	
	/**
	 * 
	 * @Title: payClick  
	 * @Description: 点击支付
	 * @param: @param v      
	 * @return: void      
	 */
	public void payClick(View v){
		// The token is read again at click time, so a token saved after onCreate is the one sent
		// with request 71.
		String loginToken = getSharedPreferences("appSaveFile", Context.MODE_PRIVATE).getString("loginToken", "");
		queryFromServer(71, loginToken, preHandleToken, accountTypeId, amount);
		// Disabled to stop a second payment request. It is enabled again only by a request error
		// or by a reply with a non-zero code.
		payButton.setClickable(false);
	}

	@Override
	protected void requestFinish(JSONObject obj) {
		super.requestFinish(obj);
		// The refresh of onResume and the payment may both be on their way (pay tapped before the
		// refresh came back), so a reply is told by what it holds: only the pay information has
		// the order's pre_handle_token.
		if (isPayInfo(obj)) {
			refreshPayInfo(obj);
		}else {
			handlePayResult(obj);
		}
	}
	
	@Override
	protected void requestError(String message) {
		super.requestError(message);
		// Re-enables payment after a failed request, so the user can try again.
		payButton.setClickable(true);
	}
	
	/**
	 * optJSONArray and optJSONObject return null instead of throwing, so a reply with no resp or
	 * an empty resp is treated as a payment result.
	 */
	private boolean isPayInfo(JSONObject obj) {
		JSONArray resp = obj.optJSONArray("resp");
		JSONObject first = resp == null ? null : resp.optJSONObject(0);
		return first != null && first.has("pre_handle_token");
	}

	/**
	 * Any missing key throws before showPayInfo runs. The fields assigned before that key keep
	 * their new values, but the screen still shows the old ones.
	 */
	private void refreshPayInfo(JSONObject obj){
		try {
			// 验证返回值
			if (obj.has("code") && 0 != obj.getInt("code")) {
				if (obj.has("msg")) {
					AppTools.ToastShow(obj.getString("msg"));
				}
			} else {
				if (obj.has("resp")) {
					JSONArray respJArray = obj.getJSONArray("resp");
					JSONObject respJObject = respJArray.getJSONObject(0);// 获取第一个对象
					
					orderFailTime = respJObject.getString("order_fail_time");
					preHandleToken = respJObject.getString("pre_handle_token");
					accountTypeName = respJObject.getString("account_type_name");
					accountTypeId = respJObject.getString("account_type_id");
					balance = respJObject.getString("balancestr");
					taskEnabled = respJObject.getString("task_enabled");
					taskTitle = respJObject.getString("task_title");
					
					showPayInfo();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: handlePayResult  
	 * @Description: 处理支付结果
	 * @param: @param obj      
	 * @return: void      
	 */
	private void handlePayResult(JSONObject obj){
		// A non-zero code shows msg and re-enables the button. Success is taken only when code is
		// 0 or absent and resp is present.
		try {
			// 验证返回值
			if (obj.has("code") && 0 != obj.getInt("code")) {
				if (obj.has("msg")) {
					AppTools.ToastShow(obj.getString("msg"));
				}
				payButton.setClickable(true);
			} else {
				if (obj.has("resp")) {
					AppTools.ToastShow("支付成功");
					
					// When the screen came from the order details, finishing returns there, and
					// that screen's onResume reloads the order. Otherwise a new order detail
					// screen is opened for this orderId.
					if ("orderDetail".equals(fromActivity)) {
						Pay_Order_Activity.this.finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else {
						Intent intent = new Intent(Pay_Order_Activity.this, Order_Detail_Activity.class);
						intent.putExtra("orderId", orderId);
						startActivity(intent);
						Pay_Order_Activity.this.finish();
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					
					//从方案页进入时，只提示一次收藏方案
					if ("program".equals(fromActivity)) {
						// The flag defaults to true and is written false after the first display,
						// so the tip appears only once for as long as the preferences are kept.
						SharedPreferences sharedPreferences= getSharedPreferences("boolean_flag", Context.MODE_PRIVATE);
				        SharedPreferences.Editor spEditor = sharedPreferences.edit();
						boolean showToast = sharedPreferences.getBoolean("showToast", true);
				        if (showToast) {
							LayoutInflater inflater = LayoutInflater.from(Pay_Order_Activity.this);
							View layout = inflater.inflate(R.layout.collect_program_toast, null);
							
							AppTools.ToastShow2().setView(layout);
							AppTools.ToastShow2().setGravity(Gravity.CENTER, 0, 0);
							AppTools.ToastShow2().show();
							
							spEditor.putBoolean("showToast", false);
							// apply() writes the preferences in the background and does not wait
							// for the write to finish.
							spEditor.apply();
						}
					}				
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  MobclickAgent.onPageStart(pageName);
	  MobclickAgent.onResume(this);
	  // Runs on every resume, for example after returning from the task list, so the balance and
	  // the comparison in showPayInfo are up to date.
	  queryFromServer(70, loginToken, orderId);
	}
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd(pageName);
	  MobclickAgent.onPause(this);
	}
	
	
	/**
	 * The credit tasks (领彩金), for a balance too small to pay.
	 */
	static class LingCaiJinClickListener implements View.OnClickListener {
		private final Pay_Order_Activity activity;

		LingCaiJinClickListener(Pay_Order_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// When the task list is closed, this screen's onResume sends request 70 again, which
			// refreshes the balance.
			activity.startActivity(new Intent(activity, Task_List_Activity.class));
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
