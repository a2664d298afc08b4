/*
 * Logs the user in either with a phone number and password or through QQ, WeChat or Weibo
 * authorisation via the Umeng social SDK, and can open registration. Both paths set source and
 * sendFlag, show the waiting layer and call queryFromServer. The base class passes the reply to
 * requestFinish or requestError. getLoginDate then stores the token and user data in
 * AppApplication and in the appSaveFile preferences and closes the screen with RESULT_CODE.
 */
package com.belvedor.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面: 手机号+密码登录, 第三方登录, 跳转注册
 */
public class Login_Activity extends BaseBackActivity {

	/**
	 * Request code for starting registration, matched again in onActivityResult.
	 */
	final int REQUEST_CODE = 100;
	/**
	 * Sent to this screen's caller after a login, and also expected back from registration.
	 */
	final int RESULT_CODE = 101;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private EditText et_Name, et_Password;
	private LinearLayout ll_wait;
	/**
	 * Set to false while a server request is running, so repeated taps send nothing. The finally
	 * block of getLoginDate and requestError set it back to true.
	 */
	private boolean sendFlag = true;
	/** 本次登录的来源, 登录成功后保存 */
	private String source;

	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		sp = this.getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
		editor = sp.edit();

		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.activity_title)).setText("登录");
		et_Name = (EditText) findViewById(R.id.et_Name);
		et_Password = (EditText) findViewById(R.id.et_Password);
		ll_wait = (LinearLayout) findViewById(R.id.ll_wait);
	}

	/**
	 * 手机号+密码登录, auth 为 "手机号:密码" 的 Base64
	 */
	public void loginClick(View view) {
		String phone = et_Name.getText().toString().trim();
		String password = et_Password.getText().toString();
		// The phone number is trimmed but the password is not, so spaces in the password are sent.
		if (phone.length() == 0) {
			showText("请输入手机号");
		} else if (password.length() == 0) {
			showText("请输入密码");
		} else if (sendFlag) {
			// Set to false before the request goes out, so a tap during the request is ignored.
			sendFlag = false;
			source = AppTag.Normal_SOURCE;
			// NO_WRAP keeps the encoded value on one line with no trailing newline.
			String auth = Base64.encodeToString((phone + ":" + password).getBytes(), Base64.NO_WRAP);
			ll_wait.setVisibility(View.VISIBLE);
			queryFromServer(9, auth, source);
		}
	}

	public void registerClick(View view) {
		Intent intent = new Intent(this, Register_Phone_Activity.class);
		// Started for a result, so a successful registration also closes this screen (see
		// onActivityResult).
		startActivityForResult(intent, REQUEST_CODE);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 第三方登录: 授权后取用户信息, 再提交到服务器
	 */
	public void thirdLoginClick(View view) {
		// Only blocks while a server request is running; sendFlag stays true during authorisation
		// itself.
		if (!sendFlag)
			return;
		SHARE_MEDIA platform;
		// Each button maps to a platform and to the source saved on success; any other view
		// returns before authorisation.
		switch (view.getId()) {
			case R.id.imbtn_QQ:
				platform = SHARE_MEDIA.QQ;
				source = AppTag.QQ_SOURCE;
				break;
			case R.id.imbtn_WeiXin:
				platform = SHARE_MEDIA.WEIXIN;
				source = AppTag.WeiXin_SOURCE;
				break;
			case R.id.imbtn_WeiBo:
				platform = SHARE_MEDIA.SINA;
				source = AppTag.WeiBo_SOURCE;
				break;
			default:
				return;
		}
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Authorisation counts as successful only when the bundle carries a non-empty uid;
				// only then is the profile fetched.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					getPlatformInfo(platform);
				} else {
					showText("授权失败");
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				showText("授权失败");
			}
		});
	}

	private void getPlatformInfo(SHARE_MEDIA platform) {
		mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 with a profile map goes on to the server; sendFlag is set to
				// false here, not at the tap.
				if (status == 200 && info != null) {
					sendFlag = false;
					ll_wait.setVisibility(View.VISIBLE);
					// nickname 为平台账号 uid, fullname 为平台昵称
					queryFromServer(14, String.valueOf(info.get("uid")),
							String.valueOf(info.get("screen_name")),
							String.valueOf(info.get("profile_image_url")), source);
				} else {
					showText("获取用户信息失败");
				}
			}
		});
	}

	@Override
	protected void requestFinish(JSONObject result) {
		super.requestFinish(result);
		// Every server reply for this screen is handled by getLoginDate.
		getLoginDate(result);
	}

	@Override
	protected void requestError(String errorMessage) {
		super.requestError(errorMessage);
		// A failed request hides the waiting layer and allows another login.
		ll_wait.setVisibility(View.GONE);
		sendFlag = true;
	}

	private void getLoginDate(JSONObject result) {
		try {
			// A reply with no code, or with code 0, counts as success. Any other code shows msg
			// when there is one, and otherwise shows nothing.
			if (!result.has("code") || result.getInt("code") == 0) {
				// A success without resp leaves the screen open; the finally block still resets
				// the flag and the waiting layer.
				if (result.has("resp")) {
					// Only the first element of resp is read. A missing key throws JSONException,
					// which the catch turns into a general failure toast.
					JSONObject jsonObject = result.getJSONArray("resp").getJSONObject(0);
					JSONObject jsonObject_user = jsonObject.getJSONObject("user");
					String TOKEN = jsonObject.getString("token");
					String userId = jsonObject_user.getString("id");
					AppApplication.getApp().setScreen_name(jsonObject_user.getString("screen_name"));
					AppApplication.getApp().setUser_image_url(jsonObject_user.getString("profile_image_url"));
					AppApplication.getApp().setToken(TOKEN);
					AppApplication.getApp().setOauth_token(
							jsonObject.getJSONObject("access_token").getString("oauth_token"));
					AppApplication.getApp().setOauth_token_secret(
							jsonObject.getJSONObject("access_token").getString("oauth_token_secret"));
					AppApplication.getApp().setUserSource(source);
					AppApplication.getApp().setLoginStatus(true);

					// The token is stored under both token and loginToken; commit writes
					// synchronously before the screen closes.
					editor.putString("userId", userId);
					editor.putString("token", TOKEN);
					editor.putString("loginToken", TOKEN);
					editor.putString("userSource", source);
					editor.commit();

					showText("登录成功");
					setResult(RESULT_CODE, new Intent());
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			} else if (result.has("msg")) {
				showText(result.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showText("登录失败，请稍后重试");
		} finally {
			// Runs on every path, including exceptions, so the screen never stays locked.
			ll_wait.setVisibility(View.GONE);
			sendFlag = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功即已登录
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			// Registration reports RESULT_CODE, which is passed on so the caller treats it as a
			// login.
			setResult(RESULT_CODE, new Intent());
			finish();
			return;
		}
		// 将SSO授权结果交给对应平台的处理器
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// A result that is not a finished registration goes to the Umeng SSO handler for that
		// request code; null means no handler matches.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void showText(String text) {
		AppTools.ToastShow(text);
	}

	/**
	 * Page name given to Umeng's page start and end calls.
	 */
	private final String mPageName = "Login_Activity";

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
