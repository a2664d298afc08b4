/*
 * Confirmation screen shown after the order photo upload. It shows the layout under a fixed title
 * and reports the page to Umeng analytics.
 */
package com.belvedor.activity.caiqr_activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;

/**
 * The photo of the order went up: the add-bonus claim is in review. Back returns to the order.
 */
public class UpLoad_Picture_Successful_Activity extends BaseBackActivity {
	private final String pageName = "UpLoad_Picture_Successful_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upimage_successful);
		((TextView) findViewById(R.id.activity_title)).setText("上传成功");
	}

	/**
	 * Handler for the finish button; it runs the base class back action, so the button and back
	 * leave the screen the same way.
	 */
	public void finishClick(View view) {
		backClick(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired by name with onPageEnd in onPause.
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
