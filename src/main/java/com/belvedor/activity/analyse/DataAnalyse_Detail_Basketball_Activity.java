/*
 * Shows a basketball match analysis screen. It requests data for the match id passed in the
 * intent, and requestFinish hands each JSON response to bindData. bindData fills the header
 * (teams, score, odds, forecast) on every response, and fills the big-data rings, standings
 * tables, upcoming games, head-to-head and recent-form sections only while isLoaded is false.
 * While the screen is resumed, refreshTask re-queries every 60 seconds and sets isLoaded, so later
 * responses refresh only the header; a finished match (status 11) cancels that loop. Section data
 * is also stored on the application object, and scrolling fades in the title bar's background.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.FootballTimeLineAdapter;
import com.belvedor.adapters.FutureMatchAdapter;
import com.belvedor.adapter.RankAdapter;
import com.belvedor.adapters.ZhanJiAdapter;
import com.belvedor.activity_fragment.live.detail.Football_TongJi_Fragment;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.beans.FootballEventBean;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.beans.RankItem;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.BasketballJsonParser;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.CircularProgressDrawable;
import com.belvedor.views.caiqr_view.MatchCharView_Basketball;
import com.belvedor.views.caiqr_view.MyListView;
import com.belvedor.views.caiqr_view.ScrollViewX;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAnalyse_Detail_Basketball_Activity extends BaseFragmentActivity
{
	/**
	 * Page key passed to the analytics page start and end calls in onResume and onPause, so the
	 * two calls must use the same value.
	 */
	private final String pageName = "DataAnalyse_Detail_Basketball_Activity";

	private TextView hostNameView;
	private TextView awayNameView;
	private TextView hostRankView;
	private TextView awayRankView;
	private TextView matchDateView;
	private TextView vsView;
	private ImageView hostIconView;
	private ImageView awayIconView;
	private ImageButton winButton;
	private ImageButton loseButton;
	private TextView winTextView;
	private TextView handicapView;
	private TextView loseTextView;
	/**
	 * Set from the info block of a response and read later by the basic section's name comparisons
	 * and by the click handlers' intents; they stay null until a response with info arrives.
	 */
	private String hostName;
	private String awayName;
	private String hostIconUrl;
	private String awayIconUrl;
	/**
	 * Kept across responses: a later info block overwrites each one only when its key is present,
	 * so the standings tables can use values from an earlier response.
	 */
	private String isNba;
	private String hostArea;
	private String awayArea;
	private ImageView dataIconView;
	private ImageView modelIconView;
	private ImageView changeIconView;
	/**
	 * Created only in the big_data branch of bindData. bigDataTask dereferences all three, so it
	 * is posted only from that same branch, after they exist.
	 */
	CircularProgressDrawable dataProgress ;
	CircularProgressDrawable modelProgress;
	CircularProgressDrawable changeProgress;
	private TextView bigDataDescView;
	private TextView hostTitleView;
	private TextView awayTitleView;
	private TextView jiaoZhanHostNameView;
	private TextView jiaoZhanStartTimeView;
	private TextView jiaoZhanEndTimeView;
	private TextView jiaoZhanCountView;
	private TextView jiaoZhanWinView;
	private TextView jiaoZhanLoseView;
	private MatchCharView_Basketball jiaoZhanChartView;
	private TextView zhanJiHostTitleView;
	private TextView hostCountView;
	private TextView hostWinView;
	private TextView hostLoseView;
	private TextView hostStartTimeView;
	private TextView hostEndTimeView;
	private MatchCharView_Basketball hostChartView;
	private TextView awayZhanJiTitleView;
	private TextView awayCountView;
	private TextView awayWinView;
	private TextView awayLoseView;
	private TextView awayStartTimeView;
	private TextView awayEndTimeView;
	private MatchCharView_Basketball awayChartView;
	private LinearLayout tongJiContainer;
	private Football_TongJi_Fragment tongJiFragment;
	/**
	 * Built in onCreate but first posted in onResume, which always runs after onCreate, so the
	 * field is set before any post or removal uses it.
	 */
	private Runnable refreshTask;
	String matchId;
	private ScrollViewX scrollView;
	LinearLayout titleLayout;
	LinearLayout firstLayout;
	/**
	 * One drawable instance is installed as the title bar background; the scroll listener changes
	 * its alpha in place, so the background never has to be set again.
	 */
	ColorDrawable titleBackground = new ColorDrawable(Color.rgb(37, 37, 37));
	TextView titleView;
	private LinearLayout changeBtnLayout;
	private LinearLayout preMatchLayout;
	private LinearLayout dataLayout;
	private Button preMatchButton;
	private Button dataButton;
	private LinearLayout emptyLayout;
	private TextView shanView;
	private MyListView hostRankList;
	private MyListView awayRankList;
	private RankAdapter hostRankAdapter;
	private RankAdapter awayRankAdapter;
	private MyListView futureMatchList;
	private FutureMatchAdapter futureMatchAdapter;
	private MyListView zhanJiAwayList;
	private MyListView hostZhanJiList;
	private ZhanJiAdapter hostZhanJiAdapter;
	private ZhanJiAdapter awayZhanJiAdapter;
	/**
	 * These list instances are handed to their adapters in initViews; bindData clears and refills
	 * the same objects before notifying, so reassigning a field would detach it from its adapter.
	 */
	private List<RankItem> hostRankItems=new ArrayList<>();
	private List<RankItem> awayRankItems=new ArrayList<>();
	private List<MatchAgainstBean> futureMatchItems=new ArrayList<>();
	private List<MatchAgainstBean> hostZhanJiItems = new ArrayList<>();
	private List<MatchAgainstBean> awayZhanJiItems = new ArrayList<>();
	private MyListView matchEventList;
	private FootballTimeLineAdapter matchEventAdapter;
	private List<FootballEventBean> matchEventItems=new ArrayList<>();
	/**
	 * Builds an animation that drives the drawable's "progress" property from 0 to the target,
	 * through the ObjectAnimator property setter. Duration scales with the target: progress 0.25
	 * gives 1500 × 0.25 = 375 ms, and a full ring takes 1.5 s. The returned set must still be
	 * started by the caller.
	 */
	private Animator createProgressAnimator( CircularProgressDrawable target, float progress) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(target,"progress", new float[]{0.0F, progress});
		animator.setDuration((long) (1500.0F*progress));
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.playTogether(new Animator[]{animator});
		return animatorSet;
	}


	 /**
	  * Plain float division: ratio(30, 120) = 0.25. A zero value gives 0, so the ring stays
	  * empty.
	  */
	 public static float ratio(int a,int value){
		if (value == 0){
			return 0f;
		}
		// The result lies in 0..1 only when 0 ≤ a ≤ value; larger counts give a ratio above 1.
		return a * 1.0f / value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views are looked up before the first query, so a response arriving through requestFinish
		// always finds bindData's targets initialised.
		setContentView(R.layout.activity_data_analyze_detail_basketball);
		initViews();
		matchId=getIntent().getStringExtra("match_id");
		// The first request runs with isLoaded still false, so its response fills every section,
		// not only the header.
		queryFromServer(90, matchId);
		refreshTask = new Runnable()
		{
			
			@Override
			public void run()
			{
				// 定时刷新比赛数据
				isLoaded=true;
				queryFromServer(90, matchId);
				// The task reposts itself, giving a 60-second loop that runs until onPause or a
				// finished match removes it.
				refreshHandler.postDelayed(this, 60000L);
			}
		};
	}

	private void initViews()
	{
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		titleView= (TextView) findViewById(R.id.tv_activityTitle);
		emptyLayout =(LinearLayout) findViewById(R.id.lay_nullList);
		AppTools.setStatusStyle(titleLayout);
		firstLayout= (LinearLayout) findViewById(R.id.ll_first);
		// Used both for the top block's height and, captured by the scroll listener, for the fade
		// distance; the height is only applied when the call reports a positive value.
		int sceenHeight= AppTools.getScreenHeight(this);
		if (sceenHeight>0)
		{
			// The top block takes seven sixteenths of the screen: on a 1600 px screen, 1600/16 =
			// 100, times 7 gives 700 px. Integer division happens first, so any remainder is
			// dropped.
			firstLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sceenHeight/16*7));
		}
		
		scrollView=(ScrollViewX) findViewById(R.id.scrollView);
		// View.setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable with the same drawable.
		if (Build.VERSION.SDK_INT<16)
		{
			titleLayout.setBackgroundDrawable(titleBackground);
		}else {
			titleLayout.setBackground(titleBackground);
		}
		// The title bar starts fully transparent over the top block and becomes opaque as the page
		// scrolls.
		titleBackground.setAlpha(0);
		scrollView.setOnScrollViewListener(new ScrollViewX.OnScrollViewListener() {
			
			@Override
			public void onScrollChanged(ScrollViewX v, int x, int y, int oldx, int oldy) {
				// Alpha grows in steps of one sixteenth of the screen height. With a 1600 px
				// screen the unit is 100: y = 200 gives 2000/100 = 20, × 51 = 1020, /10 = 102.
				// Integer division truncates at each step.
				int alpha= y*10/(sceenHeight/16)*51/10;
				// Below four units (400 px in the example) the computed alpha is used, peaking
				// near 198 at y = 399; from there on the bar is set to full 255, so it cannot
				// overshoot.
				if (y<sceenHeight/16*4)
				{
					titleBackground.setAlpha(alpha);
				}else {
					titleBackground.setAlpha(255);
				}
			}
		});
		changeBtnLayout= (LinearLayout) findViewById(R.id.ll_ChangeBtn);
		preMatchLayout = (LinearLayout) findViewById(R.id.ll_saiqianfenxi);
		dataLayout=(LinearLayout) findViewById(R.id.ll_bisaishuju);
		shanView=(TextView) findViewById(R.id.tv_shan);
		preMatchButton=(Button) findViewById(R.id.btn_saiqianfenxi);
		dataButton= (Button) findViewById(R.id.btn_bisaishuju);
		hostIconView= (ImageView) findViewById(R.id.iv_hostIcon);
		awayIconView= (ImageView) findViewById(R.id.iv_awayIcon);
		hostNameView= (TextView) findViewById(R.id.tv_host_name);
		awayNameView= (TextView) findViewById(R.id.tv_away_name);
		hostRankView= (TextView) findViewById(R.id.tv_host_rank);
		awayRankView= (TextView) findViewById(R.id.tv_away_rank);
		matchDateView= (TextView) findViewById(R.id.tv_match_date);
		vsView= (TextView) findViewById(R.id.tv_VS);
		winButton= (ImageButton) findViewById(R.id.ibtn_sheng);
		loseButton= (ImageButton) findViewById(R.id.ibtn_fu);
		winTextView= (TextView) findViewById(R.id.tv_sheng);
		handicapView= (TextView) findViewById(R.id.tv_rangfen);
		loseTextView= (TextView) findViewById(R.id.tv_fu);
		dataIconView= (ImageView) findViewById(R.id.iv_shuJu);
		modelIconView= (ImageView) findViewById(R.id.iv_moXing);
		changeIconView= (ImageView) findViewById(R.id.iv_bianHua);
		bigDataDescView= (TextView) findViewById(R.id.tv_bigDataDesc);
		hostTitleView= (TextView) findViewById(R.id.tv_HostTitle);
		hostRankList= (MyListView) findViewById(R.id.lv_jiFenHost);
		// Each adapter is bound once here to its field list; later updates only mutate those lists
		// and call notifyDataSetChanged.
		hostRankAdapter=new RankAdapter(this, hostRankItems);
		hostRankList.setAdapter(hostRankAdapter);
		awayTitleView= (TextView) findViewById(R.id.tv_AwayTitle);
		awayRankList= (MyListView) findViewById(R.id.lv_jiFenAway);
		awayRankAdapter=new RankAdapter(this, awayRankItems);
		awayRankList.setAdapter(awayRankAdapter);
		futureMatchList=(MyListView) findViewById(R.id.lv_futureMatch);
		futureMatchAdapter=new FutureMatchAdapter(this, futureMatchItems);
		futureMatchList.setAdapter(futureMatchAdapter);
		jiaoZhanHostNameView=(TextView) findViewById(R.id.tv_JiaoZhanHostName);
		jiaoZhanStartTimeView= (TextView) findViewById(R.id.tv_JiaoZhanStartTime);
		jiaoZhanEndTimeView= (TextView) findViewById(R.id.tv_JiaoZhanEndTime);
		jiaoZhanCountView= (TextView) findViewById(R.id.tv_jiaoZhanCount);
		jiaoZhanWinView= (TextView) findViewById(R.id.tv_jiaoZhanSheng);
		jiaoZhanLoseView= (TextView) findViewById(R.id.tv_jiaoZhanFu);
		jiaoZhanChartView= (MatchCharView_Basketball) findViewById(R.id.charViewJiaoZhan);
		
		zhanJiHostTitleView=(TextView) findViewById(R.id.tv_ZhanJihostTitle);
		hostCountView= (TextView) findViewById(R.id.tv_hostCount);
		hostWinView= (TextView) findViewById(R.id.tv_hostSheng);
		hostLoseView= (TextView) findViewById(R.id.tv_hostFu);
		hostStartTimeView= (TextView) findViewById(R.id.tv_ZhanHostStartTime);
		hostEndTimeView= (TextView) findViewById(R.id.tv_ZhanHostEndTime);
		hostChartView= (MatchCharView_Basketball) findViewById(R.id.charViewZhanJiHost);
		hostZhanJiList= (MyListView) findViewById(R.id.lv_ZhanJiHost);
		
		awayZhanJiTitleView= (TextView) findViewById(R.id.tv_ZhanJiawayTitle);
		awayCountView= (TextView) findViewById(R.id.tv_awayCount);
		awayWinView= (TextView) findViewById(R.id.tv_awaySheng);
		awayLoseView= (TextView) findViewById(R.id.tv_awayFu);
		awayStartTimeView= (TextView) findViewById(R.id.tv_ZhanAwayStartTime);
		awayEndTimeView= (TextView) findViewById(R.id.tv_ZhanAwayEndTime);
		awayChartView= (MatchCharView_Basketball) findViewById(R.id.charViewZhanJiAway);
		zhanJiAwayList = (MyListView) findViewById(R.id.lv_ZhanJiAway);
		matchEventList=(MyListView) findViewById(R.id.lv_MatchEvent);
		matchEventAdapter=new FootballTimeLineAdapter(this, matchEventItems);
		matchEventList.setAdapter(matchEventAdapter);
		tongJiContainer = (LinearLayout) findViewById(R.id.ll_tongji);
		// After a configuration change the fragment manager restores the fragment in this
		// container, so it is looked up first and a new one is added only when none exists,
		// avoiding a duplicate.
		tongJiFragment = (Football_TongJi_Fragment) getSupportFragmentManager().findFragmentById(R.id.ll_tongji);
		if (tongJiFragment == null) {
			tongJiFragment = new Football_TongJi_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.ll_tongji, tongJiFragment).commit();
		}
	}

	@Override
	protected void requestFinish(JSONObject response)
	{
		super.requestFinish(response);
		// Every finished request, the first one and each refresh, goes through bindData.
		bindData(response);
	}

	 Handler refreshHandler =new Handler();
	
	 boolean isLoaded=false;
	/**
	 * Binds one server response to the screen. An error code shows its message; otherwise the
	 * first element of "resp" feeds the info header each time, and the remaining sections while
	 * isLoaded is false. A JSONException abandons the rest of the binding, leaving sections
	 * already set in place.
	 */
	private void bindData(JSONObject response)
	{
		try
		{
			// Win and loss counters for head-to-head, host form and away form; they are locals, so
			// every response counts from zero.
			int shengcount=0;
			int fucount=0;
			int hostsheng=0;
			int hostfu=0;
			int awaysheng=0;
			int awayfu=0;
			// A non-zero code skips all binding and only toasts "msg" when present; a response
			// without "code" is treated as success.
			if (response.has("code")&&response.getInt("code")!=0)
			{
				if (response.has("msg"))
				{
					AppTools.ToastShow(response.getString("msg"));
				}
			}else if (response.has("resp")) {
				// Only the first element of the "resp" array is read; any further elements are
				// ignored.
				JSONObject valueObject= response.getJSONArray("resp").getJSONObject(0);
					if (valueObject.has("info"))
					{
						JSONObject infoObject=valueObject.getJSONObject("info");
						JC_Result_Basketball_Bean bean=BasketballJsonParser.parseBasketballResult(infoObject);
						// The tab switch and the label view are hidden once match info has
						// arrived.
						changeBtnLayout.setVisibility(View.GONE);
						hostIconUrl = bean.getHost_team_image();
						awayIconUrl = bean.getAway_team_image();
						AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getHost_team_image(), hostIconView, false);
						AppApplication.getApp().getImageLoaderFast().DisplayImage(bean.getAway_team_image(), awayIconView, false);
						// Status 1 shows the season and group prefix plus the formatted kick-off
						// time; every other status shows the server's live description instead.
						if (1==bean.getMatch_status())
						{
							matchDateView.setText(bean.getSeason_pre()+bean.getGroup_pre()+"\n"+DateTools.getFormatTime2(bean.getMatch_time()));
						} else {
							matchDateView.setText(bean.getMatch_live_desc());
						}
						if (((bean.getMatch_live_desc() != null)
								&& !TextUtils.isEmpty(bean.getMatch_live_desc())
								&& (bean.getMatch_status() == 2)
								|| (bean.getMatch_status() == 3)
								|| (bean.getMatch_status() == 5)
								|| (bean.getMatch_status() == 6)
								|| (bean.getMatch_status() == 7)
								|| (bean.getMatch_status() == 8)
								|| (bean.getMatch_status() == 9)
								|| (bean.getMatch_status()==10))
								&&!TextUtils.isEmpty(bean.getMatch_live_desc()))
						{
							String[] arr = bean.getMatch_live_desc().split(" ");
							if(arr.length>1){

							}
						}
						shanView.setVisibility(View.GONE);
						hostName = bean.getHost_name();
						// Names longer than six characters get a line break after the fifth: an
						// 8-character name shows 5 characters, a break, then 3. A 6-character name
						// stays on one line.
						StringBuffer strbuf = new StringBuffer(hostName);
						if(hostName.length()>6){
							strbuf.insert(5,"\n");
						}
						hostNameView.setText(strbuf);
						awayName = bean.getAway_name();
						StringBuffer sbuf = new StringBuffer(awayName);
						if(awayName.length()>6){
							sbuf.insert(5,"\n");
						}
						awayNameView.setText(sbuf);
						hostRankView.setText(bean.getHost_rank());
						awayRankView.setText(bean.getAway_rank());
						// The odds are appended to the fixed label only when the server value is
						// not an empty string.
						if (!"".equals(bean.getOdds_SF_S())) {
							winTextView.setText("主胜"+bean.getOdds_SF_S());
						} else {
							winTextView.setText("主胜");
						}
						if (!"".equals(bean.getOdds_SF_F())) {
							loseTextView.setText("客胜"+bean.getOdds_SF_F());
						} else {
							loseTextView.setText("客胜");
						}

						//推荐
						String forecast = bean.getForecast();
						// Each button is checked independently, so a forecast containing both "2"
						// and "1" highlights both, and one containing neither highlights neither.
						if(forecast.contains("2")){
							winButton.setBackgroundResource(R.drawable.tuijian);
						}else{
							winButton.setBackgroundResource(R.drawable.weituijian);
						}
						if(forecast.contains("1")){
							loseButton.setBackgroundResource(R.drawable.tuijian);
						} else {
							loseButton.setBackgroundResource(R.drawable.weituijian);
						}
						// Scores are shown only after the match has left status 1 and both score
						// strings are non-empty.
						if(!(1==bean.getMatch_status())){
							if (!"".equals(bean.getHost_score())&&!"".equals(bean.getAway_score())) {
								int homeScore = Integer.parseInt(bean.getHost_score());
								int awayScore = Integer.parseInt(bean.getAway_score());
								// Scores read away first, then host, matching the title's
								// away-then-host name order: host 102, away 98 shows "98:102".
								vsView.setText(awayScore+":"+homeScore);
								if(!"".equals(bean.getAway_name_short())&&!"".equals(bean.getHost_name_short())){
									// Short names are used only when both are non-empty; otherwise
									// both full names are used, so the title never mixes the two
									// forms.
									titleView.setText(bean.getAway_name_short()+" "+awayScore+":"+homeScore+" "+bean.getHost_name_short());
								} else {
									titleView.setText(bean.getAway_name()+" "+awayScore+":"+homeScore+" "+bean.getHost_name());
								}
								// Status 11 cancels the pending refresh and colours the winning
								// side's label; equal scores colour neither. onResume posts the
								// task again if the screen is resumed later.
								if(11==bean.getMatch_status()){
									refreshHandler.removeCallbacks(refreshTask);
									if(homeScore>awayScore){
										winTextView.setTextColor(AppApplication.getApp().getResources().getColor(R.color.matchGoneRed));
									} else if(homeScore<awayScore){
										loseTextView.setTextColor(AppApplication.getApp().getResources().getColor(R.color.matchGoneRed));
									}
								}
							}
						}else{
							if (!"".equals(bean.getAway_name_short())&&!"".equals(bean.getHost_name_short())) {
								titleView.setText(bean.getAway_name_short()+" VS "+bean.getHost_name_short());
							} else {
								titleView.setText(bean.getAway_name()+" VS "+bean.getHost_name());
							}
						}
						// Stored in fields because the standings tables below decide their
						// conference column from these values.
						if (infoObject.has("is_nba"))
						{
							isNba=infoObject.getString("is_nba");
						}
						if (infoObject.has("host_area"))
						{
							 hostArea=infoObject.getString("host_area");
						}
						if (infoObject.has("away_area"))
						{
							 awayArea=infoObject.getString("away_area");
						}
					}
				// Only the first response, before refreshTask has run, builds these sections, so
				// the rings animate once and the lists are not rebuilt every minute.
				if(!isLoaded){

					if (valueObject.has("big_data"))
					{
						JSONObject bigDataObject=valueObject.getJSONObject("big_data");
						 // Each pair gives a current count and its maximum; the ring is later
						 // filled to their ratio, e.g. 30 of 120 fills a quarter.
						 dataNumbers=bigDataObject.getInt("data_numbers");
						 maxDataNumbers=bigDataObject.getInt("data_max_numbers");
						 modelNumbers=bigDataObject.getInt("data_models");
						 maxModelNumbers=bigDataObject.getInt("data_max_models");
						 changeNumbers=bigDataObject.getInt("data_changes");
						 maxChangeNumbers=bigDataObject.getInt("data_max_changes");
						  dataProgress= new CircularProgressDrawable.Builder()
						.setRingWidth( AppTools.dip2px(6.0F))
						.setOutlineColor(AppApplication.getApp().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getApp().getResources().getColor(R.color.rank_color))
						.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text666))
								.setTextSize(AppTools.dip2px(13.0F))
						.setMaxProgress(maxDataNumbers)
						.setInnerName("数据").create();
						dataIconView.setImageDrawable(dataProgress);

						  modelProgress= new CircularProgressDrawable.Builder()
						.setRingWidth( AppTools.dip2px(6.0F))
						.setOutlineColor(AppApplication.getApp().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getApp().getResources().getColor(R.color.moxing))
						.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text666))
								.setTextSize(AppTools.dip2px(13.0F))
						.setMaxProgress(maxModelNumbers)
						.setInnerName("模型").create();
						modelIconView.setImageDrawable(modelProgress);

						  changeProgress= new CircularProgressDrawable.Builder()
						.setRingWidth( AppTools.dip2px(6.0F))
						.setOutlineColor(AppApplication.getApp().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getApp().getResources().getColor(R.color.bianhua))
						.setTextColor(AppApplication.getApp().getResources().getColor(R.color.text666))
								.setTextSize(AppTools.dip2px(13.0F))
						.setMaxProgress(maxChangeNumbers)
						.setInnerName("变化")
						.create();

						changeIconView.setImageDrawable(changeProgress);
						bigDataDescView.setText(bigDataObject.getString("data_desc"));
						// The rings are animated half a second after being installed, through
						// bigDataTask on the separate handler.
						handler.postDelayed(bigDataTask, 500L);
						// The big-data match list, like the other sections' raw JSON below, is
						// also stored on the application object.
						AppApplication.getApp().setBigDataMatchJsonArray(bigDataObject.getJSONArray("matches"));
					}
					if (valueObject.has("board"))
					{
						JSONObject boardObject=valueObject.getJSONObject("board");
						
						AppApplication.getApp().setJiFenMatchJsonObject(boardObject);
						hostTitleView.setText(boardObject.getString("host_title"));
						awayTitleView.setText(boardObject.getString("away_title"));
						// Both tables are rebuilt from scratch, so a repeated board section cannot
						// duplicate rows.
						hostRankItems.clear();
						awayRankItems.clear();
						JSONArray hostArray = boardObject.getJSONArray("host_team");
						for(int i=0;i<hostArray.length();i++){
							JSONObject item = hostArray.getJSONObject(i);
							// A header row is inserted before the first data row, so N entries
							// give N + 1 list items, and an empty array gives an empty table with
							// no header.
							if(i==0){
								RankItem rankItem = new RankItem();
								rankItem.setRank("排名");
								rankItem.setWin("胜");
								rankItem.setLose("负");
								rankItem.setWinRate("胜率");
								rankItem.setVenueRecord("主场");
								// Uses isNba and awayArea from an info section, in this response
								// or an earlier one; a missing value takes the non-NBA or 对西部
								// branch.
								if ("1".equals(isNba)){
									if ("east".equals(awayArea)){
										rankItem.setConferenceRecord("对东部");
									} else {
										rankItem.setConferenceRecord("对西部");
									}
								} else {
									rankItem.setConferenceRecord("");
								}
								rankItem.setLastTen("近十场");
								rankItem.setWinStreak("连胜次数");
								hostRankItems.add(rankItem);
							}
							// One data row per entry; the keys it reads must all exist, or
							// getString throws and binding stops.
							RankItem rankItem = new RankItem();
							rankItem.setRank(item.getString("order"));
							rankItem.setWin(item.getString("胜"));
							rankItem.setLose(item.getString("负"));
							rankItem.setWinRate(item.getString("胜%"));
							rankItem.setVenueRecord(item.getString("主场"));
							if ("1".equals(isNba)){
								if ("east".equals(awayArea)){
									rankItem.setConferenceRecord(item.getString("对东部"));
								} else {
									rankItem.setConferenceRecord(item.getString("对西部"));
								}
							} else {
								rankItem.setConferenceRecord("");
							}
							rankItem.setLastTen(item.getString("近十场"));
							rankItem.setWinStreak(item.getString("连胜次数"));
							hostRankItems.add(rankItem);
						}
						JSONArray awayArray = boardObject.getJSONArray("away_team");
						for(int i=0;i<awayArray.length();i++){
							JSONObject item = awayArray.getJSONObject(i);
							if(i==0){
								RankItem rankItem = new RankItem();
								rankItem.setRank("排名");
								rankItem.setWin("胜");
								rankItem.setLose("负");
								rankItem.setWinRate("胜率");
								rankItem.setVenueRecord("客场");
								if ("1".equals(isNba)){
									if ("east".equals(hostArea)){
										rankItem.setConferenceRecord("对东部");
									} else {
										rankItem.setConferenceRecord("对西部");
									}
								} else {
									rankItem.setConferenceRecord("");
								}
								rankItem.setLastTen("近十场");
								rankItem.setWinStreak("连胜次数");
								awayRankItems.add(rankItem);
							}

							RankItem rankItem = new RankItem();
							rankItem.setRank(item.getString("order"));
							rankItem.setWin(item.getString("胜"));
							rankItem.setLose(item.getString("负"));
							rankItem.setWinRate(item.getString("胜%"));
							rankItem.setVenueRecord(item.getString("客场"));
							// In the away table, the conference column is chosen from hostArea.
							if ("1".equals(isNba)){
								if ("east".equals(hostArea)){
									rankItem.setConferenceRecord(item.getString("对东部"));
								} else {
									rankItem.setConferenceRecord(item.getString("对西部"));
								}
							} else {
								rankItem.setConferenceRecord("");
							}
							rankItem.setLastTen(item.getString("近十场"));
							rankItem.setWinStreak(item.getString("连胜次数"));
							awayRankItems.add(rankItem);
						}

						hostRankAdapter.notifyDataSetChanged();
						awayRankAdapter.notifyDataSetChanged();
						// The standings block is hidden only when both tables are empty; one
						// non-empty table keeps it visible.
						if( hostRankItems.size() == 0&&awayRankItems.size()==0){
							findViewById(R.id.ll_JiFenData).setVisibility(View.GONE);
						}
					}
					
					if (valueObject.has("future"))
					{
						JSONObject futureObject=valueObject.getJSONObject("future");
						AppApplication.getApp().setFutrueMatchJsonObject(futureObject);
						futureMatchItems.clear();
						// Only the first upcoming game of each team is used, away team first, so
						// the list holds at most two items.
						JSONArray awayFutureArray= futureObject.getJSONArray("away_future");
						if (awayFutureArray.length()>0)
						{
							JSONObject itemObject=awayFutureArray.getJSONObject(0);
							MatchAgainstBean matchBean=new MatchAgainstBean();
							// A season prefix that is empty or the literal text "null" falls back
							// to the plain season name.
							if (!"null".equals(itemObject.getString("season_pre"))&&!TextUtils.isEmpty(itemObject.getString("season_pre"))) {
								matchBean.setMatchName(itemObject.getString("season_pre"));
							} else {
								matchBean.setMatchName(itemObject.getString("season"));
							}
							matchBean.setDate(itemObject.getString("match_time"));
							matchBean.setTeam_away(itemObject.getString("away_name"));
							matchBean.setTeam_host(itemObject.getString("host_name"));
							// A fixed query suffix is appended to every team image address before
							// it is handed to the adapter.
							matchBean.setAway_team_image(itemObject.getString("away_team_image")+"?imageView/1/w/600/h/200");
							matchBean.setHost_team_image(itemObject.getString("host_team_image")+"?imageView/1/w/600/h/200");
							// Records which of this match's teams the row belongs to: the away
							// name for the away entry, the host name for the host entry.
							matchBean.setTeamName(awayName);
							futureMatchItems.add(matchBean);
						}
						JSONArray hostFutureArray=futureObject.getJSONArray("host_future");
						if (hostFutureArray.length()>0)
						{
							JSONObject itemObject=hostFutureArray.getJSONObject(0);
							MatchAgainstBean matchBean=new MatchAgainstBean();
							if (!"null".equals(itemObject.getString("season_pre"))&&!TextUtils.isEmpty(itemObject.getString("season_pre"))) {
								matchBean.setMatchName(itemObject.getString("season_pre"));
							} else {
								matchBean.setMatchName(itemObject.getString("season"));
							}
							matchBean.setDate(itemObject.getString("match_time"));
							matchBean.setTeam_away(itemObject.getString("away_name"));
							matchBean.setTeam_host(itemObject.getString("host_name"));
							matchBean.setAway_team_image(itemObject.getString("away_team_image")+"?imageView/1/w/600/h/200");
							matchBean.setHost_team_image(itemObject.getString("host_team_image")+"?imageView/1/w/600/h/200");
							matchBean.setTeamName(hostName);
							futureMatchItems.add(matchBean);
						}
						// With no upcoming games the whole section is hidden and the adapter is
						// not notified.
						if (futureMatchItems.size()>0)
						{
							futureMatchAdapter.notifyDataSetChanged();
						} else {
							findViewById(R.id.ll_future).setVisibility(View.GONE);
						}
						}
					if (valueObject.has("basic"))
					{
						JSONObject basicObject=valueObject.getJSONObject("basic");
						// Head-to-head is counted from the away team's side: its name is shown and
						// compared below.
						jiaoZhanHostNameView.setText(awayName);
						JSONArray jiaoZhanArray=basicObject.getJSONArray("vs");
						AppApplication.getApp().setJiaoZhanMatchJsonArray(jiaoZhanArray);
						int homeScore, awayScore;
						List<String> jiaoZhanDataList=new ArrayList<>();
						// The array is walked from last index to first, so the chart list holds
						// entries in reverse of the server order.
						for(int i=jiaoZhanArray.length()-1;i>=0;i--){
							// Prefixing "0" turns an empty score into 0 and leaves digits
							// unchanged: "" gives 0, "98" gives "098", which is 98.
							homeScore = Integer.parseInt("0"+jiaoZhanArray.getJSONObject(i).getString("host_score"));
							awayScore = Integer.parseInt("0"+jiaoZhanArray.getJSONObject(i).getString("away_score"));
							// When the away team hosted that game the entry is "主," plus its home
							// result, otherwise "客," plus its away result. A 100–95 win as host
							// gives "主,2"; a tie gives "1".
							if (awayName.equals(jiaoZhanArray.getJSONObject(i).getString("host_name")))
							{
								jiaoZhanDataList.add("主,"+resultCode(homeScore, awayScore));
							} else {
								jiaoZhanDataList.add("客,"+resultCode(awayScore, homeScore));
							}
						}
						jiaoZhanChartView.setListData(jiaoZhanDataList);
						
						// Each entry holds exactly one digit after a prefix with none, so it
						// counts as either a win or a loss and the two totals add up to the list
						// size.
						for (int i=0;i<jiaoZhanDataList.size();i++)
						{
							if (jiaoZhanDataList.get(i).contains("2")) {
								shengcount++;
							}
							fucount=jiaoZhanDataList.get(i).contains("1")?fucount+1:fucount;
						}
						
						//就算出来胜多少场次，负多少场次了
						jiaoZhanCountView.setText("[近"+jiaoZhanDataList.size()+"场");
						jiaoZhanWinView.setText(shengcount+"胜");
						jiaoZhanLoseView.setText(fucount+"负");
						jiaoZhanStartTimeView.setText("远");
						jiaoZhanEndTimeView.setText("近");
						// An empty head-to-head history hides that block, while the labels above
						// have already been set.
						if (jiaoZhanDataList.size()==0)
						{
							findViewById(R.id.ll_JiaoZhan).setVisibility(View.GONE);
						}
						
						zhanJiHostTitleView.setText(hostName);
						JSONArray hostZhanJiArray=basicObject.getJSONArray("host");
						AppApplication.getApp().setZhanJiMatchJsonArray_host(hostZhanJiArray);
						List<String> hostZhanJiDataList=new ArrayList<>();
						hostZhanJiItems.clear();
						// Same reverse walk for the host team's recent games, with results counted
						// from the host's side.
						for (int i=hostZhanJiArray.length()-1;i>=0;i--) {
							homeScore=Integer.parseInt("0"+hostZhanJiArray.getJSONObject(i).getString("host_score"));
							awayScore=Integer.parseInt("0"+hostZhanJiArray.getJSONObject(i).getString("away_score"));
							
							// Only server indices 0–2 become list rows, while every game still
							// feeds the chart and the counts.
							if (i<3) {
								MatchAgainstBean zhanJiBean=new MatchAgainstBean();
								zhanJiBean.setDate(hostZhanJiArray.getJSONObject(i).getString("match_time"));
								zhanJiBean.setTeam_away(hostZhanJiArray.getJSONObject(i).getString("away_name"));
								zhanJiBean.setTeam_host(hostZhanJiArray.getJSONObject(i).getString("host_name"));
								zhanJiBean.setScore(awayScore+":"+homeScore);
								zhanJiBean.setAway_team_image(hostZhanJiArray.getJSONObject(i).getString("away_team_image")+"?imageView/1/w/600/h/200");
								zhanJiBean.setHost_team_image(hostZhanJiArray.getJSONObject(i).getString("host_team_image")+"?imageView/1/w/600/h/200");
								// Inserting at the front while counting down restores server
								// order: i = 2 gives [2], i = 1 gives [1, 2], i = 0 gives [0, 1,
								// 2].
								hostZhanJiItems.add(0, zhanJiBean);
							}
							
							//计算主队的近期战绩
							if (hostName.equals(hostZhanJiArray.getJSONObject(i).getString("host_name")))
							{
								// Host name matched as that game's host gives a "主," entry; any
								// other case is treated as an away game.
								hostZhanJiDataList.add("主,"+resultCode(homeScore, awayScore));
							} else {
								hostZhanJiDataList.add("客,"+resultCode(awayScore, homeScore));
							}
							   
						}
						hostChartView.setListData(hostZhanJiDataList);
						// A new adapter is attached here instead of notifying, because this list
						// was given no adapter in initViews.
						hostZhanJiAdapter=new ZhanJiAdapter(this, hostZhanJiItems, hostName);
						hostZhanJiList.setAdapter(hostZhanJiAdapter);
						// Counts wins and losses the same way as head-to-head; ties were already
						// recorded as losses by resultCode.
						for (int i=0;i<hostZhanJiDataList.size();i++)
						{
							if (hostZhanJiDataList.get(i).contains("2")) {
								hostsheng++;
							}
							hostfu=hostZhanJiDataList.get(i).contains("1")?hostfu+1:hostfu;
						}
						hostCountView.setText("[近"+hostZhanJiDataList.size()+"场");
						hostWinView.setText(hostsheng+"胜");
						hostLoseView.setText(hostfu+"负");
						hostStartTimeView.setText("远");
						hostEndTimeView.setText("近");
						
						
						
						awayZhanJiTitleView.setText(awayName);
						JSONArray awayZhanJiArray=basicObject.getJSONArray("away");
						 AppApplication.getApp().setZhanJiMatchJsonArray_away(awayZhanJiArray);
						List<String> awayZhanJiDataList=new ArrayList<>();
						awayZhanJiItems.clear();
						// Mirror of the host block for the away team, counted from the away team's
						// side.
						for (int i=awayZhanJiArray.length()-1;i>=0;i--) {
							homeScore=Integer.parseInt("0"+awayZhanJiArray.getJSONObject(i).getString("host_score"));
							awayScore=Integer.parseInt("0"+awayZhanJiArray.getJSONObject(i).getString("away_score"));
							
							if (i<3) {
								MatchAgainstBean zhanJiBean=new MatchAgainstBean();
								zhanJiBean.setDate(awayZhanJiArray.getJSONObject(i).getString("match_time"));
								zhanJiBean.setTeam_away(awayZhanJiArray.getJSONObject(i).getString("away_name"));
								zhanJiBean.setTeam_host(awayZhanJiArray.getJSONObject(i).getString("host_name"));
								zhanJiBean.setScore(awayScore+":"+homeScore);
								zhanJiBean.setAway_team_image(awayZhanJiArray.getJSONObject(i).getString("away_team_image")+"?imageView/1/w/600/h/200");
								zhanJiBean.setHost_team_image(awayZhanJiArray.getJSONObject(i).getString("host_team_image")+"?imageView/1/w/600/h/200");
								awayZhanJiItems.add(0, zhanJiBean);
							}
							
							// The away team's name as host of a past game marks it "主,", otherwise
							// "客,".
							if (awayName.equals(awayZhanJiArray.getJSONObject(i).getString("host_name")))
							{
								awayZhanJiDataList.add("主,"+resultCode(homeScore, awayScore));
							} else {
								awayZhanJiDataList.add("客,"+resultCode(awayScore, homeScore));
							}
						}
						awayChartView.setListData(awayZhanJiDataList);
						// As for the host list, the adapter is created here on each full bind.
						awayZhanJiAdapter=new ZhanJiAdapter(this, awayZhanJiItems, awayName);
						zhanJiAwayList.setAdapter(awayZhanJiAdapter);
						for (int i=0;i<awayZhanJiDataList.size();i++)
						{
							if (awayZhanJiDataList.get(i).contains("2")) {
								awaysheng++;
							}
							awayfu=awayZhanJiDataList.get(i).contains("1")?awayfu+1:awayfu;
						}
						awayCountView.setText("[近"+awayZhanJiDataList.size()+"场");
						awayWinView.setText(awaysheng+"胜");
						awayLoseView.setText(awayfu+"负");
						awayStartTimeView.setText("远");
						awayEndTimeView.setText("近");
					}
					
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally {
			// The empty-state layout is hidden after every response, including error codes and
			// responses that failed to parse.
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches between the pre-match and match-data panes; the selected button takes the highlight
	 * colour and the other the normal text colour.
	 */
	public void ChangeViewClick(View view){
		switch (view.getId()) {
		case R.id.btn_saiqianfenxi:
			preMatchLayout.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			preMatchButton.setTextColor(getResources().getColor(R.color.rank_color));
			dataButton.setTextColor(getResources().getColor(R.color.text333));
			break;
		case R.id.btn_bisaishuju:
			preMatchLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
			dataButton.setTextColor(getResources().getColor(R.color.rank_color));
			preMatchButton.setTextColor(getResources().getColor(R.color.text333));
			break;
		default:
			break;
		}
	}

	/**
	 * Passes only the calling class's simple name as an extra.
	 */
	public void bigDataClick(View view){
		Intent intent = new Intent(this, Big_Data_Analyse_Detail_Activity.class);
		intent.putExtra("fromActivity", getClass().getSimpleName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Starts the basketball standings screen with no extras.
	 */
	public void JiFenClick(View view){
		Intent intent = new Intent(this, JiFenMatch_Detail_Basketball_Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Passes the caller's simple name and both team names, which stay null if no info block has
	 * been bound yet.
	 */
	public void futureClick(View view){
		Intent intent = new Intent(this, FutrueMatch_Detail_Activity.class);
		intent.putExtra("fromActivity", getClass().getSimpleName());
		intent.putExtra("hostName", hostName);
		intent.putExtra("awayName", awayName);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Same extras as futureClick, for the head-to-head detail screen.
	 */
	public void JiaoZhanClick(View view){
		Intent intent = new Intent(this, JiaoZhan_Detail_Activity.class);
		intent.putExtra("fromActivity", getClass().getSimpleName());
		intent.putExtra("hostName", hostName);
		intent.putExtra("awayName", awayName);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Also passes both team image addresses saved from the info block.
	 */
	public void ZhanJiClick(View view){
		Intent intent = new Intent(this, TeamZhanJi_Detail_Activity.class);
		intent.putExtra("fromActivity", getClass().getSimpleName());
		intent.putExtra("hostName", hostName);
		intent.putExtra("awayName", awayName);
		intent.putExtra("hostIcon", hostIconUrl);
		intent.putExtra("awayIcon", awayIconUrl);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Starts the event timeline screen with no extras.
	 */
	public void eventClick(View view){
		Intent intent = new Intent(this, EventLineDetail_Activity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// "2" 表示胜, "1" 表示负
	private String resultCode(int homeScore, int awayScore) {
		// The first argument is the side being scored for; a tie returns "1", so draws count as
		// losses in every tally.
		return homeScore>awayScore? "2" : "1";
	}

	/**
	 * Separate from refreshHandler, so removing refreshTask never cancels a pending bigDataTask.
	 */
	Handler handler=new Handler();
	/**
	 * Zero until big_data arrives; ratio returns 0 for a zero maximum.
	 */
	private int maxDataNumbers = 0;
	private int maxModelNumbers = 0;
	private int maxChangeNumbers = 0;
	private int dataNumbers = 0;
	private int modelNumbers = 0;
	private int changeNumbers = 0;
	/**
	 * Starts all three ring animations together, each filling to its count over its maximum.
	 */
	private Runnable bigDataTask = new Runnable() {
		
		@Override
		public void run() 
		{
			createProgressAnimator( dataProgress, ratio(dataNumbers, maxDataNumbers)).start();
			
			createProgressAnimator( modelProgress, ratio(modelNumbers, maxModelNumbers)).start();
			
			createProgressAnimator( changeProgress, ratio(changeNumbers, maxChangeNumbers)).start();
			
		};
	};

	/**
	 * Created once per activity; shareClick uses it, and onActivityResult asks it for a sign-in
	 * handler.
	 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	public void shareClick(View view){
		// The sharing itself is delegated to AppTools with this activity and the share service.
		AppTools.shareApp(this, shareService);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);//统计时长
		MobclickAgent.onResume(this);
		// Refresh starts a full minute after each resume, not at once; onPause removes it, so a
		// resume/pause cycle never leaves a second pending copy.
		refreshHandler.postDelayed(refreshTask, 60000L);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
		// Stops the refresh loop while the screen is not in the foreground.
		refreshHandler.removeCallbacks(refreshTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		// A sign-in result is forwarded only when the share service has a handler registered for
		// this request code; other results pass through untouched.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
