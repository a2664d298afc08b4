/*
 * Shows a pre-match analysis and live detail screen for one football match, filled from one server
 * query and then refreshed every minute. onCreate fills the header from a bean held on the
 * application object, starts the first query and builds a self-reposting refresh task that
 * onResume schedules and onPause cancels. Each response reaches getSaiQianData through
 * requestFinish. The first response fills every section: header, odds, ring charts, standings,
 * upcoming fixtures, head-to-head and recent form. Later automatic responses only redraw the
 * header and the event timeline, because refreshAuto stays true after the first timed refresh.
 * Several parsed JSON parts are also stored on the application object.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.activity_fragment.live.detail.Football_TongJi_Fragment;
import com.belvedor.adapters.FootballTimeLineAdapter;
import com.belvedor.adapters.FutureMatchAdapter;
import com.belvedor.adapters.TeamJiFenAdapter;
import com.belvedor.adapters.ZhanJiAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.FootballEventBean;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.JiFenBean;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.views.caiqr_view.CircularProgressDrawable;
import com.belvedor.views.caiqr_view.MatchCharView;
import com.belvedor.views.caiqr_view.MyListView;
import com.belvedor.views.caiqr_view.ScrollViewX;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyse_Detail_Activity2 extends BaseFragmentActivity {	
	/**
	 * Page name passed to MobclickAgent in onResume and onPause, so both calls report the same
	 * page.
	 */
	private final String mPageName = "DataAnalyse_Detail_Activity2";
	private LinearLayout titleLayout,ll_ChangeBtn,ll_first,ll_saiqianfenxi,ll_bisaishuju;
	private TextView tv_activityTitle;
	private ImageView iv_hostIcon,iv_awayIcon,iv_shuJu,iv_moXing,iv_bianHua;
	private TextView tv_host_name,tv_away_name,tv_host_rank,tv_away_rank,tv_match_date,tv_VS;
	private ImageButton ibtn_sheng,ibtn_ping,ibtn_fu;
	private TextView tv_sheng,tv_ping,tv_fu,tv_bigDataDesc,tv_HostTitle,tv_AwayTitle;
	private LinearLayout lay_nullList;
	
	private Football_TongJi_Fragment tongJi_fragment;
	
	private MyListView lv_jiFenHost,lv_jiFenAway,lv_futureMatch,lv_MatchEvent,lv_ZhanJiHost,lv_ZhanJiAway;
	private TeamJiFenAdapter adapter_jiFenHost,adapter_jiFenAway;
	private FutureMatchAdapter futureMatchAdapter;
	private FootballTimeLineAdapter footballTimeLineAdapter;
	private ZhanJiAdapter zhanJiAdapter_Host,zhanJiAdapter_Away;
	private TextView tv_JiaoZhanHostName,tv_JiaoZhanStartTime,tv_JiaoZhanEndTime,tv_jiaoZhanCount,tv_jiaoZhanSheng,tv_jiaoZhanPing,tv_jiaoZhanFu;
	private MatchCharView charViewJiaoZhan;
	private TextView tv_ZhanJihostTitle,tv_hostCount,tv_hostSheng,tv_hostPing,tv_hostFu;
	private TextView tv_ZhanHostStartTime,tv_ZhanHostEndTime;
	private MatchCharView charViewZhanJiHost;
	private TextView tv_ZhanJiawayTitle,tv_awayCount,tv_awaySheng,tv_awayPing,tv_awayFu;
	private TextView tv_ZhanAwayStartTime,tv_ZhanAwayEndTime;
	private MatchCharView charViewZhanJiAway;
	private CircularProgressDrawable drawable_shuJu,drawable_moXing,drawable_bianHua;
	
	/**
	 * Background of the title bar. Its alpha goes from 0 to 255 as the page scrolls, so the bar
	 * fades in over the header area.
	 */
	ColorDrawable cd = new ColorDrawable(Color.rgb(37, 37, 37));
	private ScrollViewX scrollView;
	private Button btn_saiqianfenxi,btn_bisaishuju;
	private String HostName,AwayName;
	private String HostIcon,AwayIcon;
	/**
	 * The lists below are the backing data of the adapters created in initView. The code clears
	 * and refills them in place and then calls notifyDataSetChanged; it never reassigns them.
	 */
	private List<JiFenBean> jiFenBeans_Host = new ArrayList<JiFenBean>();
	private List<JiFenBean> jiFenBeans_Away = new ArrayList<JiFenBean>();
	private List<MatchAgainstBean> matchAgainstBeans_future = new ArrayList<MatchAgainstBean>();
	private List<MatchAgainstBean> matchAgainst_zhanJiHostBeans = new ArrayList<MatchAgainstBean>();
	private List<MatchAgainstBean> matchAgainst_zhanJiAwayBeans = new ArrayList<MatchAgainstBean>();
	private List<FootballEventBean> footballEventBeanList= new ArrayList<FootballEventBean>();
    private JC_Result_Bean bean;
	/**
	 * Maximum and current values for the three ring charts, read from the big_data section. The
	 * runnable reads them 500 ms after they are set.
	 */
	private int max_progress_shuJu = 0,max_progress_moXing=0,max_progress_bianHua = 0;
	private int show_progress_shuJu = 0,show_progress_moXing=0,show_progress_bianHua = 0;
	
	/**
	 * This is float division, and a max of 0 gives 0 so the ring stays empty.
	 */
	public static float getPercent(int progress,int max_progress){
		if(max_progress == 0){
			return 0f;
		}
		return progress*1.0f/max_progress;
	}
	/**
	 * Builds a one-animator set that fills the ring from 0 to the given fraction. Its duration
	 * scales with that fraction: 0.6 gives 1500 * 0.6 = 900 ms, and 0 gives an instant, empty
	 * ring.
	 */
	private Animator prepareStyle2Animation(CircularProgressDrawable drawable,float progress) {
		AnimatorSet animation = new AnimatorSet();

		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(drawable, "progress", 0,progress);
		progressAnimation.setDuration(
				(long) (1500 * progress));
		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		animation.playTogether(progressAnimation);
		return animation;
	}
	private Handler mHandler = new Handler();
	/**
	 * Starts all three ring animations together. It is posted with a delay only after the
	 * drawables have been created, because it reads the drawable fields when it runs.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			prepareStyle2Animation(drawable_shuJu, getPercent(show_progress_shuJu, max_progress_shuJu)).start();
			prepareStyle2Animation(drawable_moXing, getPercent(show_progress_moXing, max_progress_moXing)).start();
			prepareStyle2Animation(drawable_bianHua, getPercent(show_progress_bianHua, max_progress_bianHua)).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_analyze_detail);
	    initView();
	    
	    // The match id is captured as final so that the refresh runnable below can query the same
	    // match again.
	    final String match_id = getIntent().getStringExtra("match_id");
	    setBeanData();
		queryFromServer(48,match_id);
		// After the first timed run, refreshAuto stays true. Later responses then skip the
		// sections that are built only once. The runnable reposts itself every 60 s until onPause
		// or a finished match removes it.
		refreshRunnable = new Runnable() {  
	        public void run() {	        	
	        	refreshAuto = true;
				queryFromServer(48, match_id);
	            refreshHandler.postDelayed(this, 60*1000);  
	        }  
	    }; 
	}

	/**
	 * Looks up every view and binds the list views to adapters over the field lists. It also
	 * creates the statistics fragment, and setupscroll-linked fading of the title bar.
	 */
	private void initView() {
		titleLayout = (LinearLayout)findViewById(R.id.titleLayout);
		tv_activityTitle = (TextView)findViewById(R.id.tv_activityTitle);
		lay_nullList =(LinearLayout)findViewById(R.id.lay_nullList);
		AppTools.setStatusStyle(titleLayout);
		ll_first = (LinearLayout)findViewById(R.id.ll_first);
		// Gives the header a height of 7/16 of the screen width. The integer division runs first:
		// 1080 / 16 = 67, then 67 * 7 = 469 px. When the width reported is 0 or less, the layout
		// height is left unchanged.
		int ScreenWidth = AppTools.getWindowsWidth(this);
		if(ScreenWidth>0){
			ll_first.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenWidth/16*7));
		}
		scrollView = (ScrollViewX)findViewById(R.id.scrollView);
		// View.setBackground only exists from API 16, so older devices use the deprecated
		// setBackgroundDrawable instead.
		if (Build.VERSION.SDK_INT < 16) {
			titleLayout.setBackgroundDrawable(cd);
		} else {
			titleLayout.setBackground(cd);
		}
		// Starts fully transparent, so the title bar shows nothing over the header until the page
		// is scrolled.
		cd.setAlpha(0);
		scrollView.setOnScrollViewListener(new ScrollViewX.OnScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollViewX v, int l, int t, int oldl, int oldt) {
				cd.setAlpha(getAlphaforTitleLayout(v.getScrollY()));
			}
			
			// Maps the scroll offset linearly onto 0 to 255, and shows the title text only once
			// the header has scrolled past the bar. For example, a header 469 px tall and a bar
			// 120 px tall give maxDist 349. A scroll of 100 then gives (int)(255.0 / 349 * 100) =
			// 73.
			private int getAlphaforTitleLayout(int scrollY) {
				int minDist = 0, maxDist = ll_first.getHeight() - titleLayout.getHeight();
				if ( scrollY >= maxDist ){
					tv_activityTitle.setVisibility(View.VISIBLE);
					return 255;
				}else if (scrollY <= minDist){
					tv_activityTitle.setVisibility(View.GONE);
					return 0;
				}else{
					tv_activityTitle.setVisibility(View.GONE);
					return (int)(255.0/maxDist * scrollY);
				}
			}
		});
		
		ll_ChangeBtn = (LinearLayout)findViewById(R.id.ll_ChangeBtn);
		ll_saiqianfenxi = (LinearLayout)findViewById(R.id.ll_saiqianfenxi);
		ll_bisaishuju = (LinearLayout)findViewById(R.id.ll_bisaishuju);
		btn_saiqianfenxi = (Button)findViewById(R.id.btn_saiqianfenxi);
		btn_bisaishuju = (Button)findViewById(R.id.btn_bisaishuju);
		
		iv_hostIcon = (ImageView)findViewById(R.id.iv_hostIcon);
		iv_awayIcon = (ImageView)findViewById(R.id.iv_awayIcon);
		tv_host_name = (TextView)findViewById(R.id.tv_host_name);
		tv_away_name = (TextView)findViewById(R.id.tv_away_name);
		tv_host_rank = (TextView)findViewById(R.id.tv_host_rank);
		tv_away_rank = (TextView)findViewById(R.id.tv_away_rank);
		tv_match_date = (TextView)findViewById(R.id.tv_match_date);
		tv_VS = (TextView)findViewById(R.id.tv_VS);
		
		ibtn_sheng = (ImageButton)findViewById(R.id.ibtn_sheng);
		ibtn_ping = (ImageButton)findViewById(R.id.ibtn_ping);
		ibtn_fu = (ImageButton)findViewById(R.id.ibtn_fu);
		tv_sheng = (TextView)findViewById(R.id.tv_sheng);
		tv_ping = (TextView)findViewById(R.id.tv_ping);
		tv_fu = (TextView)findViewById(R.id.tv_fu);
		
		iv_shuJu = (ImageView)findViewById(R.id.iv_shuJu);
		iv_moXing = (ImageView)findViewById(R.id.iv_moXing);
		iv_bianHua = (ImageView)findViewById(R.id.iv_bianHua);
		tv_bigDataDesc = (TextView)findViewById(R.id.tv_bigDataDesc);
		
		tv_HostTitle = (TextView)findViewById(R.id.tv_HostTitle);
		lv_jiFenHost = (MyListView)findViewById(R.id.lv_jiFenHost);
		adapter_jiFenHost = new TeamJiFenAdapter(this, jiFenBeans_Host);
		lv_jiFenHost.setAdapter(adapter_jiFenHost);
		
		tv_AwayTitle = (TextView)findViewById(R.id.tv_AwayTitle);
		lv_jiFenAway = (MyListView)findViewById(R.id.lv_jiFenAway);
		adapter_jiFenAway = new TeamJiFenAdapter(this, jiFenBeans_Away);
		lv_jiFenAway.setAdapter(adapter_jiFenAway);
		
		lv_futureMatch = (MyListView)findViewById(R.id.lv_futureMatch);
		futureMatchAdapter = new FutureMatchAdapter(this, matchAgainstBeans_future);
		lv_futureMatch.setAdapter(futureMatchAdapter);
		
		tv_JiaoZhanHostName = (TextView)findViewById(R.id.tv_JiaoZhanHostName);
		tv_JiaoZhanStartTime = (TextView)findViewById(R.id.tv_JiaoZhanStartTime);
		tv_JiaoZhanEndTime = (TextView)findViewById(R.id.tv_JiaoZhanEndTime);
		tv_jiaoZhanCount = (TextView)findViewById(R.id.tv_jiaoZhanCount);
		tv_jiaoZhanSheng = (TextView)findViewById(R.id.tv_jiaoZhanSheng);
		tv_jiaoZhanPing = (TextView)findViewById(R.id.tv_jiaoZhanPing);
		tv_jiaoZhanFu = (TextView)findViewById(R.id.tv_jiaoZhanFu);
		charViewJiaoZhan = (MatchCharView)findViewById(R.id.charViewJiaoZhan);
		
		tv_ZhanJihostTitle =  (TextView)findViewById(R.id.tv_ZhanJihostTitle);
		tv_hostCount = (TextView)findViewById(R.id.tv_hostCount);
		tv_hostSheng = (TextView)findViewById(R.id.tv_hostSheng);
		tv_hostPing = (TextView)findViewById(R.id.tv_hostPing);
		tv_hostFu = (TextView)findViewById(R.id.tv_hostFu);
		tv_ZhanHostStartTime = (TextView)findViewById(R.id.tv_ZhanHostStartTime);
		tv_ZhanHostEndTime = (TextView)findViewById(R.id.tv_ZhanHostEndTime);
		charViewZhanJiHost = (MatchCharView)findViewById(R.id.charViewZhanJiHost);
		lv_ZhanJiHost = (MyListView)findViewById(R.id.lv_ZhanJiHost);
		
		tv_ZhanJiawayTitle =  (TextView)findViewById(R.id.tv_ZhanJiawayTitle);
		tv_awayCount = (TextView)findViewById(R.id.tv_awayCount);
		tv_awaySheng = (TextView)findViewById(R.id.tv_awaySheng);
		tv_awayPing = (TextView)findViewById(R.id.tv_awayPing);
		tv_awayFu = (TextView)findViewById(R.id.tv_awayFu);
		tv_ZhanAwayStartTime = (TextView)findViewById(R.id.tv_ZhanAwayStartTime);
		tv_ZhanAwayEndTime = (TextView)findViewById(R.id.tv_ZhanAwayEndTime);
		charViewZhanJiAway = (MatchCharView)findViewById(R.id.charViewZhanJiAway);
		lv_ZhanJiAway = (MyListView)findViewById(R.id.lv_ZhanJiAway);
		
		lv_MatchEvent = (MyListView)findViewById(R.id.lv_MatchEvent);
		footballTimeLineAdapter = new FootballTimeLineAdapter(this, footballEventBeanList);
		lv_MatchEvent.setAdapter(footballTimeLineAdapter);
		
		ll_tongji = (LinearLayout)findViewById(R.id.ll_tongji);
		// When the activity is recreated, the fragment manager still holds the earlier fragment
		// under this container id. Reusing it here avoids adding a second copy.
		tongJi_fragment = (Football_TongJi_Fragment) getSupportFragmentManager().findFragmentById(R.id.ll_tongji);
		if (tongJi_fragment == null) {
			tongJi_fragment = new Football_TongJi_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.ll_tongji, tongJi_fragment).commit();
		}
	}

	/**
	 * Fills the header at once from the bean on the application object, before any response
	 * arrives. That bean must therefore be set before this activity starts. The response's info
	 * section later overwrites the same views.
	 */
	private void setBeanData() {
		bean = AppApplication.getApp().getIntentBean();

		AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getHost_team_image(), iv_hostIcon,false);
		AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getAway_team_image(), iv_awayIcon,false);
		// Names longer than 6 characters get a line break after the fifth character. For example,
		// "ABCDEFGH" is shown as "ABCDE" and "FGH" on two lines.
		StringBuffer StringBuffer_host = new StringBuffer(bean.getHost_name());
		if(bean.getHost_name().length()>6){
			StringBuffer_host.insert(5, "\n");
		}
		tv_host_name.setText(StringBuffer_host);
		StringBuffer StringBuffer_away = new StringBuffer(bean.getAway_name());
		if(bean.getAway_name().length()>6){
			StringBuffer_away.insert(5, "\n");
		}
		tv_away_name.setText(StringBuffer_away);
		tv_host_rank.setText(bean.getHost_rank());
		tv_away_rank.setText(bean.getAway_rank());
		tv_match_date.setText(bean.getLeague()+"\n"+ DateTools.getFormatTime2(bean.getMatch_time()));
	}
	
	@Override
	protected void requestFinish(JSONObject jsonObject) {
		super.requestFinish(jsonObject);
		getSaiQianData(jsonObject);
	}
	/**
	 * Parses one response into every section of the screen. A nonzero code only shows the server's
	 * message. Otherwise the first element of resp is used. Any missing key or wrong type throws
	 * JSONException, which jumps to the catch and skips every later section, including the event
	 * list. The finally block still hides the empty-state layout in every case.
	 */
	private void getSaiQianData(JSONObject result) {
		try {
			if (result.has("code") && result.getInt("code") != 0) {
				if (result.has("msg"))
					AppTools.ToastShow(result.getString("msg"));
			} else if (result.has("resp")) {
				JSONArray jsonArray = result.getJSONArray("resp");
				JSONObject jsonObjectAll =  jsonArray.getJSONObject(0);
				JSONObject jsonObject;
				JSONArray jsonArrayEventLine = null;
				if(jsonObjectAll.has("info")){
				    jsonObject = jsonObjectAll.getJSONObject("info");
				    JC_Result_Bean beanInfo = ParseJsonFootballTools.getChildBean(jsonObject);
				    // The event page opened from here reads the events and status of this bean.
				    AppApplication.getApp().setIntentBean(beanInfo);
					jsonArrayEventLine = jsonObject.getJSONArray("match_details");
					tv_activityTitle.setText(beanInfo.getHost_name()+" VS "+beanInfo.getAway_name());
					// Status 0 hides the view switcher, and any other value up to 4 shows it.
					// Values above 4 hide it again.
					if(beanInfo.getMatch_status()==0){//未开赛
						ll_ChangeBtn.setVisibility(View.GONE);
					}else if(beanInfo.getMatch_status()<=4){
						ll_ChangeBtn.setVisibility(View.VISIBLE);
					}else{
						ll_ChangeBtn.setVisibility(View.GONE);
					}
					HostIcon = beanInfo.getHost_team_image();
					AwayIcon = beanInfo.getAway_team_image();
					AppApplication.getApp().getImageLoaderFast().DisplayImage(beanInfo.getHost_team_image(), iv_hostIcon,false);
					AppApplication.getApp().getImageLoaderFast().DisplayImage(beanInfo.getAway_team_image(), iv_awayIcon,false);
					tv_match_date.setText(beanInfo.getLeague()+"\n"+ DateTools.getFormatTime2(beanInfo.getMatch_time()));
					
					HostName = beanInfo.getHost_name();
			        StringBuffer StringBuffer_host = new StringBuffer(HostName);
					if(HostName.length()>6){
						StringBuffer_host.insert(5, "\n");
					}
					tv_host_name.setText(StringBuffer_host);
			        
					AwayName = beanInfo.getAway_name();
					StringBuffer StringBuffer_away = new StringBuffer(AwayName);
					if(AwayName.length()>6){
						StringBuffer_away.insert(5, "\n");
					}
					tv_away_name.setText(StringBuffer_away);
					
					tv_host_rank.setText(beanInfo.getHost_rank());
					tv_away_rank.setText(beanInfo.getAway_rank());
					
					// An empty odds string leaves only the label, so no trailing value is shown.
					if(!"".equals(beanInfo.getOdds_SPF_S())){
						tv_sheng.setText("主胜"+beanInfo.getOdds_SPF_S());
					}else{
						tv_sheng.setText("主胜");
					}
					if(!"".equals(beanInfo.getOdds_SPF_P())){
						tv_ping.setText("平局"+beanInfo.getOdds_SPF_P());
					}else{
						tv_ping.setText("平局");
					}
					if(!"".equals(beanInfo.getOdds_SPF_F())){
						tv_fu.setText("主负"+beanInfo.getOdds_SPF_F());
					}else{
						tv_fu.setText("主负");
					}
					
					// The forecast string can contain more than one of the digits 3, 1 and 0. Each
					// digit marks its own button independently, so several buttons can be
					// highlighted together.
					String forecast = beanInfo.getForecast();
					if(forecast.contains("3")){
						ibtn_sheng.setBackgroundResource(R.drawable.tuijian);
					}else{
						ibtn_sheng.setBackgroundResource(R.drawable.weituijian);
					}
					if(forecast.contains("1")){
						ibtn_ping.setBackgroundResource(R.drawable.tuijian);
					}else{
						ibtn_ping.setBackgroundResource(R.drawable.weituijian);
					}
					if(forecast.contains("0")){
						ibtn_fu.setBackgroundResource(R.drawable.tuijian);
					}else{
						ibtn_fu.setBackgroundResource(R.drawable.weituijian);
					}
					// The score replaces the VS text only once the match has a status other than 0
					// and both scores are non-empty.
					if(!(beanInfo.getMatch_status()==0)){
						if(!"".equals(beanInfo.getHost_score())&&!"".equals(beanInfo.getAway_score())){
							int hostScore = Integer.parseInt(beanInfo.getHost_score());
							int awayScore = Integer.parseInt(beanInfo.getAway_score());
							tv_VS.setText(hostScore+" - "+awayScore);
							// At status 4 the automatic refresh is stopped. The label of the
							// outcome that actually happened is coloured, for example 2 - 1
							// colours the home-win label.
							if(4==beanInfo.getMatch_status()){//比赛结束,改变按钮颜色
								refreshHandler.removeCallbacks(refreshRunnable);
								if(hostScore>awayScore){
									tv_sheng.setTextColor(AppApplication.getApp().getResources().getColor(R.color.matchGoneRed));
								}else if(hostScore==awayScore){
									tv_ping.setTextColor(AppApplication.getApp().getResources().getColor(R.color.matchGoneRed));
								}else if(hostScore<awayScore){
									tv_fu.setTextColor(AppApplication.getApp().getResources().getColor(R.color.matchGoneRed));
								}
							}
						}
					}
					// The fragment gets the newly parsed bean on every response, including
					// automatic refreshes.
					tongJi_fragment.setStatisData(beanInfo);
				}
				// The sections in this block are built only on the first load and on any response
				// that arrives before the first timed refresh.
				if(!refreshAuto){
					if(jsonObjectAll.has("big_data")){
					    jsonObject = jsonObjectAll.getJSONObject("big_data");
						
						show_progress_shuJu = jsonObject.getInt("data_numbers");
				        max_progress_shuJu = jsonObject.getInt("data_max_numbers");
				        show_progress_moXing = jsonObject.getInt("data_models");
				        max_progress_moXing = jsonObject.getInt("data_max_models");
				        show_progress_bianHua = jsonObject.getInt("data_changes");
				        max_progress_bianHua = jsonObject.getInt("data_max_changes");
				        
				        // Each ring gets its own maximum from the response. The progress value is
				        // not set here; the delayed runnable animates it in from 0.
				        drawable_shuJu = new CircularProgressDrawable.Builder()
						.setRingWidth(AppTools.dip2px(6))
						.setOutlineColor(AppApplication.getApp().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getApp().getResources().getColor(R.color.rank_color))
						.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text666))
						.setTextSize(AppTools.dip2px(13))
						.setMaxProgress(max_progress_shuJu)
						.setInnerName("数据")
						.create();
				        iv_shuJu.setImageDrawable(drawable_shuJu);
				        
						drawable_moXing = new CircularProgressDrawable.Builder()
						.setRingWidth(AppTools.dip2px(6))
						.setOutlineColor(AppApplication.getApp().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getApp().getResources().getColor(R.color.moxing))
						.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text666))
						.setTextSize(AppTools.dip2px(13))
						.setMaxProgress(max_progress_moXing)
						.setInnerName("模型")
						.create();
				        iv_moXing.setImageDrawable(drawable_moXing);
				        
						drawable_bianHua = new CircularProgressDrawable.Builder()
						.setRingWidth(AppTools.dip2px(6))
						.setOutlineColor(AppApplication.getApp().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getApp().getResources().getColor(R.color.bianhua))
						.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text666))
						.setTextSize(AppTools.dip2px(13))
						.setMaxProgress(max_progress_bianHua)
						.setInnerName("变化")
						.create();
				        iv_bianHua.setImageDrawable(drawable_bianHua);
				        
				        tv_bigDataDesc.setText(jsonObject.getString("data_desc"));
				        
				        // The 500 ms delay runs the ring animations after the new drawables have
				        // been set on their image views.
				        mHandler.postDelayed(runnable, 500);
				        AppApplication.getApp().setBigDataMatchJsonArray(jsonObject.getJSONArray("matches"));
					}
					
					if(jsonObjectAll.has("board")){
						/*
						 * 积分榜Start
						 */
					    jsonObject = jsonObjectAll.getJSONObject("board");
					    AppApplication.getApp().setJiFenMatchJsonObject(jsonObject);
						
						tv_HostTitle.setText(jsonObject.getString("host_title"));
						tv_AwayTitle.setText(jsonObject.getString("away_title"));
						jiFenBeans_Host.clear();
						jiFenBeans_Away.clear();
						
						// Header row for both standings tables. The same instance is put at
						// position 0 of both lists, and only for a list that received at least one
						// data row.
						JiFenBean beanOut = new JiFenBean();
						beanOut.setStr_chang("全场");
						beanOut.setStr_sai("赛");
						beanOut.setStr_sheng("胜");
						beanOut.setStr_ping("平");
						beanOut.setStr_fu("负");
						beanOut.setStr_jifen("积分");
						beanOut.setStr_pai("排名");
						beanOut.setStr_shenglv("胜率");
						
						JSONObject jsonObjectHost = jsonObject.getJSONObject("host_team");
						
						// Host rows use the keys "总" and "主", while away rows use "总" and "客". A
						// missing key simply leaves that row out.
						if(jsonObjectHost.has("总")){
							JSONObject jsonObjectHostZong = jsonObjectHost.getJSONObject("总");
							
							JiFenBean beanHostZong = new JiFenBean();
							beanHostZong.setStr_chang("总");
							beanHostZong.setStr_sai(jsonObjectHostZong.getString("赛"));
							beanHostZong.setStr_sheng(jsonObjectHostZong.getString("胜"));
							beanHostZong.setStr_ping(jsonObjectHostZong.getString("平"));
							beanHostZong.setStr_fu(jsonObjectHostZong.getString("负"));
							beanHostZong.setStr_jifen(jsonObjectHostZong.getString("得分"));
							beanHostZong.setStr_pai(jsonObjectHostZong.getString("排名"));
							beanHostZong.setStr_shenglv(jsonObjectHostZong.getString("胜率"));
							
							jiFenBeans_Host.add(beanHostZong);
						}
						
						if(jsonObjectHost.has("主")){
							JSONObject jsonObjectHostZhu = jsonObjectHost.getJSONObject("主");
							
							JiFenBean beanHostZhu = new JiFenBean();
							beanHostZhu.setStr_chang("主");
							beanHostZhu.setStr_sai(jsonObjectHostZhu.getString("赛"));
							beanHostZhu.setStr_sheng(jsonObjectHostZhu.getString("胜"));
							beanHostZhu.setStr_ping(jsonObjectHostZhu.getString("平"));
							beanHostZhu.setStr_fu(jsonObjectHostZhu.getString("负"));
							beanHostZhu.setStr_jifen(jsonObjectHostZhu.getString("得分"));
							beanHostZhu.setStr_pai(jsonObjectHostZhu.getString("排名"));
							beanHostZhu.setStr_shenglv(jsonObjectHostZhu.getString("胜率"));
							
							jiFenBeans_Host.add(beanHostZhu);
						}
						
						JSONObject jsonObjectAway = jsonObject.getJSONObject("away_team");
						
						if(jsonObjectAway.has("总")){
							JSONObject jsonObjectAwayZong = jsonObjectAway.getJSONObject("总");
							
							JiFenBean beanAwayZong = new JiFenBean();
							beanAwayZong.setStr_chang("总");
							beanAwayZong.setStr_sai(jsonObjectAwayZong.getString("赛"));
							beanAwayZong.setStr_sheng(jsonObjectAwayZong.getString("胜"));
							beanAwayZong.setStr_ping(jsonObjectAwayZong.getString("平"));
							beanAwayZong.setStr_fu(jsonObjectAwayZong.getString("负"));
							beanAwayZong.setStr_jifen(jsonObjectAwayZong.getString("得分"));
							beanAwayZong.setStr_pai(jsonObjectAwayZong.getString("排名"));
							beanAwayZong.setStr_shenglv(jsonObjectAwayZong.getString("胜率"));
							
							jiFenBeans_Away.add(beanAwayZong);
						}
						if(jsonObjectAway.has("客")){
						JSONObject jsonObjectAwayKe = jsonObjectAway.getJSONObject("客");
						JiFenBean beanAwayKe = new JiFenBean();
						beanAwayKe.setStr_chang("客");
						beanAwayKe.setStr_sai(jsonObjectAwayKe.getString("赛"));
						beanAwayKe.setStr_sheng(jsonObjectAwayKe.getString("胜"));
						beanAwayKe.setStr_ping(jsonObjectAwayKe.getString("平"));
						beanAwayKe.setStr_fu(jsonObjectAwayKe.getString("负"));
						beanAwayKe.setStr_jifen(jsonObjectAwayKe.getString("得分"));
						beanAwayKe.setStr_pai(jsonObjectAwayKe.getString("排名"));
						beanAwayKe.setStr_shenglv(jsonObjectAwayKe.getString("胜率"));
						
						jiFenBeans_Away.add(beanAwayKe);
						}
						if(jiFenBeans_Host.size()>0){
							jiFenBeans_Host.add(0, beanOut);
							adapter_jiFenHost.notifyDataSetChanged();
						}

						if(jiFenBeans_Away.size()>0){
							jiFenBeans_Away.add(0, beanOut);
							adapter_jiFenAway.notifyDataSetChanged();
						}
						
						// When neither team produced a row, the whole standings block is hidden
						// instead of showing empty tables.
						if(jiFenBeans_Host.size()==0&&jiFenBeans_Away.size()==0){
							findViewById(R.id.ll_JiFenData).setVisibility(View.GONE);
						}
					}
					
					if(jsonObjectAll.has("future")){
						JSONObject jsonObject_future = jsonObjectAll.getJSONObject("future");
						AppApplication.getApp().setFutrueMatchJsonObject(jsonObject_future);
						
						matchAgainstBeans_future.clear();
						// Only the first entry of each team's fixture array is shown, so the list
						// holds at most two matches: host first, then away.
						JSONArray jsonArrayHostFuture = jsonObject_future.getJSONArray("host_future");
						if( jsonArrayHostFuture.length()>0){
							jsonObject = jsonArrayHostFuture.getJSONObject(0);
							MatchAgainstBean bean = new MatchAgainstBean();
							// org.json's getString returns the text "null" for a JSON null. In
							// that case the match_desc text is used as the name instead.
							if(!"null".equals(jsonObject.getString("season_pre"))){
								bean.setMatchName(jsonObject.getString("season_pre"));
							}else{
								bean.setMatchName(jsonObject.getString("match_desc"));
							}
							bean.setDate(jsonObject.getString("match_time"));
							bean.setTeam_host(jsonObject.getString("host_name"));
							bean.setTeam_away(jsonObject.getString("away_name"));
							// A fixed query suffix is appended to each team image URL before it is
							// stored in the bean.
							bean.setHost_team_image(jsonObject.getString("host_team_image")+"?imageView/1/w/600/h/200");
							bean.setAway_team_image(jsonObject.getString("away_team_image")+"?imageView/1/w/600/h/200");
							matchAgainstBeans_future.add(bean);
						}
						
						JSONArray jsonArrayAwayFuture = jsonObject_future.getJSONArray("away_future");
						if( jsonArrayAwayFuture.length()>0){
							jsonObject = jsonArrayAwayFuture.getJSONObject(0);
							MatchAgainstBean bean = new MatchAgainstBean();
							if(!"null".equals(jsonObject.getString("season_pre"))){
								bean.setMatchName(jsonObject.getString("season_pre"));
							}else{
								bean.setMatchName(jsonObject.getString("match_desc"));
							}
							bean.setDate(jsonObject.getString("match_time"));
							bean.setTeam_host(jsonObject.getString("host_name"));
							bean.setTeam_away(jsonObject.getString("away_name"));
							bean.setHost_team_image(jsonObject.getString("host_team_image")+"?imageView/1/w/600/h/200");
							bean.setAway_team_image(jsonObject.getString("away_team_image")+"?imageView/1/w/600/h/200");
							matchAgainstBeans_future.add(bean);
						}
						if(matchAgainstBeans_future.size()>0){
							futureMatchAdapter.notifyDataSetChanged();
						}else{
							findViewById(R.id.ll_future).setVisibility(View.GONE);
						}
					}
					
					if(jsonObjectAll.has("basic")){							
					    jsonObject = jsonObjectAll.getJSONObject("basic");
						
						tv_JiaoZhanHostName.setText(HostName);
						
						// Walks the array from its last element to its first, so the chart
						// receives the entries in reverse array order. The labels set below mark
						// its two ends. Entries whose scores do not parse as integers are skipped
						// and do not count toward the totals.
						JSONArray jsonArrayJiaoZhan = jsonObject.getJSONArray("vs");
						AppApplication.getApp().setJiaoZhanMatchJsonArray(jsonArrayJiaoZhan);
						List<String> listData_JiaoZhan =new ArrayList<String>();
						for(int i = jsonArrayJiaoZhan.length()-1;i>=0;i--){
							int host_score,away_score;
							try{
								host_score=Integer.parseInt(jsonArrayJiaoZhan.getJSONObject(i).getString("host_score"));
								away_score=Integer.parseInt(jsonArrayJiaoZhan.getJSONObject(i).getString("away_score"));
							}catch(NumberFormatException e){
								continue;
							}
							// Each entry is "主," or "客," plus a result digit, always from the home
							// team's side. For example, if the other team hosted and won 2:1, the
							// scores are swapped and the entry becomes "客,0".
							if(HostName.equals(jsonArrayJiaoZhan.getJSONObject(i).getString("host_name"))){
								listData_JiaoZhan.add("主,"+getResult(host_score, away_score));
							}else{
								listData_JiaoZhan.add("客,"+getResult(away_score, host_score));
							}
						}
						charViewJiaoZhan.setListData(listData_JiaoZhan);//近期交战绘图
						
						// Counts by searching each entry for its result digit. The "主," and "客,"
						// prefixes contain no digits, so each entry adds to exactly one counter.
						int shengCount = 0,pingCount = 0 ,fuCount = 0;
						for(int i=0;i<listData_JiaoZhan.size();i++){
							if(listData_JiaoZhan.get(i).contains("3")){
								shengCount++;
							}
							if(listData_JiaoZhan.get(i).contains("1")){
								pingCount++;
							}
							if(listData_JiaoZhan.get(i).contains("0")){
								fuCount++;
							}
						}
						// The count shows only the entries that parsed, not the raw array length.
						tv_jiaoZhanCount.setText("[近"+listData_JiaoZhan.size()+"场");
						tv_jiaoZhanSheng.setText(shengCount+"胜");
						tv_jiaoZhanPing.setText(pingCount+"平");
						tv_jiaoZhanFu.setText(fuCount+"负");
						
						tv_JiaoZhanStartTime.setText("远");
						tv_JiaoZhanEndTime.setText("近");
						
						if(listData_JiaoZhan.size()==0){
							findViewById(R.id.ll_JiaoZhan).setVisibility(View.GONE);
						}
						
						tv_ZhanJihostTitle.setText(HostName);
						JSONArray jsonArrayZhanJiHost = jsonObject.getJSONArray("host");
						AppApplication.getApp().setZhanJiMatchJsonArray_host(jsonArrayZhanJiHost);
						List<String> listData_ZhanJiHost =new ArrayList<String>();
						matchAgainst_zhanJiHostBeans.clear();
						// The same reverse walk also fills the small list. Only array indices 0 to
						// 2 are kept, and each is inserted at position 0, so the list ends in
						// array order 0, 1, 2. An entry among them whose scores fail to parse is
						// left out.
						for(int i = jsonArrayZhanJiHost.length()-1;i>=0;i--){
							int host_score,away_score;
							try{
								host_score=Integer.parseInt(jsonArrayZhanJiHost.getJSONObject(i).getString("host_score"));
								away_score=Integer.parseInt(jsonArrayZhanJiHost.getJSONObject(i).getString("away_score"));
							}catch(NumberFormatException e){
								continue;
							}
							
							if(i<3){
								MatchAgainstBean bean = new MatchAgainstBean();
								bean.setDate(jsonArrayZhanJiHost.getJSONObject(i).getString("match_time"));
								bean.setTeam_host(jsonArrayZhanJiHost.getJSONObject(i).getString("host_name"));
								bean.setTeam_away(jsonArrayZhanJiHost.getJSONObject(i).getString("away_name"));
								bean.setScore(host_score+":"+away_score);
								bean.setHost_team_image(jsonArrayZhanJiHost.getJSONObject(i).getString("host_team_image")+"?imageView/1/w/600/h/200");
								bean.setAway_team_image(jsonArrayZhanJiHost.getJSONObject(i).getString("away_team_image")+"?imageView/1/w/600/h/200");
								
								matchAgainst_zhanJiHostBeans.add(0,bean);
							}
							
							// Home or away is decided by comparing with HostName, which is set
							// only in the info branch of a response.
							if(HostName.equals(jsonArrayZhanJiHost.getJSONObject(i).getString("host_name"))){
								listData_ZhanJiHost.add("主,"+getResult(host_score, away_score));
							}else{
								listData_ZhanJiHost.add("客,"+getResult(away_score, host_score));
							}
						}
						charViewZhanJiHost.setListData(listData_ZhanJiHost);//近期战绩绘图
						
						// The bean here is the field read in setBeanData, not the local bean
						// inside the loop above, so the adapter gets the home team name from the
						// original bean.
						zhanJiAdapter_Host = new ZhanJiAdapter(this, matchAgainst_zhanJiHostBeans,bean.getHost_name());
						lv_ZhanJiHost.setAdapter(zhanJiAdapter_Host);
						
						int shengCount_host = 0,pingCount_host = 0 ,fuCount_host = 0;
						for(int i=0;i<listData_ZhanJiHost.size();i++){
							if(listData_ZhanJiHost.get(i).contains("3")){
								shengCount_host++;
							}
							if(listData_ZhanJiHost.get(i).contains("1")){
								pingCount_host++;
							}
							if(listData_ZhanJiHost.get(i).contains("0")){
								fuCount_host++;
							}
						}
						tv_hostCount.setText("[近"+listData_ZhanJiHost.size()+"场");
						tv_hostSheng.setText(shengCount_host+"胜");
						tv_hostPing.setText(pingCount_host+"平");
						tv_hostFu.setText(fuCount_host+"负");
						tv_ZhanHostStartTime.setText("远");
						tv_ZhanHostEndTime.setText("近");
						
						tv_ZhanJiawayTitle.setText(AwayName);
						
						JSONArray jsonArrayZhanJiAway = jsonObject.getJSONArray("away");
						AppApplication.getApp().setZhanJiMatchJsonArray_away(jsonArrayZhanJiAway);
						List<String> listData_ZhanJiAway =new ArrayList<String>();
						matchAgainst_zhanJiAwayBeans.clear();
						// Same steps as the home-team form above, with AwayName as the reference
						// team and the away name as the adapter's team.
						for(int i = jsonArrayZhanJiAway.length()-1;i>=0;i--){
							int host_score,away_score;
							try{
								host_score=Integer.parseInt(jsonArrayZhanJiAway.getJSONObject(i).getString("host_score"));
								away_score=Integer.parseInt(jsonArrayZhanJiAway.getJSONObject(i).getString("away_score"));
							}catch(NumberFormatException e){
								continue;
							}
							
							if(i<3){
								MatchAgainstBean bean = new MatchAgainstBean();
								bean.setDate(jsonArrayZhanJiAway.getJSONObject(i).getString("match_time"));
								bean.setTeam_host(jsonArrayZhanJiAway.getJSONObject(i).getString("host_name"));
								bean.setTeam_away(jsonArrayZhanJiAway.getJSONObject(i).getString("away_name"));
								bean.setScore(host_score+":"+away_score);
								bean.setHost_team_image(jsonArrayZhanJiAway.getJSONObject(i).getString("host_team_image")+"?imageView/1/w/600/h/200");
								bean.setAway_team_image(jsonArrayZhanJiAway.getJSONObject(i).getString("away_team_image")+"?imageView/1/w/600/h/200");
								
								matchAgainst_zhanJiAwayBeans.add(0,bean);
							}
							
							if(AwayName.equals(jsonArrayZhanJiAway.getJSONObject(i).getString("host_name"))){
								listData_ZhanJiAway.add("主,"+getResult(host_score, away_score));
							}else{
								listData_ZhanJiAway.add("客,"+getResult(away_score, host_score));
							}
						}
						charViewZhanJiAway.setListData(listData_ZhanJiAway);//近期战绩绘图
						
						zhanJiAdapter_Away = new ZhanJiAdapter(this, matchAgainst_zhanJiAwayBeans,bean.getAway_name());
						lv_ZhanJiAway.setAdapter(zhanJiAdapter_Away);
						
						int shengCount_away = 0,pingCount_away = 0 ,fuCount_away = 0;
						for(int i=0;i<listData_ZhanJiAway.size();i++){
							if(listData_ZhanJiAway.get(i).contains("3")){
								shengCount_away++;
							}
							if(listData_ZhanJiAway.get(i).contains("1")){
								pingCount_away++;
							}
							if(listData_ZhanJiAway.get(i).contains("0")){
								fuCount_away++;
							}
						}
						tv_awayCount.setText("[近"+listData_ZhanJiAway.size()+"场");
						tv_awaySheng.setText(shengCount_away+"胜");
						tv_awayPing.setText(pingCount_away+"平");
						tv_awayFu.setText(fuCount_away+"负");
						tv_ZhanAwayStartTime.setText("远");
						tv_ZhanAwayEndTime.setText("近");
				  }
			   }
				
			  // The event list is rebuilt on every response, automatic refreshes included.
			  // jsonArrayEventLine is only set when info is present; otherwise the list is left
			  // unchanged.
			  if(jsonArrayEventLine != null){
				    footballEventBeanList.clear();
				    for(int m=jsonArrayEventLine.length()-1;m>=0;m--){
				    	// The list is refilled on every response with at most four events. Walking
				    	// from the last array element, these are the latest ones.
				    	if(footballEventBeanList.size()<4){
				    		JSONObject timeLine = jsonArrayEventLine.getJSONObject(m);
							FootballEventBean lineBean = new FootballEventBean();
							// Only the text "1" marks a home event; any other value counts as
							// away.
							if("1".equals(timeLine.getString("is_home"))){
								lineBean.setHomeFlag(true);
							}else{
								lineBean.setHomeFlag(false);
							}
							lineBean.setTime(timeLine.getString("time"));
							lineBean.setContent(timeLine.getString("content"));
							lineBean.setEvent_type(timeLine.getString("event_type"));
							// Only substitution events carry the incoming and outgoing player
							// fields, so only they are read here.
							if("player-change".equals(timeLine.getString("event_type"))){
								lineBean.setPlayer_in(timeLine.getString("player_in"));
								lineBean.setPlayer_out(timeLine.getString("player_out"));
							}
							footballEventBeanList.add(lineBean);
						}
					}
					// The adapter is notified in both branches, so an emptied list never shows
					// stale rows before its section is hidden.
					if(footballEventBeanList.size()>0){
						footballTimeLineAdapter.notifyDataSetChanged();
						findViewById(R.id.ll_matchEvent).setVisibility(View.VISIBLE);
					}else{
						footballTimeLineAdapter.notifyDataSetChanged();
						findViewById(R.id.ll_matchEvent).setVisibility(View.GONE);
					}
			  }
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			lay_nullList.setVisibility(View.GONE);
		}
	}

    /**
     * Shows one of the two panels and hides the other, and gives the chosen button the highlight
     * colour. Ids other than the two buttons are ignored.
     */
    public void ChangeViewClick(View view){
    	switch (view.getId()) {
			case R.id.btn_saiqianfenxi:
				ll_saiqianfenxi.setVisibility(View.VISIBLE);
				ll_bisaishuju.setVisibility(View.GONE);
				btn_saiqianfenxi.setTextColor(getResources().getColor(R.color.rank_color));
				btn_bisaishuju.setTextColor(getResources().getColor(R.color.text333));
				break;
			case R.id.btn_bisaishuju:
				ll_saiqianfenxi.setVisibility(View.GONE);
				ll_bisaishuju.setVisibility(View.VISIBLE);
				btn_bisaishuju.setTextColor(getResources().getColor(R.color.rank_color));
				btn_saiqianfenxi.setTextColor(getResources().getColor(R.color.text333));
				break;
	
			default:
				break;
		}
    }
    
    /**
     * The detail screens opened here and in the next two methods get no extras.
     */
    public void bigDataClick(View view){
    	Intent intent = new Intent(DataAnalyse_Detail_Activity2.this, Big_Data_Analyse_Detail_Activity.class);
    	startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    public void JiFenClick(View view){
    	Intent intent = new Intent(DataAnalyse_Detail_Activity2.this, JiFenMatch_Detail_Activity.class);
    	startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    public void futureClick(View view){
    	Intent intent = new Intent(DataAnalyse_Detail_Activity2.this, FutrueMatch_Detail_Activity.class);
    	startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Passes the team names taken from the last info section. They are null if no info section has
     * been parsed yet.
     */
    public void JiaoZhanClick(View view){
    	Intent intent = new Intent(DataAnalyse_Detail_Activity2.this, JiaoZhan_Detail_Activity.class);
    	intent.putExtra("hostName", HostName);
    	intent.putExtra("awayName", AwayName);
    	startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Also passes the icon URLs, which like the names are set only from an info section.
     */
    public void ZhanJiClick(View view){
    	Intent intent = new Intent(DataAnalyse_Detail_Activity2.this, TeamZhanJi_Detail_Activity.class);
    	intent.putExtra("hostName", HostName);
    	intent.putExtra("awayName", AwayName);
    	intent.putExtra("hostIcon", HostIcon);
    	intent.putExtra("awayIcon", AwayIcon);
    	startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    public void eventClick(View view){
    	Intent intent = new Intent(DataAnalyse_Detail_Activity2.this, EventLineDetail_Activity.class);
    	startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * Result digit from the first team's point of view: 3 when it scored more, 1 on a draw and 0
     * otherwise. For example, getResult(1, 1) returns "1", and getResult(0, 2) returns "0".
     */
    private String getResult(int host,int away){
    	if(host>away){
    		return "3";
    	}else if(host==away){
    		return "1";
    	}else{
    		return "0";
    	}
    }
    /**
     * Share service used by shareClick. onActivityResult also uses it to pass single sign-on
     * results back.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    public void shareClick(View view){
    	AppTools.shareApp(this, mController);
    }
    
    /**
     * Set to true by the first timed refresh and never reset, so from then on responses skip the
     * sections built only once.
     */
    private boolean refreshAuto = false;
    private Handler refreshHandler = new Handler();
	private Runnable refreshRunnable;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		refreshHandler.postDelayed(refreshRunnable, 1000*60);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		refreshHandler.removeCallbacks(refreshRunnable); 
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;  
		if(ssoHandler != null){  
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}  
	}

	/**
	 * Container that holds the statistics fragment. initView looks it up by the same id used to
	 * find or add the fragment.
	 */
	private LinearLayout ll_tongji;
	
}
