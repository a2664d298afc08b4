package com.belvedor.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseBackActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 焦点活动页:在WebView中打开轮播图、推送或加奖活动传入的网址,可分享
 * Extras: webViewUrl, shareUrl, title, describe, is_login (1 = the page is for a logged-in user).
 */
public class WebView_Focus_Activity extends BaseBackActivity {
	private final String mPageName = "WebView_Focus_Activity";
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private WebView webView;
	private String webViewUrl;
	private String shareUrl;
	private String title;
	private String describe;
	private int isLogin;
	private String loadedUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_focus);

		Intent intent = getIntent();
		webViewUrl = intent.getStringExtra("webViewUrl");
		shareUrl = intent.getStringExtra("shareUrl");
		title = intent.getStringExtra("title");
		describe = intent.getStringExtra("describe");
		isLogin = intent.getIntExtra("is_login", 0);

		((TextView) findViewById(R.id.activity_title)).setText(title == null ? "" : title);
		// Only a page with a share address offers sharing.
		findViewById(R.id.ll_share).setVisibility(TextUtils.isEmpty(shareUrl) ? View.INVISIBLE : View.VISIBLE);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// A page for logged-in users asks for the login first; it is loaded (with the token) when
		// this screen comes back in onResume.
		if (isLogin == 1 && !AppApplication.getApp().isLoginStatus()) {
			startActivity(new Intent(this, Login_Activity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * The address to show: for a page of logged-in users the saved login token is added, so the
	 * page knows the user.
	 */
	String getPageUrl() {
		String url = webViewUrl == null ? "" : webViewUrl;
		if (isLogin == 1 && AppApplication.getApp().isLoginStatus()) {
			String token = getSharedPreferences("appSaveFile", MODE_PRIVATE).getString("loginToken", "");
			if (!TextUtils.isEmpty(token)) {
				url = url + (url.contains("?") ? "&" : "?") + "token=" + token;
			}
		}
		return url;
	}

	// 分享
	public void shareClick(View view) {
		mController.setShareContent((title == null ? "" : title) + " "
				+ (describe == null ? "" : describe) + " " + shareUrl);
		mController.openShare(this, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		String url = getPageUrl();
		if (!url.equals(loadedUrl)) {
			loadedUrl = url;
			webView.loadUrl(url);
		}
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
