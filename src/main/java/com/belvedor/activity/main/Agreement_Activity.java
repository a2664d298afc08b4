/*
 * Shows the user agreement by loading a fixed web page into a WebView, with the title set in the
 * header. JavaScript, app cache, built-in zoom and form-data saving are turned on before the page
 * loads. The page and the activity session are reported to the analytics agent, starting in
 * onResume and ending in onPause.
 */
package com.belvedor.activity.main;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议页面
 */
public class Agreement_Activity extends BaseBackActivity {

    private final String mPageName = "Agreement_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_information);

        TextView v_title = (TextView) findViewById(R.id.activity_title);
        v_title.setText("示例用户协议");

        WebView web = (WebView) findViewById(R.id.webView);
        WebSettings setting = web.getSettings();
        // The settings must be applied before loadUrl so the first page load already uses them.
        setting.setJavaScriptEnabled(true);// 设置支持javascript脚本
        setting.setAppCacheEnabled(true);// 启用应用缓存
        setting.setBuiltInZoomControls(true);
        setting.setSaveFormData(true);
        web.loadUrl("http://www.sportsapp.example/agreement.html");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking and session tracking are both started here and both ended in onPause, in
        // the reverse order.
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
