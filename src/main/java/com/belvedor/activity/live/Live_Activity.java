/*
 * Hosts the main live screen with two pager pages, the football live list and the followed
 * matches, selected by two top text buttons. choiceViewClick styles the tapped button and jumps
 * the pager without animation. LivePageChangeListener applies the same pressed and normal styling
 * whenever the page changes, so a tap and a swipe end up looking the same. Each time the
 * followed-matches page is selected, its fragment is asked to refresh.
 */
package com.belvedor.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.live.Live_Attention_Fragment;
import com.belvedor.activity_fragment.live.Live_Football_Fragment;
import com.belvedor.adapters.MyFragmentPagerAdapter;
import com.belvedor.app_base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**直播主页面
 *
 */
public class Live_Activity extends BaseFragmentActivity {
	
	private TextView tv_live_football, tv_live_attention;
	
	private ViewPager viewPager;
	
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	private Live_Football_Fragment live_football_fragment;
	private Live_Attention_Fragment live_attention_fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		initView();
		initViewPager();
	}

	/**初始化试图
	 */
	private void initView() {
		tv_live_football = (TextView) findViewById(R.id.tv_live_football);
		tv_live_attention = (TextView) findViewById(R.id.tv_live_attention);
		
	}
	
	/**选择顶部View
	 * @param view
	 */
	public void choiceViewClick(View view) {
		
		// The styling here matches onPageSelected, which also runs when setCurrentItem below
		// changes the page. Any change of drawable or colour must be made in both places.
		switch (view.getId()) {
		case R.id.tv_live_football://足球直播
			tv_live_football.setBackgroundResource(R.drawable.data_letf_btn_press);
			tv_live_football.setTextColor(getResources().getColor(R.color.top_btn_press_color));
			tv_live_attention.setBackgroundResource(R.drawable.data_right_btn_normal);
			tv_live_attention.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			viewPager.setCurrentItem(0, false);
			break;
		case R.id.tv_live_attention://我的关注
			tv_live_attention.setBackgroundResource(R.drawable.data_right_btn_press);
			tv_live_attention.setTextColor(getResources().getColor(R.color.top_btn_press_color));
			tv_live_football.setBackgroundResource(R.drawable.data_letf_btn_normal);
			tv_live_football.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			// When this changes the page, onPageSelected fires, so a tap on the button also
			// triggers refreshData on the followed-matches fragment.
			viewPager.setCurrentItem(1, false);
			break;
		default:
			break;
		}
	}
	
	/**初始化ViewPager，添加监听
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		live_football_fragment = new Live_Football_Fragment();
		live_attention_fragment = new Live_Attention_Fragment();
		
		fragmentList.add(live_football_fragment);
		fragmentList.add(live_attention_fragment);
		
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		// Page 0 is set before the listener is attached, so the followed-matches fragment is not
		// refreshed at startup.
		viewPager.setCurrentItem(0);//设置成启动时第一个
		viewPager.setOnPageChangeListener(new LivePageChangeListener());
		
	}
	
	/**直播页切换Listener 
	 *
	 */
	private class LivePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			
			// Any page other than 0 gets the followed-matches styling. With two pages, that is
			// page 1.
			if (0 == arg0) {
				tv_live_football.setBackgroundResource(R.drawable.data_letf_btn_press);
				tv_live_football.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				tv_live_attention.setBackgroundResource(R.drawable.data_right_btn_normal);
				tv_live_attention.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			}else {
				tv_live_attention.setBackgroundResource(R.drawable.data_right_btn_press);
				tv_live_attention.setTextColor(getResources().getColor(R.color.top_btn_press_color));
				tv_live_football.setBackgroundResource(R.drawable.data_letf_btn_normal);
				tv_live_football.setTextColor(getResources().getColor(R.color.top_btn_normal_color));
			}
			// refreshData runs each time page 1 becomes selected, so the followed list reloads on
			// every visit, not once.
			if (1 == arg0) {
				live_attention_fragment.refreshData();
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
