/*
 * Shows the live detail page for the basketball match whose id arrives in the launching Intent,
 * and keeps it current by polling. onCreate binds the views and sends the first request. After
 * that, the refreshTask runnable re-posts itself every 30 seconds: onResume and onRestart schedule
 * it, and onPause removes it. Each request clears canRequest. A response either goes through
 * requestFinish into renderMatchData, which rebuilds the header, score grid, team totals,
 * best-player table and starter tables, or it goes through requestError. Both paths set canRequest
 * back to true. The parsed bean is also stored on the application object for later screens.
 */
package com.belvedor.activity.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.PlayerStatsAdapter;
import com.belvedor.adapter.PlayerNameAdapter;
import com.belvedor.adapters.TeamStatisAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseFragmentActivity;
import com.belvedor.beans.Basketball_Player_Bean;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.beans.Live_Result_Basketball_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.BasketballJsonParser;
import com.belvedor.views.caiqr_view.MyListView;
import com.belvedor.views.caiqr_view.ScrollViewX;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Basketball_Live_Detail_Activity extends BaseFragmentActivity {
    LinearLayout titleLayout ;
    LinearLayout firstLayout ;
    private ScrollViewX scrollView ;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's Looper. refreshTask is posted to and removed from this one queue, which
     * means every polling tick and its request start on the UI thread.
     */
    Handler handler = new  Handler() ;
    int retryCount = 0 ;
    /**
     * The refreshClick method starts this rotation on the refresh button. The listener set in
     * initViews clears it from the button when the animation ends.
     */
    private RotateAnimation refreshAnimation = AppTools.getRotateAnimation();
    /**
     * Polling gate: requestData sets it to false, and it stays false until renderMatchData's
     * finally block or requestError sets it back to true. Timer ticks skip sending while it is
     * false, but refreshClick does not check it.
     */
    boolean canRequest  = true ;
    TextView titleView ;
    private Button refreshButton;
    private TextView awayNameView;
    private TextView hostNameView;
    private TextView hostRankTag;
    private TextView vsView;
    private TextView matchDateView;
    private ImageView awayIcon;
    private ImageView hostIcon;
    private LinearLayout scoreLayout;
    private MyListView teamStaticsList;
    private TextView awayNameStatsView;
    private TextView hostNameStatsView;
    private LinearLayout teamStaticsLayout;
    private TextView teamStaticsTitle;
    private MyListView hostStartNameList;
    private MyListView hostStartPlayerList;
    private MyListView awayStartNameList;
    private MyListView awayStartPlayerList;
    private LinearLayout awayPlayerLayout;
    private LinearLayout hostPlayerLayout;
    private LinearLayout playerDetailLayout;
    private TextView awayPlayerNameView;
    private TextView hostPlayerNameView;
    private View playerDetailDivider;
    private MyListView bestPlayerList;
    private TextView awayBestNameView;
    private TextView hostBestNameView;
    private LinearLayout bestPlayerLayout;
    private TextView bestPlayerTitle;
    private View bestPlayerDivider;
    private ImageView hostBadgeView;
    private ImageView awayBadgeView;
    /**
     * Read once in onCreate from the "Match_id" extra and reused for every request. It is null if
     * the Intent lacks that extra.
     */
    private String matchId;
    private String awayName;
    private String hostName;
    private String awayShortName;
    private String hostShortName;
    /**
     * Filled on each render from the parsed base info; the image views themselves are loaded
     * straight from the bean's getters.
     */
    private String awayTeamImage;
    private String hostTeamImage;
    private LinearLayout emptyListLayout;
    /**
     * Obtained once per activity. shareClick hands it to AppTools.shareApp, and onActivityResult
     * asks its config for the SSO handler that matches a returning request code.
     */
    final UMSocialService shareService = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    /**
     * Only refreshClick sets this, and only a render that reaches its end clears it. requestError
     * leaves it set, so after a failed manual refresh the next successful render, even one from
     * the timer, shows the update toast.
     */
    private boolean refreshRequested = false;
    /**
     * One drawable instance is installed as the title bar background. Because the bar and this
     * field share the same object, each setAlpha call in the scroll listener changes what the bar
     * shows directly.
     */
    ColorDrawable titleBackground  = new ColorDrawable(Color.rgb(0x25, 0x25,0x25));
    /**
     * Assigned in onCreate, which always runs before onResume, so the postDelayed in onResume
     * never receives a null runnable.
     */
    private Runnable refreshTask;
    private TextView liveStatusView;

    @Override
    protected void requestFinish(JSONObject object) {
        super.requestFinish(object);
        // The whole response object goes to renderMatchData after the base class has handled it.
        // The polling gate is reopened in renderMatchData's finally block, not here.
        renderMatchData(object);
    }

    @Override
    protected void requestError(String message) {
        super.requestError(message);
        // On a failed request, both the gate and the button are restored. The rotation animation
        // and the refreshRequested flag are left as they are.
        canRequest = true;
        refreshButton.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because findViewById returns null for
        // views that are not yet in the content view.
        setContentView(R.layout.activity_basketball_live_detail);
        Intent intent = getIntent();
        matchId = intent.getStringExtra("Match_id");
        initViews();
        // The first request goes out at once. The polling timer is only started later, by
        // onResume, 5 seconds after the activity comes to the front.
        requestData();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // The runnable reschedules itself before checking the gate. A tick that skips
                // because a request is still outstanding therefore keeps the 30-second chain
                // alive. Only removeCallbacks, in onPause or on status 11, ends the chain.
                handler.postDelayed(this, 30000);
                // canRequest is set back to true once the previous response has been handled
                if (canRequest)
                    requestData();
            }
        };
    }
    /**
     * Binds every view field and must run before any request is rendered, because renderMatchData
     * writes to these fields without null checks.
     */
    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout) ;
        firstLayout = (LinearLayout) findViewById(R.id.ll_first);
        titleView = (TextView) findViewById(R.id.tv_activityTitle);
        liveStatusView = (TextView) findViewById(R.id.tv_shan);
        AppTools.setStatusStyle(titleLayout) ;
        // The header height is 7/16 of the screen width, with the integer division done first. For
        // example, a width of 1080 px gives 1080 / 16 = 67, and 67 × 7 = 469 px. If the reported
        // width is 0 or less, the layout keeps the parameters from its XML.
        int screenWidth = AppTools.getWindowsWidth(this);
        if (screenWidth > 0) {
            firstLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 16 * 7));
        }
        scrollView = (ScrollViewX) findViewById(R.id.scrollView);
        // View.setBackground exists only from API 16. Older devices use setBackgroundDrawable, and
        // both branches install the same drawable.
        if (Build.VERSION.SDK_INT < 16) {
            titleLayout.setBackgroundDrawable(titleBackground);
        } else {
            titleLayout.setBackground(titleBackground);
        }
        // The bar starts fully transparent, so the header shows through it until the user scrolls.
        titleBackground.setAlpha(0);
        scrollView.setOnScrollViewListener(new ScrollViewX.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewX scrollViewX, int l, int t, int oldl, int oldt) {
                // Alpha follows the vertical offset t. A negative t (overscroll) gives 255, 0 to 4
                // gives 100, 5 to 9 gives 200, and 10 or more gives 255. For example, t = 7 sets
                // 200. Scrolling back to t = 0 sets 100, not the initial 0.
                if (t < 0) {
                    titleBackground.setAlpha(0xFF);
                } else if (t < 5) {
                    titleBackground.setAlpha(100);
                } else if (t < 10) {
                    titleBackground.setAlpha(200);
                } else if (t < 15) {
                    titleBackground.setAlpha(255);
                } else {
                    titleBackground.setAlpha(255);
                }
            }
        });
        awayNameView = (TextView)findViewById(R.id.tv_away_name);
        hostNameView = (TextView)findViewById(R.id.tv_host_name);
        hostRankTag = (TextView) findViewById(R.id.tv_host_zhuduibiaozhi);
        vsView = (TextView) findViewById(R.id.tv_VS);
        matchDateView = (TextView) findViewById(R.id.tv_match_date);
        awayIcon= (ImageView) findViewById(R.id.iv_awayIcon);
        hostIcon= (ImageView) findViewById(R.id.iv_hostIcon);
        scoreLayout = (LinearLayout) findViewById(R.id.ll_saiKuang);
        teamStaticsList = (MyListView)findViewById(R.id.lv_teamstatics);
        awayNameStatsView = (TextView) findViewById(R.id.tv_awaynameforteamstatics);
        hostNameStatsView = (TextView) findViewById(R.id.tv_hostnameforteamstatics);
        teamStaticsLayout = (LinearLayout) findViewById(R.id.ll_teamstatics);
        teamStaticsTitle = (TextView) findViewById(R.id.tv_teamstatics);
        hostStartNameList = (MyListView) findViewById(R.id.lv_player_name);
        hostStartPlayerList = (MyListView) findViewById(R.id.lv_player);
        awayStartNameList = (MyListView) findViewById(R.id.lv_player_name_a);
        awayStartPlayerList = (MyListView) findViewById(R.id.lv_player_a);
        awayPlayerLayout = (LinearLayout) findViewById(R.id.ll_awayplayer);
        hostPlayerLayout = (LinearLayout) findViewById(R.id.ll_hostplayer);
        playerDetailLayout = (LinearLayout) findViewById(R.id.ll_playerdetail);
        awayPlayerNameView = (TextView) findViewById(R.id.tv_away_nameforpalyerstatics);
        hostPlayerNameView = (TextView) findViewById(R.id.tv_host_nameforpalyerstatics);
        playerDetailDivider = findViewById(R.id.v_playerdetail);
        bestPlayerList = (MyListView) findViewById(R.id.lv_bestplayer);
        awayBestNameView = (TextView) findViewById(R.id.tv_awaynameforbest);
        hostBestNameView = (TextView)findViewById(R.id.tv_hostnameforbest);
        bestPlayerLayout = (LinearLayout) findViewById(R.id.ll_bestplayer);
        bestPlayerTitle = (TextView)findViewById(R.id.tv_bestplayer);
        bestPlayerDivider = findViewById(R.id.v_bestplayer);
        emptyListLayout = (LinearLayout)findViewById(R.id.lay_nullList);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        // When the rotation ends, the listener clears it from the button so the button returns to
        // its resting state. The start and repeat callbacks do nothing.
        refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshButton.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Parses one response and redraws the page from top to bottom. A JSONException anywhere jumps
     * to the catch, and every section below the failing read keeps whatever the previous render
     * left. The finally block reopens the polling gate on every exit, including the early return
     * for an error code.
     */
    private void renderMatchData(JSONObject matchData) {

        // The placeholder is hidden and the button is re-enabled before any parsing. Even an
        // error-code response or a parse failure therefore leaves the refresh button usable.
        emptyListLayout.setVisibility(View.GONE);
        refreshButton.setClickable(true);
//      Basketball live detail data
        try {
            // Only a code that is present and non-zero counts as a server error, so a response
            // with no code is rendered normally. If the message is absent, the method returns
            // silently, and the return still runs the finally block.
            if (matchData.has("code") && matchData.getInt("code") != 0) {
                if (matchData.has("msg")) {
                    AppTools.ToastShow(matchData.getString("msg"));
                    refreshButton.setClickable(true);
                }
                return;
            }
            if (matchData.has("resp")) {
                // Only the first element of resp is used. An empty array makes getJSONObject(0)
                // throw, which ends the render at the catch block.
                JSONObject oneMatchData = matchData.getJSONArray("resp").getJSONObject(0);
                // A fresh bean is built on each render, so totals, best-player values and lineups
                // from an earlier response never carry into this one.
                Live_Result_Basketball_Bean live_basketball_bean = new Live_Result_Basketball_Bean();
//              Basketball Basic Data
                JSONObject info = oneMatchData.getJSONObject("info");
                JC_Result_Basketball_Bean baseInfo = BasketballJsonParser.parseBasketballResult(info);
                hostTeamImage = baseInfo.getHost_team_image();
                awayTeamImage = baseInfo.getAway_team_image();
                // Both team logos are reloaded on each render. The same URLs are used again below
                // for the logo cells of the score grid.
                AppApplication.getApp().getImageLoaderFast().DisplayImage(baseInfo.getHost_team_image(), hostIcon, false);
                AppApplication.getApp().getImageLoaderFast().DisplayImage(baseInfo.getAway_team_image(), awayIcon, false);
                // Team Tag
                hostRankTag.setVisibility(View.VISIBLE);
                // The code treats status 1 as not started. In that case it shows the season and
                // group prefixes, a line break, then the formatted match time. Any other status
                // shows the server's live description text instead.
                if (1 == baseInfo.getMatch_status()) {
                    matchDateView.setText(baseInfo.getSeason_pre() + baseInfo.getGroup_pre() + "\n" + DateTools.getFormatTime2(baseInfo.getMatch_time()));
                } else {
                    matchDateView.setText(baseInfo.getMatch_live_desc());
                }
//              Live status indicator (tv_shan)
                if (2 == baseInfo.getMatch_status() || 3 == baseInfo.getMatch_status() || 5 == baseInfo.getMatch_status() || 6 == baseInfo.getMatch_status() || 7 == baseInfo.getMatch_status() || 8 == baseInfo.getMatch_status() || 9 == baseInfo.getMatch_status() || 10 == baseInfo.getMatch_status()) {
                    if (!TextUtils.isEmpty(baseInfo.getMatch_live_desc()) && baseInfo.getMatch_live_desc().split(" ").length > 1) {

                    }
                }
                // The live indicator is hidden on every render, whatever the status.
                liveStatusView.setVisibility(View.GONE);

//              Team Data & Score
                awayName = baseInfo.getAway_name();
                hostName = baseInfo.getHost_name();
                // Only an exact empty string falls back to the full name. These short names are
                // used only in the title bar text.
                if ("".equals(baseInfo.getAway_name_short())) {
                    awayShortName = awayName;
                } else {
                    awayShortName = baseInfo.getAway_name_short();
                }
                if ("".equals(baseInfo.getHost_name_short())) {
                    hostShortName = hostName;
                } else {
                    hostShortName = baseInfo.getHost_name_short();
                }
                awayNameView.setText(awayName);
                hostNameView.setText(hostName);

                // Status 11 stops polling by removing any pending refreshTask. onResume posts the
                // task again, so leaving the screen and coming back restarts polling.
                if (11 == baseInfo.getMatch_status()) {
                    handler.removeCallbacks(refreshTask);
                }
                // The away score always comes first. For an away team "A" with 98 points and a
                // host team "H" with 102, the title reads "A 98:102 H" and the centre view reads
                // "98:102".
                if (1 != baseInfo.getMatch_status()) {//已开赛
                    titleView.setText(awayShortName + " " + baseInfo.getAway_score() + ":" + baseInfo.getHost_score() + " " + hostShortName);
                    vsView.setText(baseInfo.getAway_score() + ":" + baseInfo.getHost_score());
                } else {//未开赛
                    titleView.setText(awayShortName + " VS " + hostShortName);
                    vsView.setText("VS");
                }

//              Score Data
                JSONObject statis = oneMatchData.getJSONObject("statis");
                JSONArray scores = statis.getJSONArray("scores");
                // The grid is rebuilt from scratch on each render. Removing the old columns first
                // stops them from piling up across 30-second refreshes.
                scoreLayout.removeAllViews();
                for (int i = 0; i < scores.length(); i++) {
                    JSONObject titleObj = scores.getJSONObject(i);
                    LinearLayout scoreLayoutSub = new LinearLayout(this);
                    scoreLayoutSub.setGravity(Gravity.CENTER_HORIZONTAL);
                    scoreLayoutSub.setOrientation(LinearLayout.VERTICAL);
                    scoreLayoutSub.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Column 0 is the label column: its title cell sits above the away logo, then
                    // the host logo. This lines up with the away-score and home-score rows that
                    // every other column adds below its own title.
                    if (0 == i) {
                        TextView HaoView = new TextView(this);
                        // Each cell is 60 dp wide and 35 dp tall. The two logo cells in column 0
                        // are 30 dp square, with 2.5 dp and 5 dp spacers between them.
                        HaoView.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(60), AppTools.dip2px(35)));
                        HaoView.setTextSize(12.0f);
                        HaoView.setGravity(Gravity.CENTER);
                        HaoView.setTextColor(getResources().getColor(R.color.text999));
                        HaoView.setText(titleObj.getString("title"));

                        View jiange = new View(this);
                        jiange.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppTools.dip2px(2.5f)));

                        ImageView imageView1 = new ImageView(this);
                        imageView1.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(30), AppTools.dip2px(30)));
                        AppApplication.getApp().getImageLoaderFast().DisplayImage(baseInfo.getAway_team_image(), imageView1, false);

                        View jiange2 = new View(this);
                        jiange2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppTools.dip2px(5)));

                        ImageView imageView2 = new ImageView(this);
                        imageView2.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(30), AppTools.dip2px(30)));
                        AppApplication.getApp().getImageLoaderFast().DisplayImage(baseInfo.getHost_team_image(), imageView2, false);

                        scoreLayoutSub.addView(HaoView);
                        scoreLayoutSub.addView(jiange);
                        scoreLayoutSub.addView(imageView1);
                        scoreLayoutSub.addView(jiange2);
                        scoreLayoutSub.addView(imageView2);
                    } else {
                        TextView HaoView = new TextView(this);
                        HaoView.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(60), AppTools.dip2px(35)));
                        HaoView.setTextSize(12.0f);
                        HaoView.setGravity(Gravity.CENTER);
                        HaoView.setTextColor(getResources().getColor(R.color.text999));
                        HaoView.setText(titleObj.getString("title"));

                        TextView awayScore = new TextView(this);
                        awayScore.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(60), AppTools.dip2px(35)));
                        awayScore.setTextSize(13.0f);
                        awayScore.setGravity(Gravity.CENTER);
                        awayScore.setTextColor(getResources().getColor(R.color.text666));
                        // An empty away value shows "-". If the "away" key is missing altogether,
                        // getString throws and the rest of the render stops.
                        if (TextUtils.isEmpty(titleObj.getString("away"))) {
                            awayScore.setText("-");
                        } else {
                            awayScore.setText(titleObj.getString("away"));
                        }

                        TextView hostScore = new TextView(this);
                        hostScore.setLayoutParams(new LinearLayout.LayoutParams(AppTools.dip2px(60), AppTools.dip2px(35)));
                        hostScore.setTextSize(13.0f);
                        hostScore.setGravity(Gravity.CENTER);
                        hostScore.setTextColor(getResources().getColor(R.color.text666));
                        // The host row reads the server's "home" key and shows "-" when that value
                        // is empty.
                        if (TextUtils.isEmpty(titleObj.getString("home"))) {
                            hostScore.setText("-");
                        } else {
                            hostScore.setText(titleObj.getString("home"));
                        }
                        scoreLayoutSub.addView(HaoView);
                        scoreLayoutSub.addView(awayScore);
                        scoreLayoutSub.addView(hostScore);
                    }
                    scoreLayout.addView(scoreLayoutSub);
                }

                // This array is read by position: index 0 holds the starters, index 1 the bench
                // and index 2 the team totals. Away statistics use the same layout.
                JSONArray hoststatis = statis.getJSONArray("host_statis");
//              Host Team Statis
                JSONArray hostTeamStatis = hoststatis.getJSONArray(2);
                // Only the first object of the totals array is read. If the array is empty, the
                // bean's host totals are left unset for this render.
                if (hostTeamStatis.length() > 0) {
                    JSONObject hostTeamStatisObj = hostTeamStatis.getJSONObject(0);
                    live_basketball_bean.setHost_shot(hostTeamStatisObj.getString("shot"));
                    live_basketball_bean.setHost_shot_3(hostTeamStatisObj.getString("shot_3"));
                    live_basketball_bean.setHost_free_throw(hostTeamStatisObj.getString("free_throw"));
                    live_basketball_bean.setHost_f_backboard(hostTeamStatisObj.getString("f_backboard"));
                    live_basketball_bean.setHost_b_backboard(hostTeamStatisObj.getString("b_backboard"));
                    live_basketball_bean.setHost_a_backboard(hostTeamStatisObj.getString("a_backboard"));
                    live_basketball_bean.setHost_assist(hostTeamStatisObj.getString("assist"));
                    live_basketball_bean.setHost_steal(hostTeamStatisObj.getString("steal"));
                    live_basketball_bean.setHost_block(hostTeamStatisObj.getString("block"));
                    live_basketball_bean.setHost_turnover(hostTeamStatisObj.getString("turnover"));
                    live_basketball_bean.setHost_foul(hostTeamStatisObj.getString("foul"));
                }
                JSONArray awaystatis = statis.getJSONArray("away_statis");
//              Away Team Statis
                JSONArray awayTeamStatis = awaystatis.getJSONArray(2);
                // Mirrors the host block, filling the away totals from the first object at index 2
                // of away_statis.
                if (awayTeamStatis.length() > 0) {
                    JSONObject awayTeamStatisObj = awayTeamStatis.getJSONObject(0);
                    live_basketball_bean.setAway_shot(awayTeamStatisObj.getString("shot"));
                    live_basketball_bean.setAway_shot_3(awayTeamStatisObj.getString("shot_3"));
                    live_basketball_bean.setAway_free_throw(awayTeamStatisObj.getString("free_throw"));
                    live_basketball_bean.setAway_f_backboard(awayTeamStatisObj.getString("f_backboard"));
                    live_basketball_bean.setAway_b_backboard(awayTeamStatisObj.getString("b_backboard"));
                    live_basketball_bean.setAway_a_backboard(awayTeamStatisObj.getString("a_backboard"));
                    live_basketball_bean.setAway_assist(awayTeamStatisObj.getString("assist"));
                    live_basketball_bean.setAway_steal(awayTeamStatisObj.getString("steal"));
                    live_basketball_bean.setAway_block(awayTeamStatisObj.getString("block"));
                    live_basketball_bean.setAway_turnover(awayTeamStatisObj.getString("turnover"));
                    live_basketball_bean.setAway_foul(awayTeamStatisObj.getString("foul"));
                }
//              Using Above Data To Show Team Data Table
                awayNameStatsView.setText(awayName);
                hostNameStatsView.setText(hostName);

                // A new adapter is built from this render's bean each time, replacing the list's
                // previous rows.
                TeamStatisAdapter adapter = new TeamStatisAdapter(this, live_basketball_bean.getTeamBeans());
                teamStaticsList.setAdapter(adapter);


//              Best Player Statis
                JSONObject bestPlayerObj = statis.getJSONObject("best_statis");
                // Only the presence of host_best_score decides whether this section is shown. The
                // other nine entries are then read with getJSONObject, which throws if any is
                // missing, and that leaves the section with its previous visibility and rows.
                if (bestPlayerObj.has("host_best_score")) {
//              Host Data
                    JSONObject host_best_score = bestPlayerObj.getJSONObject("host_best_score");
                    live_basketball_bean.setHost_best_score_name(host_best_score.getString("name"));
                    live_basketball_bean.setHost_best_score(host_best_score.getString("score"));

                    JSONObject host_best_backboard = bestPlayerObj.getJSONObject("host_best_backboard");
                    live_basketball_bean.setHost_best_backboard_name(host_best_backboard.getString("name"));
                    live_basketball_bean.setHost_best_backboard(host_best_backboard.getString("backboard"));

                    JSONObject host_best_steal = bestPlayerObj.getJSONObject("host_best_steal");
                    live_basketball_bean.setHost_best_steal_name(host_best_steal.getString("name"));
                    live_basketball_bean.setHost_best_steal(host_best_steal.getString("steal"));

                    JSONObject host_best_block = bestPlayerObj.getJSONObject("host_best_block");
                    live_basketball_bean.setHost_best_block_name(host_best_block.getString("name"));
                    live_basketball_bean.setHost_best_block(host_best_block.getString("block"));

                    JSONObject host_best_assist = bestPlayerObj.getJSONObject("host_best_assist");
                    live_basketball_bean.setHost_best_assist_name(host_best_assist.getString("name"));
                    live_basketball_bean.setHost_best_assist(host_best_assist.getString("assist"));
//              Away Data
                    JSONObject away_best_score = bestPlayerObj.getJSONObject("away_best_score");
                    live_basketball_bean.setAway_best_score_name(away_best_score.getString("name"));
                    live_basketball_bean.setAway_best_score(away_best_score.getString("score"));

                    JSONObject away_best_backboard = bestPlayerObj.getJSONObject("away_best_backboard");
                    live_basketball_bean.setAway_best_backboard_name(away_best_backboard.getString("name"));
                    live_basketball_bean.setAway_best_backboard(away_best_backboard.getString("backboard"));

                    JSONObject away_best_steal = bestPlayerObj.getJSONObject("away_best_steal");
                    live_basketball_bean.setAway_best_steal_name(away_best_steal.getString("name"));
                    live_basketball_bean.setAway_best_steal(away_best_steal.getString("steal"));

                    JSONObject away_best_block = bestPlayerObj.getJSONObject("away_best_block");
                    live_basketball_bean.setAway_best_block_name(away_best_block.getString("name"));
                    live_basketball_bean.setAway_best_block(away_best_block.getString("block"));

                    JSONObject away_best_assist = bestPlayerObj.getJSONObject("away_best_assist");
                    live_basketball_bean.setAway_best_assist_name(away_best_assist.getString("name"));
                    live_basketball_bean.setAway_best_assist(away_best_assist.getString("assist"));

                    // Best-player rows use the same adapter class as the team totals, fed from the
                    // bean's best-player list.
                    bestPlayerList.setAdapter(new TeamStatisAdapter(this, live_basketball_bean.getBestBeans()));
//              Using Above Data To Show Best Player Data Table
                    awayBestNameView.setText(awayName);
                    hostBestNameView.setText(hostName);
                    bestPlayerLayout.setVisibility(View.VISIBLE);
                    bestPlayerList.setVisibility(View.VISIBLE);
                    bestPlayerTitle.setVisibility(View.VISIBLE);
                    bestPlayerDivider.setVisibility(View.VISIBLE);
                } else {
                    // The section is hidden when "host_best_score" is absent. A later refresh
                    // that has it shows the section again.
                    bestPlayerLayout.setVisibility(View.GONE);
                    bestPlayerList.setVisibility(View.GONE);
                    bestPlayerTitle.setVisibility(View.GONE);
                    bestPlayerDivider.setVisibility(View.GONE);
                }

//              Player Detail Statis Data
                Basketball_Player_Bean biaoti = new Basketball_Player_Bean();
                // This label row is one shared instance. It is added as the first element of both
                // the host and away starter lists, so each starter table begins with these column
                // labels.
                biaoti.setName("球员");
                biaoti.setTime("时间");
                biaoti.setShot("投篮");
                biaoti.setShot_3("三分");
                biaoti.setFree_throw("罚球");
                biaoti.setF_backboard("前场篮板");
                biaoti.setB_backboard("后场篮板");
                biaoti.setA_backboard("篮板");
                biaoti.setAssist("助攻");
                biaoti.setSteal("抢断");
                biaoti.setBlock("盖帽");
                biaoti.setTurnover("失误");
                biaoti.setFoul("犯规");
                biaoti.setScore("得分");
                biaoti.setIs_start("首发");
//              Host Start Player Data
                JSONArray start_lineup = hoststatis.getJSONArray(0);
                // A lineup setter is called only when its array is non-empty, so an empty starters
                // array leaves that team's starter list unset on the fresh bean.
                if (start_lineup.length() > 0) {
//              Table Title
                    ArrayList<Basketball_Player_Bean> start_lineup_bean = new ArrayList<Basketball_Player_Bean>();
                    start_lineup_bean.add(biaoti);
//              Table Values/Players
                    for (int i = 0; i < start_lineup.length(); i++) {
                        Basketball_Player_Bean start_lineup_player_bean = new Basketball_Player_Bean();
                        JSONObject start_lineup_player_obj = start_lineup.getJSONObject(i);
                        start_lineup_player_bean.setName(start_lineup_player_obj.getString("name"));
                        start_lineup_player_bean.setTime(start_lineup_player_obj.getString("time"));
                        start_lineup_player_bean.setShot(start_lineup_player_obj.getString("shot"));
                        start_lineup_player_bean.setShot_3(start_lineup_player_obj.getString("shot_3"));
                        start_lineup_player_bean.setFree_throw(start_lineup_player_obj.getString("free_throw"));
                        start_lineup_player_bean.setF_backboard(start_lineup_player_obj.getString("f_backboard"));
                        start_lineup_player_bean.setB_backboard(start_lineup_player_obj.getString("b_backboard"));
                        start_lineup_player_bean.setA_backboard(start_lineup_player_obj.getString("a_backboard"));
                        start_lineup_player_bean.setAssist(start_lineup_player_obj.getString("assist"));
                        start_lineup_player_bean.setSteal(start_lineup_player_obj.getString("steal"));
                        start_lineup_player_bean.setBlock(start_lineup_player_obj.getString("block"));
                        start_lineup_player_bean.setTurnover(start_lineup_player_obj.getString("turnover"));
                        start_lineup_player_bean.setFoul(start_lineup_player_obj.getString("foul"));
                        start_lineup_player_bean.setScore(start_lineup_player_obj.getString("score"));
                        // Starters carry this start-flag value and bench players carry "否",
                        // filling the column that the label row names.
                        start_lineup_player_bean.setIs_start("是");
                        start_lineup_bean.add(start_lineup_player_bean);
                    }
                    live_basketball_bean.setHost_start_lineup(start_lineup_bean);
                }

//              Host Bench Player Data
                JSONArray bench_lineup = hoststatis.getJSONArray(1);
                // Bench lists get no label row and are not drawn on this screen. They only travel
                // inside the bean that is stored on the application object.
                if (bench_lineup.length() > 0) {
//              Table Values
                    ArrayList<Basketball_Player_Bean> bench_lineup_bean = new ArrayList<Basketball_Player_Bean>();
                    for (int i = 0; i < bench_lineup.length(); i++) {
                        Basketball_Player_Bean bench_lineup_player_bean = new Basketball_Player_Bean();
                        JSONObject bench_lineup_player_obj = bench_lineup.getJSONObject(i);
                        bench_lineup_player_bean.setName(bench_lineup_player_obj.getString("name"));
                        bench_lineup_player_bean.setTime(bench_lineup_player_obj.getString("time"));
                        bench_lineup_player_bean.setShot(bench_lineup_player_obj.getString("shot"));
                        bench_lineup_player_bean.setShot_3(bench_lineup_player_obj.getString("shot_3"));
                        bench_lineup_player_bean.setFree_throw(bench_lineup_player_obj.getString("free_throw"));
                        bench_lineup_player_bean.setF_backboard(bench_lineup_player_obj.getString("f_backboard"));
                        bench_lineup_player_bean.setB_backboard(bench_lineup_player_obj.getString("b_backboard"));
                        bench_lineup_player_bean.setA_backboard(bench_lineup_player_obj.getString("a_backboard"));
                        bench_lineup_player_bean.setAssist(bench_lineup_player_obj.getString("assist"));
                        bench_lineup_player_bean.setSteal(bench_lineup_player_obj.getString("steal"));
                        bench_lineup_player_bean.setBlock(bench_lineup_player_obj.getString("block"));
                        bench_lineup_player_bean.setTurnover(bench_lineup_player_obj.getString("turnover"));
                        bench_lineup_player_bean.setFoul(bench_lineup_player_obj.getString("foul"));
                        bench_lineup_player_bean.setScore(bench_lineup_player_obj.getString("score"));
                        bench_lineup_player_bean.setIs_start("否");
                        bench_lineup_bean.add(bench_lineup_player_bean);
                    }
                    live_basketball_bean.setHost_bench_lineup(bench_lineup_bean);

                }
//              Away Start Player Data
                JSONArray away_start_lineup = awaystatis.getJSONArray(0);
                // Built the same way as the host starters, with the shared label row first and
                // each away starter after it.
                if (away_start_lineup.length() > 0) {
//              Table Title
                    ArrayList<Basketball_Player_Bean> start_lineup_bean = new ArrayList<Basketball_Player_Bean>();
                    start_lineup_bean.add(biaoti);

                    for (int i = 0; i < away_start_lineup.length(); i++) {
                        Basketball_Player_Bean away_start_lineup_player_bean = new Basketball_Player_Bean();
                        JSONObject away_start_lineup_player_obj = away_start_lineup.getJSONObject(i);
                        away_start_lineup_player_bean.setName(away_start_lineup_player_obj.getString("name"));
                        away_start_lineup_player_bean.setTime(away_start_lineup_player_obj.getString("time"));
                        away_start_lineup_player_bean.setShot(away_start_lineup_player_obj.getString("shot"));
                        away_start_lineup_player_bean.setShot_3(away_start_lineup_player_obj.getString("shot_3"));
                        away_start_lineup_player_bean.setFree_throw(away_start_lineup_player_obj.getString("free_throw"));
                        away_start_lineup_player_bean.setF_backboard(away_start_lineup_player_obj.getString("f_backboard"));
                        away_start_lineup_player_bean.setB_backboard(away_start_lineup_player_obj.getString("b_backboard"));
                        away_start_lineup_player_bean.setA_backboard(away_start_lineup_player_obj.getString("a_backboard"));
                        away_start_lineup_player_bean.setAssist(away_start_lineup_player_obj.getString("assist"));
                        away_start_lineup_player_bean.setSteal(away_start_lineup_player_obj.getString("steal"));
                        away_start_lineup_player_bean.setBlock(away_start_lineup_player_obj.getString("block"));
                        away_start_lineup_player_bean.setTurnover(away_start_lineup_player_obj.getString("turnover"));
                        away_start_lineup_player_bean.setFoul(away_start_lineup_player_obj.getString("foul"));
                        away_start_lineup_player_bean.setScore(away_start_lineup_player_obj.getString("score"));
                        away_start_lineup_player_bean.setIs_start("是");
                        start_lineup_bean.add(away_start_lineup_player_bean);
                    }
                    live_basketball_bean.setAway_start_lineup(start_lineup_bean);
                }
//              Away Bench Player Data
                JSONArray away_bench_lineup = awaystatis.getJSONArray(1);
                if (away_bench_lineup.length() > 0) {
//              Table Values
                    ArrayList<Basketball_Player_Bean> bench_lineup_bean = new ArrayList<Basketball_Player_Bean>();
                    for (int i = 0; i < away_bench_lineup.length(); i++) {
                        Basketball_Player_Bean away_bench_lineup_player_bean = new Basketball_Player_Bean();
                        JSONObject away_bench_lineup_player_obj = away_bench_lineup.getJSONObject(i);
                        away_bench_lineup_player_bean.setName(away_bench_lineup_player_obj.getString("name"));
                        away_bench_lineup_player_bean.setTime(away_bench_lineup_player_obj.getString("time"));
                        away_bench_lineup_player_bean.setShot(away_bench_lineup_player_obj.getString("shot"));
                        away_bench_lineup_player_bean.setShot_3(away_bench_lineup_player_obj.getString("shot_3"));
                        away_bench_lineup_player_bean.setFree_throw(away_bench_lineup_player_obj.getString("free_throw"));
                        away_bench_lineup_player_bean.setF_backboard(away_bench_lineup_player_obj.getString("f_backboard"));
                        away_bench_lineup_player_bean.setB_backboard(away_bench_lineup_player_obj.getString("b_backboard"));
                        away_bench_lineup_player_bean.setA_backboard(away_bench_lineup_player_obj.getString("a_backboard"));
                        away_bench_lineup_player_bean.setAssist(away_bench_lineup_player_obj.getString("assist"));
                        away_bench_lineup_player_bean.setSteal(away_bench_lineup_player_obj.getString("steal"));
                        away_bench_lineup_player_bean.setBlock(away_bench_lineup_player_obj.getString("block"));
                        away_bench_lineup_player_bean.setTurnover(away_bench_lineup_player_obj.getString("turnover"));
                        away_bench_lineup_player_bean.setFoul(away_bench_lineup_player_obj.getString("foul"));
                        away_bench_lineup_player_bean.setScore(away_bench_lineup_player_obj.getString("score"));
                        away_bench_lineup_player_bean.setIs_start("否");
                        bench_lineup_bean.add(away_bench_lineup_player_bean);
                    }
                    live_basketball_bean.setAway_bench_lineup(bench_lineup_bean);
                }

                // The player tables are shown only when both teams have starters. When hidden
                // here, a later refresh with starters for both teams shows them again.
                if (live_basketball_bean.getHost_start_lineup() != null && live_basketball_bean.getAway_start_lineup() != null) {
//              Using Above Data To Show Player Data Table
                    awayPlayerLayout.setVisibility(View.VISIBLE);
                    // Both starter tables are shown together. Each uses a name list and a stats
                    // list.
                    hostPlayerLayout.setVisibility(View.VISIBLE);
                    playerDetailLayout.setVisibility(View.VISIBLE);
                    awayPlayerNameView.setVisibility(View.VISIBLE);
                    hostPlayerNameView.setVisibility(View.VISIBLE);
                    playerDetailDivider.setVisibility(View.VISIBLE);
                    // For each team, the name adapter and the stats adapter are bound to the same
                    // list, so row i in both views is the same player, with the label row at
                    // position 0.
                    PlayerNameAdapter adapter1 = new PlayerNameAdapter(this, live_basketball_bean.getHost_start_lineup());
                    hostStartNameList.setAdapter(adapter1);
                    PlayerStatsAdapter adapter2 = new PlayerStatsAdapter(this, live_basketball_bean.getHost_start_lineup());
                    hostStartPlayerList.setAdapter(adapter2);

                    PlayerNameAdapter adapter3 = new PlayerNameAdapter(this, live_basketball_bean.getAway_start_lineup());
                    awayStartNameList.setAdapter(adapter3);

                    PlayerStatsAdapter adapter4 = new PlayerStatsAdapter(this, live_basketball_bean.getAway_start_lineup());
                    awayStartPlayerList.setAdapter(adapter4);

                    awayPlayerNameView.setText(awayName);
                    hostPlayerNameView.setText(hostName);
                } else {
                    awayPlayerLayout.setVisibility(View.GONE);
                    hostPlayerLayout.setVisibility(View.GONE);
                    playerDetailLayout.setVisibility(View.GONE);
                    awayPlayerNameView.setVisibility(View.GONE);
                    hostPlayerNameView.setVisibility(View.GONE);
                    playerDetailDivider.setVisibility(View.GONE);
                }

                // Full names, not short names, are written into the bean just before it is stored.
                live_basketball_bean.setHome_name(hostName);
                live_basketball_bean.setAway_name(awayName);
                // The stored bean is replaced on every render that gets this far.
                // playerDetailClick starts its activity without extras.
                AppApplication.getApp().setBasketballLiveBean(live_basketball_bean);

                // The toast appears only after a render that follows a manual refresh. The flag is
                // cleared here, so later timer-driven renders stay silent.
                if (refreshRequested) {
                    refreshRequested = false;
                    AppTools.ToastShow("已更新");
                }

            }

        } catch (JSONException e) {
            // Parse failures are only logged. The button was already made clickable at the top of
            // the method.
            e.printStackTrace();
        } finally {
            // The finally block also runs for the early return on a non-zero code, so every
            // response that reaches this method reopens the polling gate.
            canRequest = true;
        }

    }

    /**
     * Clears the canRequest flag before sending so that timer ticks skip while this request is
     * outstanding. renderMatchData sets the flag back to true in its finally block.
     */
    final void requestData() {
        canRequest  = false ;
        // The match id is passed exactly as read from the Intent.
        queryFromServer(90, matchId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share SSO results come back through this method. The handler is looked up by request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        // hand the SSO authorization result to the matching share handler
        UMSsoHandler ssoHandler = shareService.getConfig()
                .getSsoHandler(requestCode);
        // A null handler means the request code belongs to no SSO flow, so the result is ignored
        // here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume, so returning to the screen sends a tick immediately.
        // onResume then also posts the task with its 5-second delay.
        handler.post(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This is the first tick after the activity comes to the front. From then on the runnable
        // keeps itself on a 30-second cycle.
        handler.postDelayed(refreshTask, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // removeCallbacks drops every pending post of refreshTask, so no ticks fire while paused.
        // A request that was already sent can still complete and render.
        handler.removeCallbacks(refreshTask);
    }

    /**
     * This sends a request itself. It marks the next successfully rendered response so
     * that response shows the "已更新" toast. The button stays disabled until renderMatchData or
     * requestError makes it clickable again.
     */
    public void refreshClick(View view) {
        refreshRequested = true;
        // The animation starts before the request so the spin shows immediately. It is cleared by
        // the animation listener when the animation ends, not when the response arrives.
        refreshButton.startAnimation(refreshAnimation);
        refreshButton.setClickable(false);
        requestData();
    }

    public void playerDetailClick(View view) {
        // No extras are attached. The detail screen slides in from the right while this one slides
        // out to the left.
        Intent intent = new Intent(this, Basketball_Live_Player_Detail_Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void shareClick(View view) {
        // Sharing is delegated to AppTools.shareApp with this activity's share service, the same
        // instance that onActivityResult consults.
        AppTools.shareApp(this, shareService);
    }
}
