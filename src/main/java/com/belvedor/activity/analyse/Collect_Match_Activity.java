/*
 * Puts football and basketball fragments in a ViewPager behind two text tabs. Tab clicks move the
 * pager, and the pager's page-selected callback restyles the tabs, so tab styling always follows
 * the visible page. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FragmentListAdapter;
import com.belvedor.activity_fragment.data.Collect_Basketball_Fragment;
import com.belvedor.activity_fragment.data.Collect_Football_Fragment;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Collect_Match_Activity extends BaseFragmentActivity
{
	private TextView footballTab;
	private TextView basketballTab;

	private ViewPager viewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Updated only in onPageSelected, so it stays 0 until the first page change.
	 */
	protected int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		initViews();
		setupPager();
	}

	private void initViews()
	{
		footballTab = (TextView) findViewById(R.id.tv_Football);
		basketballTab = (TextView) findViewById(R.id.tv_Basketball);
		// Tab positions index into the fragments list: 0 is the football fragment and 1 is the
		// basketball fragment, in the order setupPager adds them.
		footballTab.setOnClickListener(new TabClickListener(0));
		basketballTab.setOnClickListener(new TabClickListener(1));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	private void setupPager()
	{
		Fragment footballFragment = new Collect_Football_Fragment();
		Fragment basketballFragment = new Collect_Basketball_Fragment();
		fragments.add(footballFragment);
		fragments.add(basketballFragment);

		viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so the initial page does not trigger
		// onPageSelected. The first tab's pressed style has to come from the layout.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class TabClickListener implements View.OnClickListener
	{
		int position;

		public TabClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Switches pages without animation. When the page changes, onPageSelected still runs
			// and restyles both tabs.
			viewPager.setCurrentItem(position, false);
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			currentPage = position;
			// Any position other than 0 falls to the basketball branch, which is correct only
			// while there are exactly two pages.
			if (position == 0)
			{
				footballTab.setBackgroundResource(R.drawable.data_letf_btn_press);
				footballTab.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				basketballTab.setBackgroundResource(R.drawable.data_right_btn_normal);
				basketballTab.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			}
			else
			{
				basketballTab.setBackgroundResource(R.drawable.data_right_btn_press);
				basketballTab.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				footballTab.setBackgroundResource(R.drawable.data_letf_btn_normal);
				footballTab.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			}
		}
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
