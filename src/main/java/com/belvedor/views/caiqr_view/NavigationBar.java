/*
 * Builds a bottom tab bar from six TabNavigationButton views and uses it to drive a TabHost. After
 * inflation it binds each button to a NavigationBarBean holding its icons, label and colours,
 * marks the analyse button as current and hides the circle button. A click on a different button
 * resets the old one, selects the new one and switches the TabHost to the matching tag. setTabHost
 * must be called before such a click.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.belvedor.R;
import com.belvedor.beans.NavigationBarBean;

/***
* 假导航条
*/
public class NavigationBar extends LinearLayout implements View.OnClickListener {

	private TabNavigationButton bar_analyse,bar_circle,bar_information,bar_result, bar_plan, bar_me;
	/**
	 * The button currently shown as selected; it starts as bar_analyse and every clicked button is
	 * compared against it.
	 */
	private TabNavigationButton defaultNavigationBtn;
	private NavigationBarBean barBean_analyse = new NavigationBarBean(R.drawable.analyse_normal,
			R.drawable.analyse_press, R.string.data_analyse,R.color.tab_item_normal_color,R.color.tab_item_press_color);
	private NavigationBarBean barBean_circle = new NavigationBarBean(R.drawable.circle_normal,
			R.drawable.circle_press, R.string.circle,R.color.tab_item_normal_color,R.color.tab_item_press_color);
	private NavigationBarBean barBean_information = new NavigationBarBean(R.drawable.information_normal,
			R.drawable.information_press, R.string.information,R.color.tab_item_normal_color,R.color.tab_item_press_color);
	private NavigationBarBean barBean_result = new NavigationBarBean(R.drawable.result_normal,
			R.drawable.result_press, R.string.lottery_result,R.color.tab_item_normal_color,R.color.tab_item_press_color);
	private NavigationBarBean barBean_plan = new NavigationBarBean(R.drawable.plan_normal,
			R.drawable.plan_press, R.string.lottery_plan,R.color.tab_item_normal_color,R.color.tab_item_press_color);
	private NavigationBarBean barBean_me = new NavigationBarBean(R.drawable.me_normal,
			R.drawable.me_press, R.string.user_center,R.color.tab_item_normal_color,R.color.tab_item_press_color);
	private TabHost tabHost;
	/**
	 * The tag of the last clicked button, passed to TabHost.setCurrentTabByTag, so each string
	 * must match a tab spec tag in that TabHost.
	 */
	private String CurrentTabByTag;

	public NavigationBar(Context context) {
		super(context);
	}
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabHost(TabHost tabHost) {
		this.tabHost = tabHost;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout is inflated into this view itself, and the findViewById lookups in
		// init_widget rely on it, so this order is required.
		LayoutInflater.from(getContext()).inflate(R.layout.navigationbar, this);

		init_widget();
		init_data();
	}

	private void init_widget() {
		bar_analyse = (TabNavigationButton) findViewById(R.id.tab_analyse);
		bar_circle = (TabNavigationButton) findViewById(R.id.tab_circle);
		bar_information = (TabNavigationButton) findViewById(R.id.tab_information);
		bar_result = (TabNavigationButton) findViewById(R.id.tab_result);
		bar_plan = (TabNavigationButton) findViewById(R.id.tab_plan);
		bar_me = (TabNavigationButton) findViewById(R.id.tab_me);
		//将即彩圈隐藏
		bar_circle.setVisibility(View.GONE);
	}

	private void init_data() {

		// Only the analyse button is bound with true, which matches its role as the initial
		// defaultNavigationBtn.
		bar_analyse.setDataViewBean(barBean_analyse, true);
		defaultNavigationBtn = bar_analyse;

		bar_circle.setDataViewBean(barBean_circle, false);
		bar_information.setDataViewBean(barBean_information, false);
		bar_result.setDataViewBean(barBean_result, false);
		bar_plan.setDataViewBean(barBean_plan, false);
		bar_me.setDataViewBean(barBean_me, false);

		bar_analyse.setOnClickListener(this);
		bar_circle.setOnClickListener(this);
		bar_information.setOnClickListener(this);
		bar_result.setOnClickListener(this);
		bar_plan.setOnClickListener(this);
		bar_me.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		TabNavigationButton newNavigationBtn = null;
		switch (v.getId()) {
		case R.id.tab_analyse:
			newNavigationBtn = bar_analyse;
			CurrentTabByTag = "ANALYSE";
			break;
		case R.id.tab_circle:
			newNavigationBtn = bar_circle;
			CurrentTabByTag = "CIRCLE";
			break;
		case R.id.tab_information:
			newNavigationBtn = bar_information;
			CurrentTabByTag = "INFORMATION";
			break;
		case R.id.tab_result:
			newNavigationBtn = bar_result;
			CurrentTabByTag = "RESULT";
			break;
		case R.id.tab_plan:
			newNavigationBtn = bar_plan;
			CurrentTabByTag = "PLAN";
			break;
		case R.id.tab_me:
			newNavigationBtn = bar_me;
			CurrentTabByTag = "CENTER";
			break;
		default:

			break;
		}

		// Clicking the button that is already current changes nothing and does not switch the tab
		// again.
		if (!defaultNavigationBtn.equals(newNavigationBtn)) {
			// The previous button is reset before the new one is selected, and
			// defaultNavigationBtn then moves, so the next click is compared against the new
			// button.
			defaultNavigationBtn.reSetViewData();
			newNavigationBtn.setSelectViewData();
			defaultNavigationBtn = newNavigationBtn;

			// 开始跳转
			tabHost.setCurrentTabByTag(CurrentTabByTag);
		}
	}
}
