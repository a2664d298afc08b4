/*
 * Hosts two pages, a data analysis fragment and a fundamentals fragment, in a ViewPager with two
 * tab buttons above it that are kept in step with the pager. Tapping a button restyles both
 * buttons and jumps the pager to that page. Swiping fires onPageSelected, which applies the same
 * styling. The activity also reports sessions to Umeng analytics, offers a share action, and
 * passes activity results to the share service's SSO handler.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.belvedor.R;
import com.belvedor.activity_fragment.data.DataAnalyse_Fragment;
import com.belvedor.activity_fragment.data.Fundamentals_Fragment;
import com.belvedor.adapters.MyFragmentPagerAdapter;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 大数据，基本面分析集合的 Activity
 *
 */
public class DataAnalyse_Detail_Activity extends BaseFragmentActivity {
	/** 分析和基本面按钮 */
	private Button btn_dataAnalyse, btn_fundamentals;
	private ViewPager viewPager;
	/**
	 * Insertion order in initViewPager fixes the page indices: 0 is data analysis and 1 is
	 * fundamentals. choiceViewClick and onPageSelected rely on these numbers.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * One controller is used both to start sharing in shareClick and to look up the SSO handler in
	 * onActivityResult, so the authorization result goes back to the same object that started it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_analyse_detail);
		// The buttons are looked up before the pager and its listener are set up, because the
		// listener restyles those buttons.
		initView();
		initViewPager();
	}

	private void initView() {
		btn_dataAnalyse = (Button) findViewById(R.id.btn_dataAnalyse);
		btn_fundamentals = (Button) findViewById(R.id.btn_fundamentals);
	}

	/**
	 * ViewPager初始化
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		Fragment dataAnalyseFragment = new DataAnalyse_Fragment();
		Fragment fundamentalsFragment = new Fundamentals_Fragment();
		fragmentList.add(dataAnalyseFragment);
		fragmentList.add(fundamentalsFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// The data analysis page is shown first.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new DataAnalyzePageChangeListener());

	}

	/**
	 * ViewPager的监听器
	 */
	private class DataAnalyzePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// 判断是哪个Fragment
			if (position == 0) {
				btn_dataAnalyse.setBackgroundResource(R.drawable.data_letf_btn_press);
				btn_dataAnalyse.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				btn_fundamentals.setBackgroundResource(R.drawable.data_right_btn_normal);
				btn_fundamentals.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			} else {
				btn_fundamentals.setBackgroundResource(R.drawable.data_right_btn_press);
				btn_fundamentals.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				btn_dataAnalyse.setBackgroundResource(R.drawable.data_letf_btn_normal);
				btn_dataAnalyse.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			}
		}
	}

	/**
	 * Switches on the clicked view's id. Passing false to setCurrentItem jumps without the scroll
	 * animation. The page change then fires onPageSelected, which reapplies the same styling, so
	 * both paths end in the same button state.
	 */
	public void choiceViewClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dataAnalyse:
			btn_dataAnalyse.setBackgroundResource(R.drawable.data_letf_btn_press);
			btn_dataAnalyse.setTextColor(getResources().getColor(R.color.top_btn_press_color));
			btn_fundamentals.setBackgroundResource(R.drawable.data_right_btn_normal);
			btn_fundamentals.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.btn_fundamentals:
			btn_fundamentals.setBackgroundResource(R.drawable.data_right_btn_press);
			btn_fundamentals.setTextColor(getResources().getColor(R.color.top_btn_press_color));
			btn_dataAnalyse.setBackgroundResource(R.drawable.data_letf_btn_normal);
			btn_dataAnalyse.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			viewPager.setCurrentItem(1, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Hands this activity and the shared controller to AppTools.shareApp.
	 */
	public void shareClick(View view) {
		AppTools.shareApp(DataAnalyse_Detail_Activity.this, mController);
	}

	/**
	 * Umeng session tracking. This call is paired with MobclickAgent.onPause in onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 使用SSO授权必须添加如下代码 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is looked up by request code. A null result means the reply is not an SSO
		// login result, and nothing is forwarded.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
