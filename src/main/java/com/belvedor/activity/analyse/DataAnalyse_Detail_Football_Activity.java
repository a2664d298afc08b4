/*
 * Shows the analysis screen for one football match, both before and during play. onCreate builds
 * the views, reads the match id from the Intent and sends a request. handleResponse passes the
 * JSON reply to parseResponse, which fills the header, the big-data rings, the standings, the
 * upcoming fixtures, the head-to-head and recent-form charts, the match events and three odds
 * lists, and also stores each parsed section on the AppApplication instance. The odds area runs on
 * shared state: oddsType picks which of asiaOdds, europeOdds or daxiaoOdds is shown, oddsTabType
 * remembers the tab last loaded, and showAllOdds and hasMoreOdds decide whether a list is cut to
 * its first ten rows. While the activity is resumed, refreshHandler posts refreshRunnable after 60
 * seconds; onPause removes it, and parsing a match with status 4 removes it as well.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FutureMatchAdapter;
import com.belvedor.adapter.FootballRankAdapter;
import com.belvedor.adapter.MatchEventAdapter;
import com.belvedor.adapter.OddsAdapter;
import com.belvedor.adapter.RecentMatchAdapter;
import com.belvedor.activity_fragment.live.detail.Football_TongJi_Fragment;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.MatchEventBean;
import com.belvedor.beans.MatchInfoBean;
import com.belvedor.beans.OddsBean;
import com.belvedor.beans.RankItem;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateUtils;
import com.belvedor.tools.apptools.FootballJsonParser;
import com.belvedor.tools.apptools.LogUtil;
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

/**
 * Screen for one match, keyed by the "match_id" Intent extra. The detail screens opened from it
 * receive at most team names, icon URLs and this class's simple name through their Intents.
 */
public class DataAnalyse_Detail_Football_Activity extends BaseFragmentActivity{
	//赛程分析
	private MyListView futureMatchList;    
	/**
	 * Adapter over futureMatches; parseResponse refills that list and notifies this adapter.
	 */
	private FutureMatchAdapter futureMatchAdapter;
	private MyListView hostRecentList;  
	/**
	 * Created anew on each parse of the "basic" section, over hostRecentMatches, with the host
	 * name passed in.
	 */
	private RecentMatchAdapter hostRecentAdapter;
	private MyListView awayRecentList;  
	/**
	 * Created anew on each parse of the "basic" section, over awayRecentMatches, with the away
	 * name passed in.
	 */
	private RecentMatchAdapter awayRecentAdapter;
	private MyListView matchEventList;
	/**
	 * Adapter over matchEvents, which holds at most four events after a parse.
	 */
	private MatchEventAdapter matchEventAdapter;
	private TextView hostNameView;
	private TextView awayNameView;
	private TextView hostRankView;
	private TextView awayRankView;
	private TextView matchDateView;
	 /**
	  * Shows the score "host:away" once the match has started and both scores are non-empty;
	  * otherwise it keeps its layout text.
	  */
	 private TextView vsView;				//VS
	 private ImageView hostIconView;			//主队图标
	 private ImageView awayIconView;			//客队图标
	 /**
	  * Each of the three result buttons gets the tuijian or weituijian background, depending on
	  * whether the forecast string contains its result code (3, 1 or 0).
	  */
	 private ImageButton winButton;
	 private ImageButton drawButton;
	 private ImageButton loseButton;
	 
	 //交战历史
	private TextView jiaoZhanEndTimeView;
	private TextView jiaoZhanCountView;
	private TextView jiaoZhanWinView;
	private TextView jiaoZhanDrawView;
	private TextView jiaoZhanLoseView;
	/**
	 * Chart fed with strings such as "主,3", one per head-to-head game whose scores parse as
	 * integers.
	 */
	private MatchCharView jiaoZhanChart;
	
	//主队战绩
	private TextView hostRecentTitleView;
	private TextView hostCountView;
	private TextView hostWinView;
	private TextView hostDrawView;
	private TextView hostLoseView;
	private TextView hostStartTimeView;
	private TextView hostEndTimeView;
	private MatchCharView hostRecentChart;
	
	//客队战绩
	private TextView awayRecentTitleView;
	private TextView awayCountView;
	private TextView awayWinView;
	private TextView awayDrawView;
	private TextView awayLoseView;
	private TextView awayStartTimeView;
	private TextView awayEndTimeView;
	private MatchCharView awayRecentChart;
	
	//赔率
	private LinearLayout oddsLayout;
	private MyListView oddsList;
	private OddsAdapter oddsAdapter;
	/**
	 * Set true when a list longer than ten rows has been cut to ten. oddsClick expands the list
	 * only while this is true.
	 */
	private boolean hasMoreOdds;
	/**
	 * When true, showOdds hands the whole current list to the adapter. selectOddsType resets it
	 * when the tab changes, and oddsClick sets it after expanding.
	 */
	private boolean showAllOdds;
	/**
	 * Its text reports whether more odds rows can be loaded; only selectOddsType and oddsClick
	 * change it.
	 */
	private Button loadMoreButton;
	
	
	private LinearLayout tongJiLayout;
	/**
	 * Reused if the fragment manager already holds a fragment in R.id.ll_tongji; parseResponse
	 * passes it the result bean.
	 */
	private Football_TongJi_Fragment tongJiFragment;
	
	//视图组件
	private ScrollViewX scrollView;
		LinearLayout titleLayout;
		LinearLayout firstLayout;
			TextView titleView;
		private LinearLayout oddsTabLayout;
			private LinearLayout saiqianLayout;
				/**
				 * Holds the button for the live-data tab; parseResponse shows it only for match
				 * statuses from 1 to 4 (and any negative value) and hides it for 0 and anything
				 * above 4.
				 */
				private LinearLayout bisaiButtonLayout;
					private Button saiqianButton;
					 private Button bisaiButton;
					 private Button europeButton;
					private Button asiaButton;
					private Button daxiaoButton;
				private View saiqianIndicator;
				private View bisaiIndicator;
				private View europeIndicator;
				private View asiaIndicator;
				private View daxiaoIndicator;
				/**
				 * Hidden in the finally block of parseResponse, so it goes away after any
				 * response, including an error code or a JSON failure.
				 */
				private LinearLayout nullListLayout;
		private LinearLayout bisaiLayout;
			private MyListView hostStandingsList;
			private MyListView awayStandingsList;
			private FootballRankAdapter hostStandingsAdapter;
	
	/**
	 * Read from the "match_id" extra in onCreate and sent as the only request parameter.
	 */
	String matchId;
	private TextView winText;
	private TextView drawText;
	private TextView loseText;
	private String hostName;
	private String awayName;
	/**
	 * Kept so that ZhanJiClick can pass both icon URLs on to the team-record screen.
	 */
	private String hostIconUrl;
	private String awayIconUrl;
	/**
	 * Title-bar background, an opaque dark grey. initViews sets its alpha to 0, so the title bar
	 * starts out transparent.
	 */
	ColorDrawable titleBackground = new ColorDrawable(Color.rgb(37, 37, 37));
		
		
	//大数据分析
	private ImageView dataIconView;
	private ImageView modelIconView;
	private ImageView  changeIconView;
	/**
	 * The three ring drawables are built only when a response carries "big_data"; each ring's
	 * maximum progress is the matching max value read there.
	 */
	CircularProgressDrawable dataProgress;
	CircularProgressDrawable modelProgress;
	CircularProgressDrawable changeProgress;
	private TextView bigDataDescView;
	
	private TextView hostStandingsTitleView;
	private TextView awayStandingsTitleView;
	
	
	private TextView jiaoZhanHostNameView;
	private TextView jiaoZhanStartTimeView;
	private Runnable refreshRunnable;
	private FootballRankAdapter awayStandingsAdapter;
	private List<MatchInfoBean> futureMatches = new ArrayList<MatchInfoBean>();
	private List<MatchInfoBean> hostRecentMatches = new ArrayList<MatchInfoBean>();
	private List<MatchInfoBean> awayRecentMatches = new ArrayList<MatchInfoBean>();
	private List<MatchEventBean> matchEvents = new ArrayList<MatchEventBean>();
		
	
	/**
	 * The *MaxNumbers fields hold the ring maxima and the *Numbers fields the values reached, all
	 * read from the "big_data" object.
	 */
	int dataMaxNumbers = 0;
	int modelMaxNumbers = 0;
	int changeMaxNumbers = 0;	
	int dataNumbers = 0;
	int modelNumbers = 0;
	int changeNumbers = 0;
	/**
	 * Runs dataAnimRunnable 500 ms after the rings are built in parseResponse.
	 */
	private Handler delayHandler = new Handler();
	private Runnable dataAnimRunnable=new DataAnimRunnable(this);
	//维持赔率刷新
	Handler refreshHandler = new Handler();
	/**
	 * parseResponse handles the big_data, board, future and basic sections only while this is
	 * false; this class sets it nowhere else.
	 */
	boolean isDataLoaded = false;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, because every findViewById there depends
		// on it.
		setContentView(R.layout.activity_data_analyze_detail);
		initViews();
		matchId = getIntent().getStringExtra("match_id");
		// Request code 30 with the match id as the sole argument; the reply comes back through
		// handleResponse.
		sendRequest(30, new String[]{matchId});
		// Created after the request is sent and before any onResume. onResume needs it non-null
		// when it posts it, and onPause needs it non-null when it removes it.
		refreshRunnable = new RefreshRunnable(this);
	}
	/**
	 * 初始化视图
	 */
	private void initViews(){
		titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		titleView = (TextView) findViewById(R.id.tv_activityTitle);
		nullListLayout = (LinearLayout) findViewById(R.id.lay_nullList);
		AppTools.initTitleLayout(titleLayout);
		
		firstLayout = (LinearLayout) findViewById(R.id.ll_first);
		// The header block gets 7/16 of the screen height, divided in integers first: a 1920-pixel
		// screen gives 1920/16 = 120, then 120*7 = 840. A height of 0 or less keeps the layout's
		// own size.
		int screen_height = AppTools.getScreenHeight(this);
		if(screen_height > 0)
			firstLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screen_height/16*7));
		
		scrollView = (ScrollViewX) findViewById(R.id.scrollView);
		// View.setBackground exists only from API 16, so older devices take the deprecated
		// setBackgroundDrawable path.
		if(Build.VERSION.SDK_INT<16){
			titleLayout.setBackgroundDrawable(titleBackground);
		}else{
			titleLayout.setBackground(titleBackground);
		}
		
		titleBackground.setAlpha(0);
		// The listener receives this activity.
		scrollView.setOnScrollViewListener(new ScrollListener(this));
		oddsTabLayout = (LinearLayout) findViewById(R.id.ll_ChangeBtn);
		saiqianLayout = (LinearLayout) findViewById(R.id.ll_saiqianfenxi);
		bisaiLayout = (LinearLayout) findViewById(R.id.ll_bisaishuju);
		bisaiButtonLayout = (LinearLayout) findViewById(R.id.ll_btn_bisaishuju);
		
		saiqianButton = (Button) findViewById(R.id.btn_saiqianfenxi);
		 bisaiButton = (Button) findViewById(R.id.btn_bisaishuju);
		 europeButton = (Button) findViewById(R.id.btn_europe);
		asiaButton = (Button) findViewById(R.id.btn_asia);
		daxiaoButton = (Button) findViewById(R.id.btn_daxiao);
		
		saiqianIndicator = findViewById(R.id.v_saiqianfenxi);
		bisaiIndicator = findViewById(R.id.v_bisaishuju);
		europeIndicator = findViewById(R.id.v_europe);
		asiaIndicator = findViewById(R.id.v_asia);
		daxiaoIndicator = findViewById(R.id.v_daxiao);
		
		
		hostIconView = (ImageView)findViewById(R.id.iv_hostIcon);
		awayIconView = (ImageView)findViewById(R.id.iv_awayIcon);
		hostNameView = (TextView) findViewById(R.id.tv_host_name);
		awayNameView = (TextView) findViewById(R.id.tv_away_name);
		hostRankView = (TextView) findViewById(R.id.tv_host_rank);
		awayRankView = (TextView) findViewById(R.id.tv_away_rank);
		matchDateView = (TextView) findViewById(R.id.tv_match_date);
		vsView = (TextView) findViewById(R.id.tv_VS);
		winButton = (ImageButton)findViewById(R.id.ibtn_sheng);
		drawButton = (ImageButton)findViewById(R.id.ibtn_ping);
		loseButton = (ImageButton)findViewById(R.id.ibtn_fu);
		winText = (TextView) findViewById(R.id.tv_sheng);
		drawText = (TextView) findViewById(R.id.tv_ping);
		loseText = (TextView) findViewById(R.id.tv_fu);
		
		//大数据分析
		dataIconView = (ImageView) findViewById(R.id.iv_shuJu);
		modelIconView = (ImageView) findViewById(R.id.iv_moXing);
		changeIconView = (ImageView) findViewById(R.id.iv_bianHua);
		bigDataDescView = (TextView) findViewById(R.id.tv_bigDataDesc);		
		
		//排名
		hostStandingsTitleView = (TextView) findViewById(R.id.tv_HostTitle);
		hostStandingsList = (MyListView) findViewById(R.id.lv_jiFenHost);
		// hostStandings and the other data lists are instance fields declared further down. Their
		// initializers run when the object is built, before onCreate, so the adapters receive
		// non-null lists that parseResponse later clears and refills in place.
		hostStandingsAdapter = new FootballRankAdapter(this, hostStandings);
		hostStandingsList.setAdapter(hostStandingsAdapter);
		awayStandingsTitleView = (TextView) findViewById(R.id.tv_AwayTitle);
		awayStandingsList = (MyListView) findViewById(R.id.lv_jiFenAway);
		awayStandingsAdapter = new FootballRankAdapter(this,awayStandings);
		awayStandingsList.setAdapter(awayStandingsAdapter);
		futureMatchList = (MyListView) findViewById(R.id.lv_futureMatch);
		futureMatchAdapter = new FutureMatchAdapter(this, futureMatches, true);
		futureMatchList.setAdapter(futureMatchAdapter);
		
		//交战历史
		jiaoZhanHostNameView = (TextView) findViewById(R.id.tv_JiaoZhanHostName);
		jiaoZhanStartTimeView = (TextView) findViewById(R.id.tv_JiaoZhanStartTime);
		jiaoZhanEndTimeView = (TextView) findViewById(R.id.tv_JiaoZhanEndTime);
		jiaoZhanCountView = (TextView) findViewById(R.id.tv_jiaoZhanCount);
		jiaoZhanWinView = (TextView) findViewById(R.id.tv_jiaoZhanSheng);
		jiaoZhanDrawView = (TextView) findViewById(R.id.tv_jiaoZhanPing);
		jiaoZhanLoseView = (TextView) findViewById(R.id.tv_jiaoZhanFu);
		jiaoZhanChart = (MatchCharView) findViewById(R.id.charViewJiaoZhan);
		
		
		//主队战绩
		hostRecentTitleView = (TextView) findViewById(R.id.tv_ZhanJihostTitle);
		hostCountView = (TextView) findViewById(R.id.tv_hostCount);
		hostWinView = (TextView) findViewById(R.id.tv_hostSheng);
		hostDrawView = (TextView) findViewById(R.id.tv_hostPing);
		hostLoseView = (TextView) findViewById(R.id.tv_hostFu);
		hostStartTimeView = (TextView) findViewById(R.id.tv_ZhanHostStartTime);
		hostEndTimeView = (TextView) findViewById(R.id.tv_ZhanHostEndTime);
		hostRecentChart = (MatchCharView) findViewById(R.id.charViewZhanJiHost);
		hostRecentList = (MyListView) findViewById(R.id.lv_ZhanJiHost);
		
		//客队战绩
		awayRecentTitleView = (TextView) findViewById(R.id.tv_ZhanJiawayTitle);
		awayCountView = (TextView) findViewById(R.id.tv_awayCount);
		awayWinView = (TextView) findViewById(R.id.tv_awaySheng);
		awayDrawView = (TextView) findViewById(R.id.tv_awayPing);
		awayLoseView = (TextView) findViewById(R.id.tv_awayFu);
		awayStartTimeView = (TextView) findViewById(R.id.tv_ZhanAwayStartTime);
		awayEndTimeView = (TextView) findViewById(R.id.tv_ZhanAwayEndTime);
		awayRecentChart = (MatchCharView) findViewById(R.id.charViewZhanJiAway);
		awayRecentList = (MyListView) findViewById(R.id.lv_ZhanJiAway);
		
		//赛况事件
		matchEventList = (MyListView) findViewById(R.id.lv_MatchEvent);
		matchEventAdapter = new MatchEventAdapter(this, matchEvents);
		matchEventList.setAdapter(matchEventAdapter);
		
		tongJiLayout = (LinearLayout) findViewById(R.id.ll_tongji);
		// After the activity is recreated, the fragment manager restores the fragment in this
		// container. Looking it up first keeps a second copy from being added on top of it.
		tongJiFragment = (Football_TongJi_Fragment) getSupportFragmentManager().findFragmentById(R.id.ll_tongji);
		if (tongJiFragment == null) {
			tongJiFragment = new Football_TongJi_Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.ll_tongji, tongJiFragment).commit();
		}
		
				
		oddsLayout = (LinearLayout) findViewById(R.id.ll_beilv);
		oddsList = (MyListView) findViewById(R.id.lv_peilv);
		// The odds adapter starts out over europeOdds; later tab changes swap its data through
		// setData.
		oddsAdapter = new OddsAdapter(this, europeOdds);
		oddsList.setAdapter(oddsAdapter);
		loadMoreButton = (Button) findViewById(R.id.btn_oddsload);
		
	}
	/**
	 * 请求响应
	 */
	@Override
	protected void handleResponse(JSONObject jsonObj) {
		// The base class handles the response first, then this screen parses it.
		super.handleResponse(jsonObj);
		parseResponse(jsonObj);
	}

	/**
	 * 解析数据
	 * @param jsonObj
	 */
	private void parseResponse(JSONObject jsonObj) {
		// Every exit path, including the early return on an error code, runs the finally block
		// that hides nullListLayout.
		try	{
			if(jsonObj.has("code")){
				// A missing "code" field counts as success; any non-zero code shows the server
				// "msg" as a toast (if one is present) and stops parsing.
				if(0 != jsonObj.getInt("code")){
					if(jsonObj.has("msg")){
						AppTools.showToast(jsonObj.getString("msg"));
					}
					return;
				}
			}
			JSONArray contentArray = null;
			if(jsonObj.has("resp")){
				JSONArray respArray = jsonObj.getJSONArray("resp");
				// Only the first element of "resp" is read; every section below comes from it.
				JSONObject listObj = respArray.getJSONObject(0);
				if(listObj.has("info")){
					JSONObject info = listObj.getJSONObject("info");
					JC_Result_Bean bean = FootballJsonParser.parseResultBean(info);
					// The bean is stored app-wide so that other screens can read the current match
					// result.
					AppApplication.getInstance().setResultBean(bean);
					contentArray = info.getJSONArray("match_details");
					//设置赛事状态
					if(0 == bean.getMatch_status()){
						bisaiButtonLayout.setVisibility(View.GONE);
					}else if (bean.getMatch_status()<=4){
						bisaiButtonLayout.setVisibility(View.VISIBLE);
					}else{
						bisaiButtonLayout.setVisibility(View.GONE);
					}
					hostIconUrl = bean.getHost_team_image();
					awayIconUrl = bean.getAway_team_image();
					AppApplication.getInstance().getImageLoader().displayImage(bean.getHost_team_image(), hostIconView, false);
					AppApplication.getInstance().getImageLoader().displayImage(bean.getAway_team_image(), awayIconView, false);
					matchDateView.setText(bean.getSeason_pre()+bean.getGroup_pre()+"\n"+DateUtils.formatMatchTime(bean.getMatch_time()));
					hostName = bean.getHost_name();
					StringBuffer buffer = new StringBuffer(hostName);
					// Names longer than six characters get a line break after the fifth character:
					// "ABCDEFGH" becomes "ABCDE\nFGH". A name of exactly six characters is left
					// whole.
					if(hostName.length()>6){
						buffer.insert(5, "\n");
					}
					hostNameView.setText(buffer);
					awayName = bean.getAway_name();
					StringBuffer buffer1 = new StringBuffer(awayName);
					if(awayName.length()>6){
						buffer1.insert(5, "\n");
					}
					awayNameView.setText(buffer1);
					hostRankView.setText(bean.getHost_rank());
					awayRankView.setText(bean.getAway_rank());
					// An empty odds string leaves only the label; otherwise the odds value is
					// appended directly after it.
					if(!"".equals(bean.getOdds_SPF_S())){
						winText.setText("主胜"+bean.getOdds_SPF_S());
					}else{
						winText.setText("主胜");
					}
					if(!"".equals(bean.getOdds_SPF_P())){
						drawText.setText("平局"+bean.getOdds_SPF_P());
					}else{
						drawText.setText("平局");
					}
					if(!"".equals(bean.getOdds_SPF_F())){
						loseText.setText("主负"+bean.getOdds_SPF_F());
					}else{
						loseText.setText("主负");
					}
					String tuijian = bean.getForecast();
					// The forecast is tested for each result code separately, so more than one
					// button can be marked as recommended.
					if(tuijian.contains("3")){
						winButton.setBackgroundResource(R.drawable.tuijian);
					}else{
						winButton.setBackgroundResource(R.drawable.weituijian);
					}
					if(tuijian.contains("1")){
						drawButton.setBackgroundResource(R.drawable.tuijian);
					}else{
						drawButton.setBackgroundResource(R.drawable.weituijian);
					}
					if(tuijian.contains("0")){
						loseButton.setBackgroundResource(R.drawable.tuijian);
					}else{
						loseButton.setBackgroundResource(R.drawable.weituijian);
					}
					// For a started match the score is shown only when both score strings are
					// non-empty; a match that has not started gets a "host VS away" title instead.
					if(0 != bean.getMatch_status()){
						if(!"".equals(bean.getHost_score())&&!"".equals(bean.getAway_score())){
							int hostGoal = Integer.parseInt(bean.getHost_score());
							int awayGoal = Integer.parseInt(bean.getAway_score());
							vsView.setText(hostGoal + ":" + awayGoal);
							titleView.setText(bean.getHost_name()+hostGoal+":"+awayGoal+bean.getAway_name());
							// Status 4 stops the periodic refresh and colours the label of the
							// actual result. For example, 2:1 colours the home-win text and 1:1
							// colours the draw text.
							if(4 == bean.getMatch_status()){
								refreshHandler.removeCallbacks(refreshRunnable);
								if(hostGoal > awayGoal){
									winText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.matchGoneRed));
								}else if(hostGoal == awayGoal){
									drawText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.matchGoneRed));
								}else if(hostGoal < awayGoal) {
									loseText.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.matchGoneRed));
								}	
							}
						}	
					}else{
						titleView.setText(bean.getHost_name()+" VS "+bean.getAway_name());
					}
					// The stats fragment receives the same bean that was stored on the
					// application.
					tongJiFragment.setMatchData(bean);
				}
				//大数据分析数据
				if(!isDataLoaded){
					if(listObj.has("big_data")){
						JSONObject bigData = listObj.getJSONObject("big_data");
						dataNumbers = bigData.getInt("data_numbers");
						dataMaxNumbers = bigData.getInt("data_max_numbers");
						modelNumbers = bigData.getInt("data_models");
						modelMaxNumbers = bigData.getInt("data_max_models");
						changeNumbers = bigData.getInt("data_changes");
						changeMaxNumbers = bigData.getInt("data_max_changes");
					
						// All three rings share ring width, outline, text colour and size; only
						// the ring colour, the maximum and the inner label differ.
						dataProgress = new CircularProgressDrawable.Builder()
												.setRingWidth(AppTools.dip2px(6.0f))
												.setOutlineColor(AppApplication.getInstance().getResources().getColor(R.color.eee))
												.setRingColor(AppApplication.getInstance().getResources().getColor(R.color.rank_color))
												.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.text666))
												.setTextSize(AppTools.dip2px(13.0f))
												.setMaxProgress(dataMaxNumbers)
												.setInnerName("数据").create();
						dataIconView.setImageDrawable(dataProgress);
						modelProgress = new CircularProgressDrawable.Builder()
						.setRingWidth(AppTools.dip2px(6.0f))
						.setOutlineColor(AppApplication.getInstance().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getInstance().getResources().getColor(R.color.moxing))
						.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.text666))
						.setTextSize(AppTools.dip2px(13.0f))
						.setMaxProgress(modelMaxNumbers)
						.setInnerName("模型").create();
						modelIconView.setImageDrawable(modelProgress);
						changeProgress = new CircularProgressDrawable.Builder()
						.setRingWidth(AppTools.dip2px(6.0f))
						.setOutlineColor(AppApplication.getInstance().getResources().getColor(R.color.eee))
						.setRingColor(AppApplication.getInstance().getResources().getColor(R.color.bianhua))
						.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.text666))
						.setTextSize(AppTools.dip2px(13.0f))
						.setMaxProgress(changeMaxNumbers)
						.setInnerName("变化").create();
						changeIconView.setImageDrawable(changeProgress);
						bigDataDescView.setText(bigData.getString("data_desc"));
						// The rings start empty; dataAnimRunnable is posted after half a second.
						delayHandler.postDelayed(dataAnimRunnable, 500);
						AppApplication.getInstance().setBigDataMatches(bigData.getJSONArray("matches"));
					}
					//球队排名数据
					if(listObj.has("board")){
						JSONObject board = listObj.getJSONObject("board");
						AppApplication.getInstance().setBoard(board);
						hostStandingsTitleView.setText(board.getString("host_title"));
						awayStandingsTitleView.setText(board.getString("away_title"));
						hostStandings.clear();
						awayStandings.clear();
						// One header row object is built and then inserted at index 0 of both
						// standings lists, so both tables show the same column titles.
						RankItem titleItem = new RankItem();
						titleItem.setName("全场");
						titleItem.setPlayed("赛");
						titleItem.setWin("胜");
						titleItem.setDraw("平");
						titleItem.setLose("负");
						titleItem.setScore("积分");
						titleItem.setRank("排名");
						titleItem.setWinRate("胜率");
						
						JSONObject hostObject = board.getJSONObject("host_team");
						// The host table takes the overall ("总") row and the home ("主") row, each
						// only if the object has that key. The away table further down takes the
						// overall and away ("客") rows.
						if(hostObject.has("总")){
							JSONObject allHost = hostObject.getJSONObject("总");
							RankItem hostItem = new RankItem();
							hostItem.setName("总");
							hostItem.setPlayed(allHost.getString("赛"));
							hostItem.setWin(allHost.getString("胜"));
							hostItem.setDraw(allHost.getString("平"));
							hostItem.setLose(allHost.getString("负"));
							hostItem.setScore(allHost.getString("得分"));
							hostItem.setRank(allHost.getString("排名"));
							hostItem.setWinRate(allHost.getString("胜率"));
							hostStandings.add(hostItem);
						}
						if(hostObject.has("主")){
							JSONObject home = hostObject.getJSONObject("主");
							RankItem hostItem = new RankItem();
							hostItem.setName("主");
							hostItem.setPlayed(home.getString("赛"));
							hostItem.setWin(home.getString("胜"));
							hostItem.setDraw(home.getString("平"));
							hostItem.setLose(home.getString("负"));
							hostItem.setScore(home.getString("得分"));
							hostItem.setRank(home.getString("排名"));
							hostItem.setWinRate(home.getString("胜率"));
							hostStandings.add(hostItem);
						}

						JSONObject awayObject = board.getJSONObject("away_team");
						if(awayObject.has("总")){
							JSONObject allAway = awayObject.getJSONObject("总");
							RankItem awayItem = new RankItem();
							awayItem.setName("总");
							awayItem.setPlayed(allAway.getString("赛"));
							awayItem.setWin(allAway.getString("胜"));
							awayItem.setDraw(allAway.getString("平"));
							awayItem.setLose(allAway.getString("负"));
							awayItem.setScore(allAway.getString("得分"));
							awayItem.setRank(allAway.getString("排名"));
							awayItem.setWinRate(allAway.getString("胜率"));
							awayStandings.add(awayItem);
						}
						if(awayObject.has("客")){
							JSONObject away = awayObject.getJSONObject("客");
							RankItem awayItem = new RankItem();
							awayItem.setName("客");
							awayItem.setPlayed(away.getString("赛"));
							awayItem.setWin(away.getString("胜"));
							awayItem.setDraw(away.getString("平"));
							awayItem.setLose(away.getString("负"));
							awayItem.setScore(away.getString("得分"));
							awayItem.setRank(away.getString("排名"));
							awayItem.setWinRate(away.getString("胜率"));
							awayStandings.add(awayItem);
						}
					
						// The header row is added only when a list has data rows, so an empty
						// table gets no lone header. The whole standings block is hidden when both
						// lists are empty.
						if(hostStandings.size()>0){
							hostStandings.add(0,titleItem);
							hostStandingsAdapter.notifyDataSetChanged();
						}
						if(awayStandings.size()>0){
							awayStandings.add(0,titleItem);
							awayStandingsAdapter.notifyDataSetChanged();
						}
						if(hostStandings.size()==0&&awayStandings.size()==0){
							findViewById(R.id.ll_JiFenData).setVisibility(View.GONE);
						}
					}
					//最近赛程
					if(listObj.has("future")){
						JSONObject futureMatchListObj = listObj.getJSONObject("future");
						AppApplication.getInstance().setFuture(futureMatchListObj);
						futureMatches.clear();
						// Only the first entry of each team's future array is shown, so
						// futureMatches holds at most two beans: the host's next match, then the
						// away team's.
						JSONArray hostFutures = futureMatchListObj.getJSONArray("host_future");
						if(hostFutures.length()>0){
							JSONObject hostMatchObject = hostFutures.getJSONObject(0);
							MatchInfoBean hostBean = new MatchInfoBean();
							// org.json returns the text "null" from getString for a JSON null, so
							// that text is checked for and the "season" value is used instead.
							if(!"null".equals(hostMatchObject.getString("season_pre"))){
								hostBean.setLeague(hostMatchObject.getString("season_pre"));
							}else{
								hostBean.setLeague(hostMatchObject.getString("season"));
							}
							hostBean.setMatchTime(hostMatchObject.getString("match_time"));
							hostBean.setHostName(hostMatchObject.getString("host_name"));
							hostBean.setAwayName(hostMatchObject.getString("away_name"));
							// A fixed query suffix is appended to every team image URL before it
							// reaches the adapter.
							hostBean.setHostImage(hostMatchObject.getString("host_team_image")+"?imageView/1/w/600/h/200");
							hostBean.setAwayImage(hostMatchObject.getString("away_team_image")+"?imageView/1/w/600/h/200");
							hostBean.setTeamName(hostName);
							futureMatches.add(hostBean);
						}

						JSONArray awayFutures = futureMatchListObj.getJSONArray("away_future");
						if(awayFutures.length()>0){
							JSONObject awayObject = awayFutures.getJSONObject(0);
							MatchInfoBean awayBean = new MatchInfoBean();
							if(!"null".equals(awayObject.getString("season_pre"))){
								awayBean.setLeague(awayObject.getString("season_pre"));
							}else{
								awayBean.setLeague(awayObject.getString("season"));
							}
							awayBean.setMatchTime(awayObject.getString("match_time"));
							awayBean.setHostName(awayObject.getString("host_name"));
							awayBean.setAwayName(awayObject.getString("away_name"));
							awayBean.setHostImage(awayObject.getString("host_team_image")+"?imageView/1/w/600/h/200");
							awayBean.setAwayImage(awayObject.getString("away_team_image")+"?imageView/1/w/600/h/200");
							awayBean.setTeamName(awayName);
							futureMatches.add(awayBean);	
						}
						if(futureMatches.size()>0){
							futureMatchAdapter.notifyDataSetChanged();
						}else{
							// With no future match for either team, the whole fixtures block is
							// hidden rather than left empty.
							findViewById(R.id.ll_future).setVisibility(View.GONE);
						}
					}					
					//基本面
					if(listObj.has("basic")){
						JSONObject basic = listObj.getJSONObject("basic");
						jiaoZhanHostNameView.setText(hostName);
						//交战历史
						JSONArray jiaoZhanArray = basic.getJSONArray("vs");
						AppApplication.getInstance().setVsMatches(jiaoZhanArray);
						int jiaoZhanWin = 0;
						int jiaoZhanDraw = 0;
						int jiaoZhanLose = 0;
						List<String> jiaoZhanList = new ArrayList<String>();
						// Walks the array from its last entry to its first, so the chart receives
						// the games in reverse array order. Each string records which side this
						// host team played, followed by the result from its own point of view.
						for(int i = jiaoZhanArray.length()-1;i>=0;--i){
							// A row whose host_score or away_score does not parse as an integer,
							// such as a postponed game, is skipped.
							int a,b;
							try{
								a=Integer.parseInt(jiaoZhanArray.getJSONObject(i).getString("host_score"));
								b=Integer.parseInt(jiaoZhanArray.getJSONObject(i).getString("away_score"));
							}catch(NumberFormatException e){
								continue;
							}
							// The result is always taken from the host team's side. As home side,
							// 2:1 gives "主,3"; as away side, the scores are swapped, so 0:2 gives
							// oddsResult(2, 0) and "客,3".
							if(hostName.equals(jiaoZhanArray.getJSONObject(i).getString("host_name"))){
								jiaoZhanList.add("主,"+oddsResult(a, b));
							}else{
								jiaoZhanList.add("客,"+oddsResult(b, a));
							}
						}
						jiaoZhanChart.setListData(jiaoZhanList);
						// Each string holds exactly one of the digits 3, 1 or 0, because the
						// prefix has no digits, so each game adds to exactly one of the three
						// counters.
						for(int j=0;j<jiaoZhanList.size();++j){
							if(jiaoZhanList.get(j).contains("3")){
								jiaoZhanWin++;
							}
							if(jiaoZhanList.get(j).contains("1")){
								jiaoZhanDraw++;
							}
							if(jiaoZhanList.get(j).contains("0")){
								jiaoZhanLose++;
							}
						}
						// The count shown is the number of games whose scores parsed, not the
						// length of the JSON array.
						jiaoZhanCountView.setText("[近"+jiaoZhanList.size()+"场");
						jiaoZhanWinView.setText(jiaoZhanWin+"胜");
						jiaoZhanDrawView.setText(jiaoZhanDraw+"平");
						jiaoZhanLoseView.setText(jiaoZhanLose+"负");
						jiaoZhanStartTimeView.setText("远");
						jiaoZhanEndTimeView.setText("近");
						// With no usable head-to-head games, the whole section is hidden.
						if(jiaoZhanList.size()==0){
							findViewById(R.id.ll_JiaoZhan).setVisibility(View.GONE);
						}
						
						hostRecentTitleView.setText(hostName);
						JSONArray hostRecentArray = basic.getJSONArray("host");
						AppApplication.getInstance().setHostMatches(hostRecentArray);
						List<String> hostRecentResults = new ArrayList<String>();
						hostRecentMatches.clear();
						for(int i =hostRecentArray.length()-1;i>=0;--i){
							int a,b;
							try{
								a=Integer.parseInt(hostRecentArray.getJSONObject(i).getString("host_score"));
								b=Integer.parseInt(hostRecentArray.getJSONObject(i).getString("away_score"));
							}catch(NumberFormatException e){
								continue;
							}
							// Only array entries 0 to 2 become list rows. They are reached in the
							// order 2, 1, 0 and each is inserted at index 0, so hostRecentMatches
							// ends up in array order: [0, 1, 2]. Entries whose scores fail to
							// parse are skipped for both the list and the chart.
							if(i<3){
								MatchInfoBean hostRecentMatchBean = new MatchInfoBean();
								hostRecentMatchBean.setMatchTime(hostRecentArray.getJSONObject(i).getString("match_time"));
								hostRecentMatchBean.setHostName(hostRecentArray.getJSONObject(i).getString("host_name"));
								hostRecentMatchBean.setAwayName(hostRecentArray.getJSONObject(i).getString("away_name"));
								hostRecentMatchBean.setScore(a+":"+b);
								hostRecentMatchBean.setHostImage(hostRecentArray.getJSONObject(i).getString("host_team_image")+"?imageView/1/w/600/h/200");
								hostRecentMatchBean.setAwayImage(hostRecentArray.getJSONObject(i).getString("away_team_image")+"?imageView/1/w/600/h/200");

								hostRecentMatches.add(0, hostRecentMatchBean);
							}
							// Form is judged for the current host team, whether it played at home
							// or away in that game, in the same way as the head-to-head loop.
							if(hostName.equals(hostRecentArray.getJSONObject(i).getString("host_name"))){
								hostRecentResults.add("主,"+oddsResult(a, b));
							}else{
								hostRecentResults.add("客,"+oddsResult(b, a));
							}
						}
						hostRecentChart.setListData(hostRecentResults);
						// A fresh adapter is made on every parse instead of notifying an existing
						// one.
						hostRecentAdapter = new RecentMatchAdapter(this, hostRecentMatches,hostName);
						hostRecentList.setAdapter(hostRecentAdapter);
						int hostWin = 0;
						int hostDraw = 0;
						int hostLose = 0;
						for(int j=0;j<hostRecentResults.size();++j){
							if(hostRecentResults.get(j).contains("3")){
								hostWin++;
							}
							if(hostRecentResults.get(j).contains("1")){
								hostDraw++;
							}
							if(hostRecentResults.get(j).contains("0")){
								hostLose++;
							}
						}
						hostCountView.setText("[近"+hostRecentResults.size()+"场");
						hostWinView.setText(hostWin+"胜");
						hostDrawView.setText(hostDraw+"平");
						hostLoseView.setText(hostLose+"负");
						hostStartTimeView.setText("远");
						hostEndTimeView.setText("近");
						//客队战绩
						awayRecentTitleView.setText(awayName);
						JSONArray awayRecentArray = basic.getJSONArray("away");
						AppApplication.getInstance().setAwayMatches(awayRecentArray);
						List<String> awayRecentResults = new ArrayList<String>();
						awayRecentMatches.clear();
						for(int i = awayRecentArray.length()-1;i>=0;--i){
							int a,b;
							try{
								a=Integer.parseInt(awayRecentArray.getJSONObject(i).getString("host_score"));
								b=Integer.parseInt(awayRecentArray.getJSONObject(i).getString("away_score"));
							}catch(NumberFormatException e){
								continue;
							}
							// The same three-row rule as for the host: array entries 0 to 2, kept
							// in array order.
							if(i<3){
								MatchInfoBean awayRecentMatchBean = new MatchInfoBean();
								awayRecentMatchBean.setMatchTime(awayRecentArray.getJSONObject(i).getString("match_time"));
								awayRecentMatchBean.setHostName(awayRecentArray.getJSONObject(i).getString("host_name"));
								awayRecentMatchBean.setAwayName(awayRecentArray.getJSONObject(i).getString("away_name"));
								awayRecentMatchBean.setScore(a+":"+b);
								awayRecentMatchBean.setHostImage(awayRecentArray.getJSONObject(i).getString("host_team_image")+"?imageView/1/w/600/h/200");
								awayRecentMatchBean.setAwayImage(awayRecentArray.getJSONObject(i).getString("away_team_image")+"?imageView/1/w/600/h/200");
								awayRecentMatches.add(0, awayRecentMatchBean);
							}
							// Results are judged from the away team's side, with awayName matched
							// against each game's host_name.
							if(awayName.equals(awayRecentArray.getJSONObject(i).getString("host_name"))){
								awayRecentResults.add("主,"+oddsResult(a, b));
							}else{
								awayRecentResults.add("客,"+oddsResult(b, a));
							}
						}
						awayRecentChart.setListData(awayRecentResults);
						awayRecentAdapter  = new RecentMatchAdapter(this, awayRecentMatches,awayName);
						awayRecentList.setAdapter(awayRecentAdapter);
						int awayWin = 0;
						int awayDraw = 0;
						int awayLose = 0;
						for(int j=0;j<awayRecentResults.size();++j){
							if(awayRecentResults.get(j).contains("3")){
								awayWin++;
							}
							if(awayRecentResults.get(j).contains("1")){
								awayDraw++;
							}
							if(awayRecentResults.get(j).contains("0")){
								awayLose++;
							}
						}
						awayCountView.setText("[近"+awayRecentResults.size()+"场");
						awayWinView.setText(awayWin+"胜");
						awayDrawView.setText(awayDraw+"平");
						awayLoseView.setText(awayLose+"负");
						awayStartTimeView.setText("远");
						awayEndTimeView.setText("近");
					}
				}
				//赛况事件
				
				if(contentArray != null && contentArray.length()>0){
					matchEvents.clear();
					// Walks the details from the last entry backwards and keeps only the first
					// four it reaches. With ten entries, entries 9, 8, 7 and 6 are shown in that
					// order.
					for(int i=contentArray.length() -1;i>=0;i--){	
						if(matchEvents.size()<4){
							JSONObject eventObject = contentArray.getJSONObject(i);
							MatchEventBean eventBean = new MatchEventBean();
							// Only the string "1" marks a home-team event; any other value counts
							// as away.
							if("1".equals(eventObject.getString("is_home"))){							//is_home 为1时为主队
								eventBean.setHome(true);
							}else{
								eventBean.setHome(false);
							}
							eventBean.setTime(eventObject.getString("time"));
							eventBean.setContent(eventObject.getString("content"));
							eventBean.setEventType(eventObject.getString("event_type"));
							// Only substitution events carry the player_in and player_out fields,
							// so they are read only for that event type.
							if("player-change".equals(eventObject.getString("event_type"))){
								eventBean.setPlayerIn(eventObject.getString("player_in"));
								eventBean.setPlayerOut(eventObject.getString("player_out"));
							}				
							matchEvents.add(eventBean);
						}	
					}
					if(matchEvents.size()>0){
						matchEventAdapter.notifyDataSetChanged();
					}else{
						findViewById(R.id.ll_matchEvent).setVisibility(View.GONE);
					}
				}else{
					findViewById(R.id.ll_matchEvent).setVisibility(View.GONE);
				}		
				//赔率
				if(listObj.has("odds")){
					JSONObject oddsObject = listObj.getJSONObject("odds");
						//亚盘数据  亚盘存放于asiaOdds list中
						JSONArray asiaArray = oddsObject.getJSONArray("asia");
						// Each list is cleared and refilled in place. The adapter may hold one of
						// these instances directly, or a ten-row copy of it.
						asiaOdds.clear();
						for(int i = 0;i<asiaArray.length();i++){
							OddsBean oddsBean = new OddsBean();
							JSONObject asiaObject = asiaArray.getJSONObject(i);
							JSONObject currObject = null;
							JSONObject initObject = null;					
							oddsBean.setCompanyName(asiaObject.getString("company_name"));						
							// A status of exactly 1 is true; any other integer is false.
							if(asiaObject.getInt("status")==1){
								oddsBean.setStatus(true);
							}else{
								oddsBean.setStatus(false);
							}
							currObject = asiaObject.getJSONObject("curr_odd");
							oddsBean.setCurrFirst(currObject.getString("home"));
							oddsBean.setCurrOdds(currObject.getString("odds"));
							oddsBean.setCurrSecond(currObject.getString("away"));
							oddsBean.setFirstChange(currObject.getInt("home_change"));
							oddsBean.setOddsChange(currObject.getInt("odds_change"));
							oddsBean.setSecondChange(currObject.getInt("away_change"));
							initObject = asiaObject.getJSONObject("init_odd");
							oddsBean.setInitFirst(initObject.getString("home"));
							oddsBean.setInitOdds(initObject.getString("odds"));
							oddsBean.setInitSecond(initObject.getString("away"));
							asiaOdds.add(oddsBean);
						}
						//欧赔数据  欧赔存放于europeOdds list中
						JSONArray europeArray = oddsObject.getJSONArray("europe");
						europeOdds.clear();
						for(int i = 0;i<europeArray.length();i++){
							OddsBean oddsBean = new OddsBean();
							JSONObject europeObject = europeArray.getJSONObject(i);
							JSONObject currObject = null;
							JSONObject initObject = null;					
							oddsBean.setCompanyName(europeObject.getString("company_name"));						
							if(europeObject.getInt("status")==1){
								oddsBean.setStatus(true);
							}else{
								oddsBean.setStatus(false);
							}
							currObject = europeObject.getJSONObject("curr_odd");
							oddsBean.setCurrFirst(currObject.getString("win"));
							oddsBean.setCurrOdds(currObject.getString("draw"));
							oddsBean.setCurrSecond(currObject.getString("loss"));
							oddsBean.setFirstChange(currObject.getInt("win_change"));
							oddsBean.setOddsChange(currObject.getInt("draw_change"));
							oddsBean.setSecondChange(currObject.getInt("loss_change"));
							initObject = europeObject.getJSONObject("init_odd");
							oddsBean.setInitFirst(initObject.getString("win"));
							oddsBean.setInitOdds(initObject.getString("draw"));
							oddsBean.setInitSecond(initObject.getString("loss"));
							europeOdds.add(oddsBean);
						}
						//大小球数据  大小球存放于daxiaoOdds list中
						JSONArray daxiaoArray = oddsObject.getJSONArray("daxiao");
						daxiaoOdds.clear();
						for(int i = 0;i<daxiaoArray.length();i++){
							OddsBean oddsBean = new OddsBean();
							JSONObject daxiaoObject = daxiaoArray.getJSONObject(i);
							JSONObject currObject = null;
							JSONObject initObject = null;					
							oddsBean.setCompanyName(daxiaoObject.getString("company_name"));						
							if(daxiaoObject.getInt("status")==1){
								oddsBean.setStatus(true);
							}else{
								oddsBean.setStatus(false);
							}
							currObject = daxiaoObject.getJSONObject("curr_odd");
							oddsBean.setCurrFirst(currObject.getString("big"));
							oddsBean.setCurrOdds(currObject.getString("odds"));
							oddsBean.setCurrSecond(currObject.getString("small"));
							oddsBean.setFirstChange(currObject.getInt("big_change"));
							oddsBean.setOddsChange(currObject.getInt("odds_change"));
							oddsBean.setSecondChange(currObject.getInt("small_change"));
							initObject = daxiaoObject.getJSONObject("init_odd");
							oddsBean.setInitFirst(initObject.getString("big"));
							oddsBean.setInitOdds(initObject.getString("odds"));
							oddsBean.setInitSecond(initObject.getString("small"));
							daxiaoOdds.add(oddsBean);
						}
				}
				//根据oddsType的index类型显示相应赔率
				updateOddsView();
			}
		}catch (JSONException e)	{
			e.printStackTrace();
		}finally{
			nullListLayout.setVisibility(View.GONE);			
		}
		
	}
	
	/**
	 * 更新赔率显示
	 */
	private void updateOddsView(){
		// oddsType -1 means no odds tab has been chosen. The odds adapter is first created in
		// initViews, so showOdds, selectOddsType and oddsClick can run before any parse.
		if(oddsType == 0){
			// Each call re-applies the list for the chosen tab through showOdds, which keeps
			// showAllOdds from a previous "load more".
			showOdds(europeOdds, 0);
		}else if(oddsType == 1){
			showOdds(asiaOdds, 1);
		}else if(oddsType == 2){
			showOdds(daxiaoOdds, 2);
		}else if(oddsType == -1){	
			// Before any tab is chosen, a new adapter is bound over the refilled europeOdds.
			oddsAdapter = new OddsAdapter(this, europeOdds);
			oddsList.setAdapter(oddsAdapter);
		}
	}
	/**
	 * 编辑显示的列表
	 * @param oddsList
	 * @param type
	 */
	public void showOdds(ArrayList<OddsBean> oddsList,int type){
		// When the user has expanded the list, the whole list is shown. Otherwise a list of more
		// than ten rows is cut to its first ten: 25 rows become rows 0 to 9. Button text is not
		// changed here.
		if(showAllOdds){
			LogUtil.log("oddsClick", "isShowOddsall"+"1");
			oddsAdapter.setData(oddsList, type);			
		}else{
			LogUtil.log("oddsClick", "isShowOddsall"+"2");
			if(oddsList.size()<=10){
				oddsAdapter.setData(oddsList, type);
			}else{
				ArrayList<OddsBean> tenOdds = new ArrayList<OddsBean>();
				for(int i=0;i<10;i++){
					tenOdds.add(oddsList.get(i));
					// Assigned on every loop pass; the value is the same each time.
					hasMoreOdds = true;
				}
				oddsAdapter.setData(tenOdds,type);
			}
		}
	}

	
	/**
	 * 首个折叠View点击事件
	 * @param view
	 */
	public void ChangeViewClick(View view){
		// Every tab is first reset to grey with its indicator hidden, so exactly one tab ends up
		// highlighted for the recognised ids.
		saiqianButton.setTextColor(getResources().getColor(R.color.text999));
		europeButton.setTextColor(getResources().getColor(R.color.text999));
		asiaButton.setTextColor(getResources().getColor(R.color.text999));
		daxiaoButton.setTextColor(getResources().getColor(R.color.text999));
		bisaiButton.setTextColor(getResources().getColor(R.color.text999));
		saiqianIndicator.setVisibility(View.INVISIBLE);
		europeIndicator.setVisibility(View.INVISIBLE);
		asiaIndicator.setVisibility(View.INVISIBLE);
		daxiaoIndicator.setVisibility(View.INVISIBLE);
		bisaiIndicator.setVisibility(View.INVISIBLE);
		switch(view.getId()){
		case R.id.btn_saiqianfenxi:
			saiqianLayout.setVisibility(View.VISIBLE);
			bisaiLayout.setVisibility(View.GONE);
			oddsLayout.setVisibility(View.GONE);
			saiqianButton.setTextColor(getResources().getColor(R.color.rank_color));
			saiqianIndicator.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_bisaishuju:
			saiqianLayout.setVisibility(View.GONE);
			oddsLayout.setVisibility(View.GONE);
			bisaiLayout.setVisibility(View.VISIBLE);
			bisaiButton.setTextColor(getResources().getColor(R.color.rank_color));
			bisaiIndicator.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_europe:
			// oddsType must be set before selectOddsType or any later refresh. updateOddsView and
			// oddsClick read it to pick the list.
			oddsType = 0;
			selectOddsType(europeOdds,0);
			// All three odds tabs show the shared oddsLayout and hide the other two content areas.
			saiqianLayout.setVisibility(View.GONE);
			oddsLayout.setVisibility(View.VISIBLE);
			bisaiLayout.setVisibility(View.GONE);
			europeButton.setTextColor(getResources().getColor(R.color.rank_color));
			europeIndicator.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_asia:
			oddsType = 1;
			selectOddsType(asiaOdds,1);
			saiqianLayout.setVisibility(View.GONE);
			oddsLayout.setVisibility(View.VISIBLE);
			bisaiLayout.setVisibility(View.GONE);
			asiaButton.setTextColor(getResources().getColor(R.color.rank_color));
			asiaIndicator.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_daxiao:
			oddsType = 2;
			selectOddsType(daxiaoOdds,2);
			saiqianLayout.setVisibility(View.GONE);
			oddsLayout.setVisibility(View.VISIBLE);
			bisaiLayout.setVisibility(View.GONE);
			daxiaoButton.setTextColor(getResources().getColor(R.color.rank_color));
			daxiaoIndicator.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		
		}
	}
	/**
	 * Starts at -1, which matches no tab, so the first selectOddsType call always loads data.
	 */
	private int oddsTabType = -1;
	/**
	 * 切换欧赔，亚盘，大小盘
	 * @param oddsList
	 * @param tabType
	 */
	public void selectOddsType(ArrayList<OddsBean> oddsList,int tabType){
		// Tapping the tab that is already loaded does nothing, which keeps an expanded list
		// expanded. A different tab resets showAllOdds and shows at most ten rows.
		if(oddsTabType != tabType){
			showAllOdds = false;
			// Ten rows or fewer are shown in full, with no more to load. With 25 rows, the first
			// ten are shown and the button offers to load the rest.
			if(oddsList.size()<=10){
				oddsAdapter.setData(oddsList, tabType);
				hasMoreOdds = false;
				loadMoreButton.setText("全部数据加载完成");
			}else{
				ArrayList<OddsBean> tenOdds = new ArrayList<OddsBean>();
				for(int i=0;i<10;i++){
					tenOdds.add(oddsList.get(i));
					hasMoreOdds = true;
				}
				oddsAdapter.setData(tenOdds,tabType);
				loadMoreButton.setText("点击加载更多数据");
			}
			oddsTabType = tabType;
		}
	}
	/**
	 * 加载更多欧赔，亚盘或大小球
	 * @param view
	 */
	public void oddsClick(View view){
		LogUtil.log("oddsClick", "oddsClick"+1);
		// Works only after a list was cut to ten rows. It hands the full list of the current type
		// to the adapter and marks the list as fully shown.
		if(hasMoreOdds){		
			LogUtil.log("oddsClick", "oddsClick"+2);
			switch(oddsType){
			case 0:
				oddsAdapter.setData(europeOdds, 0);
				break;
			case 1: 
				oddsAdapter.setData(asiaOdds,1);
				break;
			case 2:
				oddsAdapter.setData(daxiaoOdds,2);
				break;
			default:
				break;
			}
			showAllOdds = true;
			loadMoreButton.setText("全部数据加载完成");
		}
	}
	/**
	 * 大数据分析
	 * @param view
	 */
	public void bigDataClick(View view){
		// The Intent carries only the caller's class name; the big-data matches were stored on
		// AppApplication during parsing.
		Intent intent = new Intent(this, Big_Data_Analyse_Detail_Activity.class);
		intent.putExtra("fromActivity", getClass().getSimpleName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * 积分排名
	 * @param view
	 */
	
	public void JiFenClick(View view){
		// The Intent carries no extras; the board was stored on AppApplication during parsing.
		startActivity(new Intent(this, JiFenMatch_Detail_Football_Activity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * 最近赛程
	 * @param view
	 */
	
	public void futureClick(View view){
		// Passes both team names along with the caller's class name; the fixture data were stored
		// on AppApplication during parsing.
		Intent intent = new Intent(this, FutrueMatch_Detail_Activity.class);
		intent.putExtra("fromActivity", getClass().getSimpleName());
		intent.putExtra("hostName", hostName);
		intent.putExtra("awayName", awayName);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * 交战历史
	 * @param view
	 */
	
	public void JiaoZhanClick(View view){
		// Passes both team names; the head-to-head array was stored on AppApplication during
		// parsing.
		Intent intent = new Intent(this, JiaoZhan_Detail_Activity.class);
		intent.putExtra("hostName", hostName);
		intent.putExtra("awayName", awayName);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * 战绩详情
	 * @param view
	 */

	public void ZhanJiClick(View view){
		// The only screen that receives the team icon URLs saved in parseResponse.
		Intent intent = new Intent(this, TeamZhanJi_Detail_Activity.class);
		intent.putExtra("hostName", hostName);
		intent.putExtra("awayName", awayName);
		intent.putExtra("hostIcon", hostIconUrl);
		intent.putExtra("awayIcon", awayIconUrl);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	/**
	 * 赛况事件
	 * @param view
	 */
	
	public void eventClick(View view){
		// The Intent carries no extras.
		startActivity(new Intent(this,EventLineDetail_Activity.class));
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}
	//计算比分胜负  1平 3胜 0 负
	private String oddsResult(int a,int b){
		// The result is judged from the side whose score is passed first. oddsResult(2, 1) gives
		// "3", (1, 1) gives "1" and (0, 2) gives "0".
		if(a>b) return "3";
		if(a==b) return "1";
		return "0";
	}
	/**
	 * 分享数据
	 * @param view
	 */
	public void shareClick(View view){
		// Shares through the activity's single UMSocialService instance.
		AppTools.share(this, shareService);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
		// Each resume schedules a refresh 60 seconds later; the matching removeCallbacks in
		// onPause keeps a paused screen from refreshing.
		refreshHandler.postDelayed(refreshRunnable, 60000);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
		// Also clears a pending refresh that was posted in onResume but has not run yet.
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	/**
	 * Filled in parseResponse and read by tab switching. europeOdds is also handed to the first
	 * OddsAdapter in initViews.
	 */
	private ArrayList<OddsBean> asiaOdds=new ArrayList<OddsBean>();
	private ArrayList<OddsBean> europeOdds=new ArrayList<OddsBean>();
	private ArrayList<OddsBean> daxiaoOdds=new ArrayList<OddsBean>();
	/**
	 * Values are 0 for europe, 1 for asia and 2 for daxiao, set only in ChangeViewClick.
	 */
	private int oddsType = -1;

	
	private List<RankItem> hostStandings = new ArrayList<RankItem>();
	private List<RankItem> awayStandings = new ArrayList<RankItem>();


	/**
	 * Used both for sharing and, in onActivityResult, to find the SSO handler for a request code.
	 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = shareService.getConfig()
				.getSsoHandler(requestCode);
		// A request code with no SSO handler is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * Gives the fraction of a ring to fill, from a count and its maximum.
	 */
	public static float ratio(int count,int maxCount){
        // Float division, so ratio(30, 120) is 0.25. A maxCount of 0 yields 0, so the ring stays
        // empty.
        if (maxCount == 0) {
            return 0f;
        }
        return count * 1.0f / maxCount;
    }
    /**
     * Animates the drawable's "progress" property from 0 to endProgress. The duration scales with
     * the target, so 0.25 takes 1500 * 0.25 = 375 ms and a full ring takes 1500 ms.
     */
    private Animator createProgressAnimator(CircularProgressDrawable progressItem,float endProgress) {
        final AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressItem, "progress", 0f, endProgress);
        animator.setDuration((long)(1500 * endProgress));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The single animator is wrapped in a set so the caller receives a generic Animator.
        animSet.playTogether(animator);
        return animSet;
    }

}
