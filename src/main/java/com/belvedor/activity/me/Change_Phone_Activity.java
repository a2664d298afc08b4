/*
 * Shows the change-phone screen with its layout and title. onResume and onPause report this page's
 * start and end, and the session resume and pause, to MobclickAgent under pageName.
 */
package com.belvedor.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;
import com.umeng.analytics.MobclickAgent;

/*
 * 
 * ------------------------------------------------------------------
 * |----------------Change_Phone_Activity 更改手机号---------------------|
 * ------------------------------------------------------------------
 * 
 */
public class Change_Phone_Activity extends BaseBackActivity {
	/**
	 * Passed to both onPageStart and onPageEnd, so the page timing pairs up.
	 */
	private final String pageName = "Change_Phone_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		TextView tv = (TextView) findViewById(R.id.activity_title);
		tv.setText("修改手机号");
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
