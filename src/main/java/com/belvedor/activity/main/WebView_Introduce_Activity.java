/*
 * Shows the URL passed in the webViewUrl extra in a full WebView with JavaScript and DOM storage
 * enabled. Links clicked inside the page open in the same view. The title is blank and the share
 * area is hidden, while onResume and onPause report this page to the analytics agent under a fixed
 * name.
 */
package com.belvedor.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;

/**
 * 在WebView中打开传入的网址
 * 
 * 
 */
public class WebView_Introduce_Activity extends BaseBackActivity {
	private String pageName = "WebView_Introduce_Activity";
	private String url = "";
	private WebView webView;

	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_focus);

		((TextView) findViewById(R.id.activity_title)).setText("");
		((LinearLayout) findViewById(R.id.ll_share))
				.setVisibility(View.INVISIBLE);

		// If the extra is missing this is null and is passed straight to loadUrl.
		url = getIntent().getStringExtra("webViewUrl");

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);// 可任意比例缩放
		webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String url) {
				// Loads every clicked link in this same view and returns true, so navigation is
				// not handed to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end use the same pageName so each visit is recorded as one span.
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
