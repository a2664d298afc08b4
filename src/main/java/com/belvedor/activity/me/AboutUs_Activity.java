/*
 * Shows the about screen. onCreate inflates the layout and initViews sets the title and looks up
 * the version view. Only after that is the version text filled in. onResume and onPause report the
 * page start and end, and the session resume and pause, to MobclickAgent under pageName.
 */
package com.belvedor.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

/*
 * 
 * ------------------------------------------------------------------
 * |----------------aboutUs_Activity 关于彩球-----------------------|
 * ------------------------------------------------------------------
 * 
 */
public class AboutUs_Activity extends BaseBackActivity {
	//版本显示
	private TextView versionText;
	/**
	 * The same string goes to onPageStart and onPageEnd, so the two calls pair up.
	 */
	private final String pageName = "AboutUs_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initViews();
		// This must run after initViews, because versionText stays null until it is looked up
		// there. A version name of 1.2, for example, shows as "v1.2".
		versionText.setText("v"+AppTools.getVersionName());
	}
	/**
	 * 初始化控件
	 * */
	private void initViews() {
		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText("关于彩球");
		
		//获取版本号后显示
		versionText = (TextView) findViewById(R.id.tv_versionName);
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
}
