/*
 * Shows one basketball fragment in R.id.container under a fixed title. It reports page start and
 * end to MobclickAgent on resume and pause, using the pageName field as the page tag.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.data.Calender_Basketball_Match_Fragment;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class Calendar_Basketball_Match_Activity extends BaseFragmentActivity
{
	private final String pageName = "Calendar_Basketball_Match_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_all);
		initViews();
		// The fragment is added only on a fresh start. After the activity is recreated, the
		// fragment manager restores the existing fragment, so replacing it again would build a
		// second instance.
		if (savedInstanceState == null)
		{
			Calender_Basketball_Match_Fragment fragment = new Calender_Basketball_Match_Fragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	private void initViews()
	{
		TextView title = (TextView) findViewById(R.id.activity_title);
		title.setText("篮球预测");

	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

}
