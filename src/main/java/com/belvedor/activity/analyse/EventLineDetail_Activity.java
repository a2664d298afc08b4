/*
 * Shows a match event fragment under the title "赛况详情", using the layout and container of another
 * screen, and reports both page views and sessions to Umeng analytics.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.live.detail.Football_Event_Fragment_refresh;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class EventLineDetail_Activity extends BaseFragmentActivity {
	private final String mPageName = "EventLineDetail_Activity";
	private Football_Event_Fragment_refresh event_fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_attention);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		activity_title.setText("赛况详情");
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing fragment, and adding again would stack a duplicate, but
		// event_fragment stays null in that case.
		if (savedInstanceState == null) {
			event_fragment = new Football_Event_Fragment_refresh();
			getSupportFragmentManager().beginTransaction().add(R.id.container, event_fragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses mPageName and is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
