/*
 * Puts two fragments in a ViewPager behind two text tabs. A tab click moves the pager, and the
 * pager's page-selected callback restyles both tabs, so the pager alone decides which tab looks
 * pressed. A search action opens Search_Activity with a slide animation. Page start and end are
 * reported to MobclickAgent on resume and pause.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FragmentListAdapter;
import com.belvedor.activity_fragment.data.Calender_JC_Match_Fragment;
import com.belvedor.activity_fragment.data.Calender_SFC_Match_Fragment;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Calendar_Football_Match_Activity extends BaseFragmentActivity
{
	private TextView jcTab;
	private TextView sfcTab;

	private ViewPager viewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Kept in step with the pager by onPageSelected.
	 */
	protected int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jc);
		initViews();
		setupPager();
	}

	private void initViews()
	{
		jcTab = (TextView) findViewById(R.id.tv_JC);
		sfcTab = (TextView) findViewById(R.id.tv_SFC);
		// These tab indices must match the order in which setupPager adds fragments: 0 is the JC
		// fragment and 1 is the SFC fragment.
		jcTab.setOnClickListener(new TabClickListener(0));
		sfcTab.setOnClickListener(new TabClickListener(1));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	private void setupPager()
	{
		Fragment jcFragment = new Calender_JC_Match_Fragment();
		Fragment sfcFragment = new Calender_SFC_Match_Fragment();
		fragments.add(jcFragment);
		fragments.add(sfcFragment);

		viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
		// The page listener is attached only after this call, so the first page never runs
		// onPageSelected and the first tab's pressed look has to come from the layout.
		viewPager.setCurrentItem(0);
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
			// The jump has no animation. When the page changes, the pager still calls
			// onPageSelected, which restyles the tabs.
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
			// Every position other than 0 styles the second tab as pressed. With two fragments,
			// that only happens for position 1.
			if (position == 0)
			{
				jcTab.setBackgroundResource(R.drawable.data_letf_btn_press);
				jcTab.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				sfcTab.setBackgroundResource(R.drawable.data_right_btn_normal);
				sfcTab.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			}
			else
			{
				sfcTab.setBackgroundResource(R.drawable.data_right_btn_press);
				sfcTab.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				jcTab.setBackgroundResource(R.drawable.data_letf_btn_normal);
				jcTab.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			}
		}
	}

	public void searchClick(View view)
	{
		// Opens the search screen. The new screen slides in from the right while this one slides
		// out to the left.
		Intent intent = new Intent(Calendar_Football_Match_Activity.this, Search_Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
