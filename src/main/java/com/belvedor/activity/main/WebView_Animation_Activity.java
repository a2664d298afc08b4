/*
 * Opens the live-animation address from the webViewUrl extra in a WebView under a fixed title, and
 * reports page start and end to Umeng analytics.
 */
package com.belvedor.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 动画直播 / 动画回放: 在WebView中打开传入的直播网址
 */
public class WebView_Animation_Activity extends BaseBackActivity {

	private final String mPageName = "WebView_Animation_Activity";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_animation);
		((TextView) findViewById(R.id.activity_title)).setText("动画直播");

		String url = getIntent().getStringExtra("webViewUrl");

		WebView webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript and DOM storage are turned on for pages that use scripts and web storage.
		// Wide viewport with overview mode scales the page to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired by name with onPageEnd in onPause.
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
