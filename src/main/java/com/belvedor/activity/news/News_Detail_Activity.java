/*
 * Shows a news article, taken from a NewsItemBean extra, in a WebView with JavaScript enabled, and
 * handles full-screen video. CustomViewChromeClient moves the video view into customViewContainer,
 * hides the title bar and WebView, and forces landscape. onHideCustomView reverses all of that.
 * customView is shared state: when it is non-null a video is full screen, and both the back key
 * and onStop leave full screen first. Leaving the screen loads about:blank before finishing.
 */
package com.belvedor.activity.news;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.beans.NewsItemBean;
import com.umeng.analytics.MobclickAgent;

public class News_Detail_Activity extends BaseActivity {
	private final String pageName = "News_Detail_Activity";
	private NewsItemBean newsItem;
	private WebView webView;
	private CustomViewChromeClient chromeClient;
	private DetailWebViewClient webViewClient;
	private View customView;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private LinearLayout titleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_information);

		// Read before initViews, which loads this item's URL; initViews needs it to be non-null.
		newsItem = (NewsItemBean) getIntent().getSerializableExtra(
				"information");

		initViews();
	}

	private void initViews() {
		((TextView) findViewById(R.id.activity_title)).setText("");

		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
		webView = (WebView) findViewById(R.id.webView);
		webViewClient = new DetailWebViewClient();
		webView.setWebViewClient(webViewClient);
		chromeClient = new CustomViewChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSaveFormData(true);
		webView.loadUrl(newsItem.getNews_Url());
	}

	public boolean isCustomViewShowing() {
		return (customView != null);
	}

	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// WebView.onResume and onPause exist only from API level 11, hence the version check here
		// and in onPause.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.onResume();

		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView.onPause();

		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaves full-screen video when the activity stops, restoring portrait and the normal
		// layout.
		if (isCustomViewShowing()) {
			hideCustomView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a video is full screen, back only leaves full screen and the key is consumed.
			if (isCustomViewShowing()) {
				hideCustomView();
				return true;
			}

			// Replacing the page with a blank one stops its content, including playing media,
			// before the activity finishes.
			webView.loadUrl("about:blank");
			this.finish();
		}

		return false;
	}

	// 返回
	public void backClick(View view) {
		webView.loadUrl("about:blank");
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	// WebView类，用来处理WebView的各种事件
	class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the default behaviour, so no URL is intercepted here.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	// WebChromeClient类，用来处理全屏视频等事件
	class CustomViewChromeClient extends WebChromeClient {
		private View videoLoadingProgressView;

		public CustomViewChromeClient() {
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				WebChromeClient.CustomViewCallback callback) {
			// The requested orientation is ignored; the video always goes to landscape in the
			// two-argument version.
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// 视频全屏开始
			News_Detail_Activity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			News_Detail_Activity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			titleLayout.setVisibility(View.GONE);

			// A second custom view is declined through its callback. The full-screen flag,
			// landscape and hidden title above are applied before this check either way.
			if (customView != null) {
				callback.onCustomViewHidden();
			} else {
				customView = view;
				webView.setVisibility(View.GONE);
				customViewContainer.setVisibility(View.VISIBLE);
				customViewContainer.addView(view);
				customViewCallback = callback;
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on first request and reused afterwards.
			if (videoLoadingProgressView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(News_Detail_Activity.this);
				videoLoadingProgressView = inflater.inflate(
						R.layout.video_progress, null);
			}
			return videoLoadingProgressView;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Does nothing when no video is full screen, so repeated calls from onStop or the back
			// key have no effect.
			if (customView == null)
				return;

			News_Detail_Activity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			News_Detail_Activity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			titleLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			customViewContainer.setVisibility(View.GONE);

			customView.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			// Tells the WebView that the full-screen view has been dismissed.
			customViewCallback.onCustomViewHidden();

			// Cleared last, after which isCustomViewShowing returns false.
			customView = null;
		}
	}
}
