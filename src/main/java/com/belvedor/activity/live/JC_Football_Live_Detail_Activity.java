/*
 * Shows one live football match: a header with team names, icons, scores, ranks and status, and
 * three swipeable tabs for events, lineups and stats with a sliding cursor under them. onCreate
 * fills the header from the bean held by the application, builds the tabs and pager, then passes 4
 * and the match id to queryFromServer. The base class answers through requestFinish or
 * requestError. getMatchData parses the first match in the reply, redraws the header without
 * reloading icons, and hands the parsed bean to each of the three fragments. A refresh tap spins
 * the button and sends the request when the spin ends, gated by isCanRefresh.
 */
package com.belvedor.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity.main.WebView_Animation_Activity;
import com.belvedor.activity_fragment.live.detail.Football_Event_Fragment;
import com.belvedor.activity_fragment.live.detail.Football_TongJi_Fragment;
import com.belvedor.activity_fragment.live.detail.Football_ZhenRong_Fragment;
import com.belvedor.adapters.MyFragmentPagerAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**竞彩足球直播比分页
 */
public class JC_Football_Live_Detail_Activity extends BaseFragmentActivity {

	private Button btn_refresh , btn_video;
	private ViewPager viewPager;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Four slots, but initTabTextView fills only indices 0 to 2, one for each of the three pager
	 * pages, and onPageSelected reads only those.
	 */
	private TextView[] tvTab = new TextView[4];
	private TextView tv_host_name, tv_away_name, tv_host_score, tv_away_score, 
	tv_match_status_desc, tv_match_status_time, tv_host_rank, tv_away_rank, tv_shan,
	tv_shijian, tv_zhenrong, tv_tongji;
	private ImageView iv_hostIcon, iv_awayIcon, iv_cursor;
	/**
	 * Starts at 0, which matches the tab marked selected in initTabTextView and the first page set
	 * in initViewPager.
	 */
	private int currentIndex;//上一个强帧显示的位置
	private int offset;//移动条的偏移量,用来比较被选中项的中心和移动条中心的偏移
	private int bmpW;   // 移动条的宽度

	/**
	 * This is read when the activity object is built, before onCreate. initView and
	 * sendHttpRequest use it without a null check, so the caller must store it in the application
	 * before starting this screen.
	 */
	private JC_Result_Bean bean = AppApplication.getApp().getIntentBean();
	
	/**
	 * This one animation instance is shared by every refresh tap. Its end listener, set in
	 * initView, is what sends the refresh request.
	 */
	RotateAnimation animation = AppTools.getRotateAnimation();
	
	Football_Event_Fragment event_fragment;
	Football_ZhenRong_Fragment zhenRong_fragment;
	Football_TongJi_Fragment tongJi_fragment;
	
	/**
	 * Cleared when a request is sent and set again in getMatchData's finally block or in
	 * requestError. While it is false, a finished spin sends nothing, so repeated taps never
	 * stack requests.
	 */
	private boolean isCanRefresh = true;
	/**
	 * Only refreshClick sets this, so the first load started from onCreate shows no toast.
	 * getMatchData clears it once it has shown "已更新" or "刷新失败".
	 */
	private boolean isShowRefreshComplete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football_live_detail);
		initView();
		setIntentData(bean, true);
		initTabTextView();
		initCursorImage();
		initViewPager();
		sendHttpRequest();
	}

	private void initView() {
		TextView tv = (TextView)findViewById(R.id.activity_title);
		tv.setText("赛事直播");
		
		btn_video = (Button) findViewById(R.id.btn_video);
		tv_host_name = (TextView) findViewById(R.id.tv_host_name);
		tv_away_name = (TextView) findViewById(R.id.tv_away_name);
		tv_host_score = (TextView) findViewById(R.id.tv_host_score);
		tv_away_score = (TextView) findViewById(R.id.tv_away_score);
		tv_match_status_desc = (TextView) findViewById(R.id.tv_match_status_desc);
		tv_host_rank = (TextView) findViewById(R.id.tv_host_rank);
		tv_away_rank = (TextView) findViewById(R.id.tv_away_rank);
		iv_hostIcon = (ImageView) findViewById(R.id.iv_hostIcon);
		iv_awayIcon = (ImageView) findViewById(R.id.iv_awayIcon);
		tv_match_status_time = (TextView) findViewById(R.id.tv_match_status_time);
		tv_shan = (TextView) findViewById(R.id.tv_shan);
		
		// setIntentData runs right after this and hides the button again when the match status is
		// above 4, whatever the URL.
		if (bean.getOkooo_live().contains("http")) {
			//如果有直播网址，显示直播按钮
			btn_video.setVisibility(View.VISIBLE);
		}else {
			btn_video.setVisibility(View.INVISIBLE);
		}
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		// The request goes out when the spin finishes, not at the tap. For a user refresh, the
		// button therefore rotates once before any network call.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isCanRefresh) {
					sendHttpRequest();
				}
			}
			
		});
	}
	
	/**慢旋刷新Button点击事件
	 * @param view
	 */
	public void refreshClick(View view) {
		// Marks the next result as user-requested so that a toast reports it. The request itself
		// is sent from onAnimationEnd.
		isShowRefreshComplete = true;
		btn_refresh.startAnimation(animation);
	}
	
	/**播放视频或者动画点击事件
	 * @param view
	 */
	public void videoClick(View view) {
		Intent intent = new Intent(this, WebView_Animation_Activity.class);
		intent.putExtra("webViewUrl", bean.getOkooo_live());
		startActivity(intent);
		//动画
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**设置TabTextView
	 */
	private void initTabTextView() {
		tv_shijian = (TextView) findViewById(R.id.tv_shijian);
		tv_shijian.setSelected(true);//默认选中
		tv_zhenrong = (TextView) findViewById(R.id.tv_zhenrong);
		tv_tongji = (TextView) findViewById(R.id.tv_tongji);
		//添加进tv数组
		tvTab[0] = tv_shijian;
		tvTab[1] = tv_zhenrong;
		tvTab[2] = tv_tongji;
		//设置监听
		tv_shijian.setOnClickListener(new tv_Listener(0));
		tv_zhenrong.setOnClickListener(new tv_Listener(1));
		tv_tongji.setOnClickListener(new tv_Listener(2));
	}

	/** 设置滑动条图片
	 */
	private void initCursorImage() {
		iv_cursor = (ImageView) findViewById(R.id.iv_cursor);
		// This uses the width from the layout params in pixels, so the cursor needs a fixed width
		// in the layout.
		bmpW = iv_cursor.getLayoutParams().width;// 获取图片宽度
		// The cursor is centred in one third of the screen. For example, a 1080 px window and a 60
		// px cursor give (360 - 60) / 2 = 150.
		offset = (AppTools.getWindowsWidth(this) / 3 - bmpW) / 2;// 计算偏移量
		//处理iv_cursor的原点
		LinearLayout ll_cursor = (LinearLayout) findViewById(R.id.ll_cursor);
		// The left padding places the cursor under the first tab. TranslateAnimation offsets in
		// onPageSelected are measured from here.
		ll_cursor.setPadding(offset, 0, 0, 0);// 设置动画初始位置
	}

	/**初始化ViewPager，添加监听
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp_live_status);
		// With three pages, a limit of 2 keeps all three fragments attached whichever tab is
		// shown.
		viewPager.setOffscreenPageLimit(2);//预加载3页

		event_fragment = new Football_Event_Fragment();
		zhenRong_fragment = new Football_ZhenRong_Fragment();
		tongJi_fragment = new Football_TongJi_Fragment();
		
		fragmentList.add(event_fragment);
		fragmentList.add(zhenRong_fragment);
		fragmentList.add(tongJi_fragment);
		
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setCurrentItem(0);//设置成启动时第一个
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	/**ViewPager的PageChangeListener
	 *
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener{
		/**
		 * This is computed once, when initViewPager creates the listener, which is after
		 * initCursorImage has set offset and bmpW. With 150 and 60 it is 360, one third of a 1080
		 * px screen.
		 */
		int tabWidth = offset * 2 + bmpW;// 计算滑动位置

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			//tab选定，之前的不选定
			tvTab[currentIndex].setSelected(false);
			tvTab[arg0].setSelected(true);
			//动画移动
			Animation animation = new TranslateAnimation(tabWidth * currentIndex, tabWidth * arg0, 0, 0);// 平移动画
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(200);// 动画持续时间0.2秒
			iv_cursor.startAnimation(animation);// 是用ImageView来显示动画的
			// This is stored after the animation is built, because the start position above needs
			// the previous index.
			currentIndex = arg0;
		}

	}

	/**自定义Listener
	 *
	 */
	public class tv_Listener implements View.OnClickListener{
		private int index = 0;

		public tv_Listener(int i) {
			super();
			index = i;
		}

		//			文字对应跳转页面
		@Override
		public void onClick(View v) {
			// The page jumps without smooth scrolling. onPageSelected still fires for a changed
			// page, so the tab highlight and the cursor update the same way as on a swipe.
			viewPager.setCurrentItem(index,false);
		}

	};
	
	/**设置UI上显示数据的具体展示
	 * @param bean
	 */
	private void setIntentData(JC_Result_Bean bean, boolean isLoadHeadImage) {
		// A null bean leaves the header untouched.
		if (bean != null ) {
			// The onCreate call passes true and the refresh path passes false, so team icons load
			// once and are not reloaded on each refresh.
			if (isLoadHeadImage) {
				// A bitmap already held by the bean is preferred. Otherwise the image loader
				// fetches the team image URL with the application's display options.
				if (bean.getBitmap_host() != null) {
					iv_hostIcon.setImageBitmap(bean.getBitmap_host());
				}else {
					AppApplication.getApp().getImageLoader()
							.displayImage(bean.getHost_team_image(), iv_hostIcon, AppApplication.getApp().getOptions());
				}
				if (bean.getBitmap_away() != null) {
					iv_awayIcon.setImageBitmap(bean.getBitmap_away());
				}else {
					AppApplication.getApp().getImageLoader()
							.displayImage(bean.getAway_team_image(), iv_awayIcon, AppApplication.getApp().getOptions());
				}
			}
			StringBuffer StringBuffer_host = new StringBuffer(bean.getHost_name());
			// A name longer than 8 characters gets a line break after its 7th character. A
			// 10-character name becomes 7 characters, a newline, then 3. A name of exactly 8 stays
			// on one line.
			if (bean.getHost_name().length() > 8) 
				StringBuffer_host.insert(7, "\n");
			tv_host_name.setText(StringBuffer_host);
			StringBuffer StringBuffer_away = new StringBuffer(bean.getAway_name());
			if (bean.getAway_name().length() > 8) 
				StringBuffer_away.insert(7, "\n");
			tv_away_name.setText(StringBuffer_away);
			tv_host_score.setText(bean.getHost_score());
			tv_away_score.setText(bean.getAway_score());
			tv_match_status_desc.setText(bean.getMatch_status_desc());
			tv_host_rank.setText(bean.getHost_rank());
			tv_away_rank.setText(bean.getAway_rank());
			//加载背景图片
			if (4 == bean.getMatch_status()) {
				btn_video.setBackgroundResource(R.drawable.live_dong_huifang);
			}else if (4 > bean.getMatch_status()){
				btn_video.setBackgroundResource(R.drawable.live_dong_zhibo);
			}else {
				btn_video.setVisibility(View.INVISIBLE);
			}
			tv_match_status_time.setText(bean.getLive_desc());
			// The blinking marker shows only for status 1 or 3 with a non-empty live description.
			// Otherwise its animation is cleared, so a refresh that changes the status stops a
			// blink already running.
			if ((1 == bean.getMatch_status() && !"".equals(bean.getLive_desc())) || (3 == bean.getMatch_status() && !"".equals(bean.getLive_desc()))) {
				tv_shan.setVisibility(View.VISIBLE);
				tv_shan.startAnimation(AppTools.getAlphaAnimation());
			}else {
				tv_shan.setVisibility(View.GONE);
				tv_shan.clearAnimation();
			}
		}
	}
	
	/**发送获取数据请求
	 */
	private void sendHttpRequest() {
		// This stays false until getMatchData's finally block or requestError resets it.
		isCanRefresh = false;//避免反复点击
		queryFromServer(4, bean.getMatch_id());
	}
	
	/**处理回调
	 */
	@Override
	protected void requestFinish(JSONObject jsonObject) {
		super.requestFinish(jsonObject);
		// Parsing runs after the base class has handled the reply.
		getMatchData(jsonObject);
	}

	@Override
	protected void requestError(String errorMessage) {
		super.requestError(errorMessage);
		// An error reopens the gate but shows no toast. isShowRefreshComplete stays true, so the
		// next successful parse shows "已更新".
		isCanRefresh = true;
	}
	
	/**解析Json
	 * @param result
	 */
	private void getMatchData(JSONObject result) {
		try {
			// A reply with a non-zero code shows its msg, if any, and changes nothing. A reply
			// with no code at all is handled as a success.
			if (result.has("code") && 0 != result.getInt("code")) {
				if (result.has("msg")) {
					showText(result.getString("msg"));
				}
			}else {
				if (result.has("resp")) {
					// Only the first match of the first resp entry is used. A missing key or an
					// empty array throws JSONException and ends in the catch below.
					JSONObject objectChild = result.getJSONArray("resp").getJSONObject(0).getJSONArray("matches").getJSONObject(0);
					JC_Result_Bean beanChild = ParseJsonFootballTools.getChildBean(objectChild);
					// Passing false keeps the icons already shown and updates only the text fields
					// and the status views.
					setIntentData(beanChild, false);
					//各个子页面赋值
					event_fragment.setTimeLineData(beanChild);
					zhenRong_fragment.setPlayerLayout(beanChild);
					tongJi_fragment.setStatisData(beanChild);
					//处理刷新
					if (isShowRefreshComplete) {
						isShowRefreshComplete = false;
						showText("已更新");
					}
				}
			}
		} catch (JSONException e) {
			// A parse failure is reported to the user only when the load was a user refresh.
			e.printStackTrace();
			if (isShowRefreshComplete) {
				isShowRefreshComplete = false;
				showText("刷新失败");
			}
		}finally{
			// The gate reopens on every path, including an error code and a reply with no resp, so
			// the next refresh can send.
			isCanRefresh = true;
		}
	}
	
	/**简化Textshow
	 * @param text
	 */
	private void showText(String text) {
		AppTools.ToastShow(text);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
