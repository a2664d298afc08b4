/*
 * Shows two swipeable pages, a circle list and a topic list, under two text tabs with a sliding
 * cursor image. onCreate wires the tabs, positions the cursor, then builds the ViewPager. That
 * order matters because the page listener reads bmpW when it is constructed inside initViewPager,
 * so initCursorImage must set it first. Tapping a tab jumps the pager, and each page change
 * animates the cursor and recolours the tabs. currentIndex remembers the last page so the next
 * animation starts from there.
 */
package com.belvedor.activity.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.circle.Circle_Fragment;
import com.belvedor.activity_fragment.circle.Topic_Fragment;
import com.belvedor.adapters.MyFragmentPagerAdapter;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.tools.apptools.AppTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Circle_Activity  extends BaseFragmentActivity
{
    private TextView tv_circle	,tv_topic;	
	private ImageView iv_cursor;
	/**
	 * Page the cursor currently sits under; it starts at 0 to match the first page shown, and it
	 * is the start point of the next cursor animation.
	 */
	private int currentIndex;								//当前页卡编号
	/**
	 * Cursor width in pixels, taken from its layout params; used for the initial padding and for
	 * the slide distance per tab.
	 */
	private int bmpW;										//图片宽度
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private ViewPager viewPager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_circle);
		initTextView();
		initCursorImage();
		initViewPager();
	}

	
	private void initTextView()
	{
	    tv_circle = (TextView) findViewById(R.id.tv_circle);
        tv_topic = (TextView) findViewById(R.id.tv_topic);
		//为两个提示栏目设置监听器
		tv_circle.setOnClickListener(new tv_Listener(0));
		tv_topic.setOnClickListener(new tv_Listener(1));
		
	}
	
	
	private void initCursorImage()
	{
		iv_cursor = (ImageView) findViewById(R.id.iv_cursor);
		bmpW = iv_cursor.getLayoutParams().width;
		// Left padding is half the screen minus the cursor width and AppTools.dip2px(30); e.g.
		// screen 1080, bmpW 60 and dip2px(30) returning 90 give 540 - 150 = 390 px.
		int px = (AppTools.getWindowsWidth(this))/2 - (bmpW + AppTools.dip2px(30));
		LinearLayout ll_cursor = (LinearLayout) findViewById(R.id.ll_cursor);
		ll_cursor.setPadding(px, 0, 0, 0);
	}
	
	
	private void initViewPager()
	{
		viewPager = (ViewPager) findViewById(R.id.vp_circle);
		Circle_Fragment fragment_circle = new Circle_Fragment();
		Topic_Fragment  fragment_topic  = new Topic_Fragment();
		Bundle bundle = new Bundle();
		// Only the topic page gets an argument, "circle_tab" set to "1"; the circle page gets
		// none.
		bundle.putString("circle_tab", "1");
		fragment_topic.setArguments(bundle);
		fragmentList.add(fragment_circle);
		fragmentList.add(fragment_topic);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new CirclePageChangeListener());
	}
	
	
	//标签点击监听器
	public class tv_Listener implements View.OnClickListener
	{
		private int index = 0;
		public tv_Listener(int i)
		{
			index = i;
		}
		@Override
		public void onClick(View v)
		{
			// Only changes the page; the cursor and tab colours update through
			// CirclePageChangeListener, which also fires for this jump when the page actually
			// changes.
			viewPager.setCurrentItem(index,false); //点击后ViewPager不带滑动效果
		}
	}
	

	private class CirclePageChangeListener implements ViewPager.OnPageChangeListener
	{
		/**
		 * Computed once when the listener is created, so bmpW must already hold the cursor width;
		 * each page step moves the cursor by this many pixels.
		 */
		int tabWidth = bmpW + AppTools.dip2px(60);				//右移距离
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2){}
		
		@Override
		public void onPageSelected(int arg0)
		{
			// Slides from the old page's offset to the new one, e.g. page 0 to 1 goes from 0 to
			// tabWidth. currentIndex is updated only after this line, so the start offset is the
			// old page. setFillAfter keeps the image at the end offset because the animation does
			// not move the view itself.
			Animation animation = new TranslateAnimation(tabWidth*currentIndex, tabWidth*arg0, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(200);
			iv_cursor.startAnimation(animation);
			currentIndex = arg0;
			// Page 0 highlights the circle tab; any other index highlights the topic tab.
			if(arg0 == 0)
			{
				tv_circle.setTextColor(getResources().getColor(R.color.all_tab));
				tv_topic.setTextColor(getResources().getColor(R.color.text333));
			}
			else
			{
				tv_circle.setTextColor(getResources().getColor(R.color.text333));
				tv_topic.setTextColor(getResources().getColor(R.color.all_tab));
			}
		
		}
	
		@Override
		public void onPageScrollStateChanged(int arg0){}
	}
	

	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
