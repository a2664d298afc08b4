/*
 * Binds a phone number to an account that signed in through a third-party provider, then completes
 * the login. onCreate reads the provider profile from intent extras, shows the nickname and
 * avatar, and prepares a 60-second countdown for the code button. getYanZhengMaClick sends request
 * 100 with the phone number. nextClick sends request 102 with the profile, device data, push
 * client id and entered code. Both requests share one requestFinish callback, so each sets
 * requestType before sending. A successful bind stores the user details on the application object
 * and the token in preferences, then closes the screen.
 */
package com.belvedor.activity.me;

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
import com.belvedor.activity.main.MainActivity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.SystemBarHelper;
import com.belvedor.views.caiqr_view.CircleImageView;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number to a third-party login. Profile fields arrive as intent extras, and both
 * requests report back through requestFinish.
 */
public class Login_Third_BindPhone_Activity extends BaseBackActivity {
	/**
	 * Passed as the page name to the analytics page start and end calls in onResume and onPause.
	 */
	private final String activityName = "Login_Third_BindPhone_Activity";

	EditText phoneInput, codeInput;
	Button getCodeButton, nextButton;
	private TextView nickNameView;
	private CircleImageView headImage;
	private LinearLayout waitLayout;
	protected String oauthId, thirdId, nickName, province, city, country,
			gender, headImgUrl;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private CountDownTimer countDownTimer;
	/**
	 * Read from the "goMainFlag" extra and false when that extra is absent.
	 */
	boolean goMainAfterLogin;
	boolean inputComplete;
	/**
	 * The only values written to requestType; requestFinish ignores any other value, including the
	 * initial 0.
	 */
	private static final int REQUEST_GET_CODE = 1, REQUEST_BIND = 2;
	/**
	 * Set just before each queryFromServer. Responses are routed by this one field, so only the latest
	 * request type is handled.
	 */
	private int requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_third_bindphone);

		SystemBarHelper h = new SystemBarHelper(this);
		h.setStatusBarTintEnabled(true);
		h.setNavigationBarTintEnabled(false);

		// Same preferences file where handleBindResponse later writes "loginToken".
		preferences = getSharedPreferences("appSaveFile", MODE_PRIVATE);

		Intent intent = getIntent();
		goMainAfterLogin = getIntent()
				.getBooleanExtra("goMainFlag", false);
		oauthId = intent.getStringExtra("oauth_id");
		thirdId = intent.getStringExtra("third_id");
		nickName = intent.getStringExtra("nick_name");
		province = intent.getStringExtra("province");
		city = intent.getStringExtra("city");
		country = intent.getStringExtra("country");
		gender = intent.getStringExtra("gender");
		headImgUrl = intent.getStringExtra("head_img_url");

		// Must run after the extras are read, because it shows nickName and loads headImgUrl.
		initViews();

		// Counts down 60 seconds in 1-second ticks. The code button is disabled when the countdown
		// starts, and onFinish restores its label and enables it again.
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 42900 ms remaining shows as 42.
				getCodeButton.setText((millisUntilFinished / 1000) + "秒");
			}

			@Override
			public void onFinish() {
				getCodeButton.setText("获取验证码");
				getCodeButton.setEnabled(true);
			}
		};
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("绑定手机号");
		phoneInput = (EditText) findViewById(R.id.et_Phone);
		codeInput = (EditText) findViewById(R.id.et_YanZhengMa);
		getCodeButton = (Button) findViewById(R.id.btn_getMa);
		nextButton = (Button) findViewById(R.id.btn_next);
		headImage = (CircleImageView) findViewById(R.id.iv_head);
		nickNameView = (TextView) findViewById(R.id.tv_nickname);
		nickNameView.setText(nickName);

		waitLayout = (LinearLayout) findViewById(R.id.ll_wait);
		waitLayout.setVisibility(View.GONE);

		AppApplication.getApp().getImageLoader().displayImage(headImgUrl, headImage,
				AppApplication.getApp().getOptions());

		phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
		codeInput.addTextChangedListener(new CodeInputWatcher(this));
	}

	@Override
	protected void requestFinish(JSONObject response) {
		super.requestFinish(response);

		switch (requestType) {
		case REQUEST_GET_CODE:
			handleGetCodeResponse(response);
			break;
		case REQUEST_BIND:
			handleBindResponse(response);
			break;
		}
	}

	private void handleGetCodeResponse(JSONObject response) {
		try {
			// A response without "code" counts as success; only the first string in "resp" is
			// shown.
			if (!response.has("code") || response.getInt("code") == 0) {
				if (response.has("resp")) {
					JSONArray respArray = response.getJSONArray("resp");
					String respItem = respArray.getString(0);
					AppTools.ToastShow(respItem);
				}
			} else {
				if (response.has("msg"))
					AppTools.ToastShow(response.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleBindResponse(JSONObject response) {
		try {
			// Expects resp[0] to hold "user_info" and "login_token" objects. Any missing key
			// throws JSONException, which is only logged, so the screen stays open.
			if (!response.has("code")
					|| response.getInt("code") == 0) {
				if (response.has("resp")) {
					JSONArray respArray = response
							.getJSONArray("resp");
					JSONObject respItem = respArray
							.getJSONObject(0);

					JSONObject user_info = respItem
							.getJSONObject("user_info");
					AppApplication.getApp().setScreen_name(
							user_info.getString("nick_name"));
					AppApplication.getApp().setUser_image_url(
							user_info.getString("head_img_url"));
					AppApplication.getApp().setMobile(
							user_info.getString("mobile"));
					AppApplication.getApp().setLoginStatus(true);

					JSONObject login_tokenObject = respItem
							.getJSONObject("login_token");
					String token = login_tokenObject.getString("token");
					editor = preferences.edit();
					editor.putString("loginToken", token);
					// commit writes synchronously, so the token is stored before this screen
					// finishes.
					editor.commit();

					// MainActivity is opened only when goMainFlag was passed; this screen
					// finishes either way.
					if (goMainAfterLogin)
						startActivity(new Intent(Login_Third_BindPhone_Activity.this,
								MainActivity.class));
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			} else {
				waitLayout.setVisibility(View.GONE);
				// Re-enabled on a failed bind so the user can correct the input and send request
				// 102 again.
				nextButton.setEnabled(true);

				int code = response.getInt("code");
				// For these two codes the countdown is stopped and the button reset, so a new code
				// can be requested at once instead of after 60 seconds. cancel does not call
				// onFinish, so the label and enabled state are restored here by hand.
				if (code == 2011 || code == 2012) {
					countDownTimer.cancel();
					getCodeButton.setText("获取验证码");
					getCodeButton.setEnabled(true);
				}

				if (response.has("msg")
						&& !TextUtils.isEmpty(response.getString("msg")))
					AppTools.ToastShow(response.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including a JSONException, so the wait layout never stays
			// visible.
			waitLayout.setVisibility(View.GONE);
		}
	}

	public void getYanZhengMaClick(View view) {
		// Only the length is checked; any 11-character input is sent as the phone number.
		if (phoneInput.getText().toString().length() == 11) {
			requestType = REQUEST_GET_CODE;
			queryFromServer(100, phoneInput.getText().toString());
			// Stays disabled until the countdown's onFinish or a 2011/2012 bind error re-enables
			// it.
			getCodeButton.setEnabled(false);
			countDownTimer.start();
		} else {
			phoneInput.setError("请输入正确的电话号码");
		}
	}

	public void nextClick(View view) {

		requestType = REQUEST_BIND;

		// 为第三方登录注册个推，返回clientID
		PushManager.getInstance().initialize(
				AppApplication.getApp().getApplicationContext());
		// Stays empty if getClientid throws NullPointerException; the bind request is still sent
		// with an empty client id.
		String clientID = "";
		try {
			clientID = PushManager.getInstance().getClientid(
					AppApplication.getApp().getApplicationContext());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// Request 102 takes positional arguments. The "0" and the four empty strings keep their
		// slots, and the verification code must stay last.
		queryFromServer(102, phoneInput.getText().toString(), oauthId, thirdId, "0",
				AppTools.getDeviceId(), nickName, AppTools.getPhoneModel(),
				AppTools.getOsVersion(), clientID, city, province, country, gender,
				headImgUrl, "", "", "", "", codeInput.getText().toString());

		// Disabled after sending, so repeated taps don't resend request 102.
		nextButton.setEnabled(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(activityName);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(activityName);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			// Stops ticks from updating the button after destruction. The null check covers an
			// onCreate that stopped before the timer was created.
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
