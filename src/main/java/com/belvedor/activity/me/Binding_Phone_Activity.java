/*
 * Binds a phone number in two server steps. getYanZhengMaClick sends request 100 to get a code and
 * starts the resend countdown. nextClick sends request 101 with the stored login token, the phone
 * and the code, and shows the wait layer. Both set requestType first, so that requestFinish can
 * route the single reply callback to the matching handler. A successful bind stores the returned
 * mobile in the app object and closes the screen. Error codes reset the countdown, broadcast an
 * offline notice or show the message.
 */
package com.belvedor.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 
 * ------------------------------------------------------------------
 * |----------------Binding_Phone_Activity 绑定手机---------------------|
 * ------------------------------------------------------------------
 * 
 */
public class Binding_Phone_Activity extends BaseBackActivity {
	private final String pageName = "Binding_Phone_Activity";
	//请求发送验证码
	private static final int REQUEST_SEND_CODE = 1;
	//绑定手机
	private static final int REQUEST_BIND = 2;
	/**
	 * Tells requestFinish which request is in flight and must be set before each queryFromServer. A
	 * second request sent before the first reply arrives overwrites it.
	 */
	private int requestType;
	
	//加载
	private LinearLayout waitLayout;
	//绑定手机
	EditText phoneInput;
	//验证码
	EditText codeInput;
	//获取验证码按钮
	Button getCodeButton;
	//发送验证码成功
	boolean smsSent;
	//下一步按钮
	Button nextButton;
	//倒计时
	private CountDownTimer countDownTimer;
	//缓存
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regesiter_binding_phone);
		initViews();
		// Created after initViews with 60 * 1000 = 60000 ms in 1000 ms steps, so it ticks 60
		// times. onDestroy and the 2011/2012 branch cancel it.
		countDownTimer = new PhoneCountDownTimer(this, 60 * 1000, 1000);
	}
	/**
	 * 初始化控件
	 * */
	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText("绑定手机号");
		waitLayout = (LinearLayout) findViewById(R.id.ll_wait);
		waitLayout.setVisibility(View.GONE);

		phoneInput = (EditText) findViewById(R.id.et_Phone);
		codeInput = (EditText) findViewById(R.id.et_YanZhengMa);
		getCodeButton = (Button) findViewById(R.id.btn_getMa);
		nextButton = (Button) findViewById(R.id.btn_next);

		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
	}
	/**
	 * 接收返回的Json响应码
	 * */
	@Override
	protected void requestFinish(JSONObject jsonObject) {
		super.requestFinish(jsonObject);
		// Any other value, including the initial 0 before a request is sent, is ignored.
		switch (requestType) {
		case REQUEST_SEND_CODE:
			handleSendCodeResponse(jsonObject);
			break;
		case REQUEST_BIND:
			handleBindResponse(jsonObject);
			break;

		default:
			break;
		}
	}
	/**
	 * 处理发送验证码响应的消息
	 * */
	private void handleSendCodeResponse(JSONObject jsonObject) {
		try {
			// A reply with no "code" key, or with code 0, is treated as success. Any non-zero code
			// shows "msg" when that key is present.
			if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
				if (jsonObject.has("msg")) { // 错误信息
					AppTools.ToastShow(jsonObject.getString("msg"));
				}
			} else {
				if (jsonObject.has("resp")) {
					// The success text is the first element of the "resp" array, read as a string.
					String msg = jsonObject.getJSONArray("resp").getString(0);
					AppTools.ToastShow(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 处理绑定手机响应码
	 * */
	private void handleBindResponse(JSONObject jsonObject) {
		try {
			// On any non-zero code, the wait layer is hidden and Next is re-enabled so the user
			// can retry.
			if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
				waitLayout.setVisibility(View.GONE);
				nextButton.setEnabled(true);
				int code = jsonObject.getInt("code");
				// For these two codes the countdown is cancelled and the button is reset, so a new
				// code can be requested at once.
				if (code == 2011 || code == 2012) {
					countDownTimer.cancel();
					getCodeButton.setText("获取验证码");
					getCodeButton.setEnabled(true);
				} else if (code == 2007) { // 同一个账号在另外一台手机登录
					Intent intent = new Intent(
							"com.belvedor.broadcast.OffLineReceiver.OFFLINE");
					intent.putExtra("message", jsonObject.getString("msg"));
					// setPackage limits the broadcast to receivers in this app's own package.
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				} else {
					if (jsonObject.has("msg")
							&& !TextUtils.isEmpty(jsonObject.getString("msg"))) {
						AppTools.ToastShow(jsonObject.getString("msg"));
					}
				}
			} else {
				// If a success reply has no "resp", nothing changes: the wait layer stays visible
				// and Next stays disabled.
				if (jsonObject.has("resp")) {
					JSONArray respArray = jsonObject.getJSONArray("resp");
					JSONObject respObj = respArray.getJSONObject(0);

					// The mobile is taken from the first object in "resp" and saved on the
					// application object before the screen closes.
					if (respObj.has("mobile")) {
						AppApplication.getApp().setMobile(
								respObj.getString("mobile"));
					}

					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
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
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops ticks from reaching the button after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 获取验证码
	 * @param view
	 */
	public void getYanZhengMaClick(View view) {
		// Only the length is checked: exactly 11 characters passes, and other lengths show an
		// error on the field.
		if (phoneInput.getText().toString().length() == 11) {
			requestType = REQUEST_SEND_CODE;
			queryFromServer(
					100,
					phoneInput.getText().toString());// 接口：发送验证码（绑定手机）
			// The countdown starts as soon as the request is sent, without waiting for the reply.
			countDownTimer.start();
			
		}else {
			phoneInput.setError("请输入正确的电话号码");
		}

	}
	/**
	 * 点击下一步，下一步按钮确认绑定电话接口
	 * @param view
	 */
	public void nextClick(View view) {
		requestType = REQUEST_BIND;
		// The token is read from the "appSaveFile" preferences and falls back to "" when it is
		// absent.
		prefs = getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
		queryFromServer(
				101,
				prefs.getString("loginToken", ""), phoneInput.getText()
						.toString(), codeInput.getText().toString());// 接口：确认绑定电话接口
		waitLayout.setVisibility(View.VISIBLE);
		// Disabling Next keeps a second bind request from overwriting requestType while the first
		// is pending.
		nextButton.setEnabled(false);
	}
}
