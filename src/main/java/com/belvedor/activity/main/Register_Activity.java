/*
 * Collects a password for the number passed in the "phone" extra and checks it. Sends request 10
 * with the phone twice, the password and the normal source tag through queryFromServer. The
 * overridden requestFinish parses the reply in getLoginDate, which stores the user's name, image,
 * tokens and login status on the application object and in the "appSaveFile" preferences. It then
 * returns result code 101, the code Register_Phone_Activity waits for.
 */
package com.belvedor.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class Register_Activity extends BaseBackActivity {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;	
	private Intent intent;
	private EditText et_Password2, et_Password;
	private String phone;
	/**
	 * Cleared when a request is sent and set back only in getLoginDate's finally block, so taps in
	 * between send nothing.
	 */
	private boolean sendFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);		
		intent = getIntent();
		if (intent != null)
			phone = intent.getStringExtra("phone");		
		sp = this.getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
		editor = sp.edit();
		
		initView();
		
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_title)).setText("注册");
		et_Password2 = (EditText) findViewById(R.id.et_Password2);
		et_Password = (EditText) findViewById(R.id.et_Password);

	}

	/**
	 * Checks run in order and stop at the first failure: empty password, length outside 6 to 15
	 * inclusive (5 or 16 characters fail), empty confirmation, then mismatch.
	 */
	public void RegisterClick(View view) {		
		String Password = et_Password.getText().toString();
		String Password2 = et_Password2.getText().toString();
		if (Password.length() == 0) {
			showText("请输入密码");
		} else if (Password.length() < 6| Password.length() > 15) {
			showText("密码应为6-15位字母或数字");
		} else if (Password2.length() == 0) {
			showText("请输入确认密码");
		} else if (!Password.equals(Password2)) {
			showText("两次输入密码不一致");
		} else {		
			if(sendFlag){
				sendFlag = false;
				queryFromServer(10,
						phone, phone, Password,
						AppTag.Normal_SOURCE);
			}
		}

	}
	@Override
	protected void requestFinish(JSONObject result) {
		// The superclass handles the result first; the JSON is then parsed here.
		super.requestFinish(result);
		getLoginDate(result);
	}
	
	private void getLoginDate(JSONObject result){

		try {
		// A result with no "code" counts as success, like code 0; a nonzero code shows its "msg"
		// if one is present. A success without "resp" only resets sendFlag.
		if (!result.has("code") || result.getInt("code") == 0) {
				if (result.has("resp")) {

					// Only the first element of "resp" is read. A missing key or wrong type throws
					// JSONException, and a null result throws on has(); both end in the failure
					// toast below.
					JSONObject jsonObject = result.getJSONArray("resp")
							.getJSONObject(0);
					JSONObject jsonObject_user = jsonObject.getJSONObject("user");
					String TOKEN = jsonObject.getString("token");
					AppApplication.getApp().setScreen_name(
							jsonObject_user.getString("screen_name"));
					AppApplication.getApp().setUser_image_url(
							jsonObject_user.getString("profile_image_url"));
					String userId = jsonObject_user.getString("id");
					AppApplication.getApp().setLoginStatus(true);

					AppApplication.getApp().setOauth_token(
							jsonObject.getJSONObject("access_token")
									.getString("oauth_token"));
					AppApplication
							.getApp()
							.setOauth_token_secret(
									jsonObject.getJSONObject("access_token")
											.getString("oauth_token_secret"));

							
					AppApplication.getApp().setUserSource(
							AppTag.Normal_SOURCE);
					editor.putString("userId", userId);
					editor.putString("token", TOKEN);
					// The same token is saved under both "token" and "loginToken".
					editor.putString("loginToken", TOKEN);
					editor.putString("userSource", AppTag.Normal_SOURCE);
					editor.commit();					
					Intent intent = new Intent();
					// 101 matches RESULT_CODE in Register_Phone_Activity, which then finishes as
					// well.
					setResult(101, intent);
					finish();

				}
			} else if (result.has("msg")) {
				showText(result.getString("msg"));
			}

	} catch (Exception e) {
		e.printStackTrace();
		showText("注册失败，请稍后重试");
	}finally{
		sendFlag = true;
	}
	}
	

   
    public void goAgreementClick(View view) {
    	
        Intent intent = new Intent(this, Agreement_Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        
	}

	private void showText(String text) {

		AppTools.ToastShow(text);
	}

	private final String mPageName = "Register_Activity";

	@Override
	public void onResume() {
		super.onResume();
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
