/*
 * Welcome_Activity is the splash screen. It compares the stored version name with the running one
 * to set the global isNewVersion flag, shows a welcome image from a saved URL or a fallback
 * drawable, and, if a login token is saved, sends a request whose reply sets the login state.
 * After a one-second hold it branches. A new version shows the guide page; no token reveals the
 * login buttons; otherwise it opens Main_Activity and closes itself. The guide buttons follow the
 * login state whether the login reply arrives before or after the guide is built.
 */
package com.belvedor.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvedor.R;
import com.belvedor.activity.me.Login_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.GuideControler;
import com.belvedor.tools.image.DisplayOptions;

import org.json.JSONObject;

/**
 * 欢迎画面
 * 
 */
public class Welcome_Activity extends BaseActivity {
	private SharedPreferences pre;
	private SharedPreferences.Editor editor;
	String savedVersionCode;
	String loginToken, welcomeImageUrl;

	private ImageView img;
	RelativeLayout rl;
	private LinearLayout ll;
	private LinearLayout loginLayout;
	private View guideViewLast;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		AppTools.init();

		// A nonzero exit state from the application asks this screen to finish.
		if (AppApplication.getInstance().getExitState() != 0) {
			finish();
		}

		pre = getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
		editor = pre.edit();
		savedVersionCode = pre.getString("versionCode", "");
		loginToken = pre.getString("loginToken", "");
		welcomeImageUrl = pre.getString("welcome_image", "");

		// The value stored under versionCode is a version name. Any mismatch, including the empty
		// default on first install, marks a new version and stores the current name synchronously.
		if (savedVersionCode.equals(AppTools.getVersionName())) {
			AppApplication.getInstance().isNewVersion = false;
		} else {
			AppApplication.getInstance().isNewVersion = true;
			editor.putString("versionCode", AppTools.getVersionName());
			editor.commit();
		}

		rl = (RelativeLayout) findViewById(R.id.rl_welcome);
		ll = (LinearLayout) findViewById(R.id.ll_balloon);
		loginLayout = (LinearLayout) findViewById(R.id.ll_loginLayout);
		img = (ImageView) findViewById(R.id.iv_welcome);

		// An empty saved URL falls back to the bundled drawable; otherwise the image loader shows
		// that drawable while the image loads.
		if (!"".equals(welcomeImageUrl)) {
			AppApplication
					.getInstance()
					.getImageLoader()
					.displayImage(welcomeImageUrl, img,
							DisplayOptions.build(R.drawable.shan));
		} else {
			img.setBackgroundResource(R.drawable.shan);
		}

		startBalloonAnimation();

		// Skipped when there is no token, which leaves the login state untouched.
		if (!TextUtils.isEmpty(loginToken)) {
			sendRequest(37,
					loginToken);
		}
	}

	@Override
	protected void handleResponse(final JSONObject response) {
		super.handleResponse(response);
		handleLoginResponse(response);
	}

	private void startBalloonAnimation() {
		// An alpha of 1 to 1 changes nothing on screen; it only acts as a one-second timer whose
		// end picks the next step.
		AlphaAnimation delayAnimation = new AlphaAnimation(1F, 1F);
		delayAnimation.setDuration(1000);// 一秒
		ll.setAnimation(delayAnimation);
		delayAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// isNewVersion takes priority over the token, so after an update the guide shows
				// even for a logged-in user.
				if (AppApplication.getInstance().isNewVersion) {
					setupGuidePage();
				} else if (TextUtils.isEmpty(loginToken)) {
					showLoginLayout();// 显示登陆按钮
				} else {
					startActivity(new Intent(Welcome_Activity.this,
							Main_Activity.class));
					finish();
				}
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}
		});
	}

	final void showLoginLayout() {
		loginLayout.setVisibility(View.VISIBLE);
		// 开始淡入
		Animation animation2 = new AlphaAnimation(0.4f, 1.0f);
		// 出现是需要一定的duration
		animation2.setDuration(2000);
		animation2.setFillAfter(true);
		loginLayout.setAnimation(animation2);
		animation2
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(
							final Animation animation) {

					}

					@Override
					public void onAnimationRepeat(
							final Animation animation) {
					}

					@Override
					public void onAnimationEnd(
							final Animation animation) {

					}
				});
	}

	private void handleLoginResponse(final JSONObject resp) {
		try {
			// Any nonzero code clears the login flag. Code 2007 sends the offline broadcast with
			// the server message, and other codes show a toast only when msg is present and
			// non-empty.
			if (resp.has("code") && resp.getInt("code") != 0) {
				if (resp.getInt("code") == 2007) {
					Intent intent = new Intent("com.belvedor.broadcast.OffLineReceiver.OFFLINE");
					intent.putExtra("message", resp.getString("msg"));
					sendBroadcast(intent);
				} else {
					if (resp.has("msg")) {
						if (!TextUtils.isEmpty(resp.getString("msg")))
							AppTools
									.showToast(resp.getString("msg"));
					}
				}
				AppApplication.getInstance().setLogin(false);
			} else {
				if (resp.has("resp")) {
					// Reads user_info from the first element of resp. A missing field throws, and
					// the catch below leaves the login flag as it was before the reply.
					JSONObject jo = resp.getJSONArray("resp").getJSONObject(0)
							.getJSONObject("user_info");
					AppApplication.getInstance().setNickName(jo.getString("nick_name"));
					AppApplication.getInstance().setHeadImgUrl(jo.getString("head_img_url"));
					AppApplication.getInstance().setMobile(jo.getString("mobile"));
					AppApplication.getInstance().setLogin(true);
					// Is null if the guide has not been built yet; in that case setupGuidePage
					// reads the login flag itself when it runs.
					if (guideViewLast != null) {
						guideViewLast.findViewById(R.id.btn_wellCome_Login).setVisibility(
								View.GONE);
						guideViewLast.findViewById(R.id.btn_wellCome).setVisibility(
								View.GONE);
						guideViewLast.findViewById(R.id.btn_nowIn).setVisibility(
								View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void setupGuidePage() {
		GuideControler gc = new GuideControler(this);
		// A single guide image; guideViewLast is passed to the guide controller along with it.
		int[] guideImageResId = new int[] { R.drawable.guide1 };
		guideViewLast = LayoutInflater.from(this).inflate(
				R.layout.guide_page_last, null);
		gc.showGuide(guideImageResId, guideViewLast);
		// Buttons follow the login state when the guide is built, and switch when a later login reply succeeds.
		if (AppApplication.getInstance().isLogin()) {
			guideViewLast.findViewById(R.id.btn_wellCome_Login).setVisibility(
					View.GONE);
			guideViewLast.findViewById(R.id.btn_wellCome).setVisibility(
					View.GONE);
			guideViewLast.findViewById(R.id.btn_nowIn).setVisibility(
					View.VISIBLE);
		} else {
			guideViewLast.findViewById(R.id.btn_wellCome_Login).setVisibility(
					View.VISIBLE);
			guideViewLast.findViewById(R.id.btn_wellCome).setVisibility(
					View.VISIBLE);
			guideViewLast.findViewById(R.id.btn_nowIn).setVisibility(View.GONE);
		}
	}

	public void welcomeClick(final View v) {
		// Switches on the id of the clicked view. Both the guest button and the enter-now button
		// open Main_Activity and close this screen.
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_wellCome:
			// 游客登录
			startActivity(new Intent(Welcome_Activity.this,
					Main_Activity.class));
			finish();
			com.umeng.analytics.MobclickAgent.onEvent(this, "welcome_guestIn");
			break;
		case R.id.btn_wellCome_Login:
			// 呼出登录
			intent = new Intent(this, Login_Activity.class);
			// Passes goMainFlag set to true to the login screen; this screen is not finished, so
			// it stays on the back stack behind the login screen.
			intent.putExtra("goMainFlag", true);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			com.umeng.analytics.MobclickAgent.onEvent(this, "welcome_login");
			break;
		case R.id.btn_nowIn:
			// 直接进入
			startActivity(new Intent(Welcome_Activity.this,
					Main_Activity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
