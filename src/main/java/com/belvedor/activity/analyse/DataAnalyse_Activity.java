/*
 * Shows a home screen built from one pull-to-refresh list: an auto-playing image banner and a
 * panel of match cards sit as list headers, and recommended matches fill the rows below them.
 * onCreate first fills everything from a cached reply, then sends request 36. requestFinish sends
 * each reply to one of two parsers, chosen by isReshresh. getMatchRefreshData rebuilds the headers
 * and the list, rewrites the cache and stores the search word and welcome image. getMatchLoadData
 * appends one page fetched with request 37 after the latest_id cursor. A scroll listener fades the
 * title bar in as the banner scrolls away, and a CountDownTimer for a match not yet started
 * triggers a refresh when it ends.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Home;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.tools.imageLoaderTools.Options;
import com.belvedor.views.focusAutoView.DataAnalyse_AutoPlayImageView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大数据---------改版首页四个模块的界面
 */
public class DataAnalyse_Activity extends BaseActivity {
    @Override
    protected void requestFinish(JSONObject json) {
        super.requestFinish(json);
        // isReshresh is set just before each request is sent: true for 36, false for 37. It
        // decides which parser reads the reply; the pulls send nothing while a reply is pending, so
        // the flag can't change under it.
        if (isReshresh) {
            getMatchRefreshData(json, 0);
        } else {
            getMatchLoadData(json);
        }
    }

    @Override
    protected void requestError(String errorMsg) {
        super.requestError(errorMsg);
        pullToRefreshListView.onPullDownRefreshComplete();
        pullToRefreshListView.onPullUpRefreshComplete();
    }

    private TextView tv_matchTitle;
    private TextView tv_matchStatus;
    private TextView tv_matchHostName;
    private TextView tv_matchVS;
    private TextView tv_matchAwayName;
    private TextView tv_matchForecast;
    private TextView tv_matchConfideceNumber;
    private TextView tv_percent;
    private ImageView iv_matchImg;
    private LinearLayout ll_countdown;
    private TextView tv_countdown;
    private TextView tv_matchsTitle1;
    private TextView tv_matchsTitle2;
    private TextView tv_matchsText1;
    private TextView tv_matchsText2;
    private ImageView iv_img1;
    private ImageView iv_img2;
    private TextView tv_matchTime;
    private TextView tv_match_show;
    private TextView tv_searchHot;
    private LinearLayout ll_match;
    /**
     * Status of the featured match, read from content.match_status. A tap on ll_match opens the
     * all-match calendar for 0 and the live screen for 1, 2 or 3; any other value does nothing.
     */
    private int Match_status;
    private TextView tv_matchShan;
    private LinearLayout lay_nullList;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * One list shared with pinnedAdapter: a network refresh clears it and refills it, and a page
     * load appends to it, so each change is followed by notifyDataSetChanged.
     */
    private List<JC_Result_Bean> resultBeans = new ArrayList<>();
    private ListViewAdapter_MatchList_Football_Home pinnedAdapter;
    private DataAnalyse_AutoPlayImageView autoPlayImageView;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private final String mPageName = "DataAnalyse_Activity";
    /**
     * Paging cursor: the match id of the last row, sent with request 37. It is reassigned only
     * when the list is non-empty after parsing.
     */
    private String latest_id;
    private boolean isReshresh = true;
    private LinearLayout titleLayout;

    /**
     * Background of the title bar; its alpha runs from 0 (transparent) to 255 (opaque) with the
     * scroll offset.
     */
    ColorDrawable cd = new ColorDrawable(Color.rgb(37, 37, 37));
    /**
     * Bottom of the banner header, and below it the height of the title bar. Both stay 0 until the
     * list is scrolled with the banner at the top, and getAlphaForActionBar works with their
     * difference.
     */
    int signViewHeight = 0;
    int viewTopHeight = 0;
    private LinearLayout ll_searchBtn;


    /**
     * 比赛-倒计时模块
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analyzs);

        //设置宽度
        AppApplication.getApp().setScreenWidth(AppTools.getWindowsWidth(this));

        // Shared store in which getMatchRefreshData saves the welcome_image URL.
        sp = getSharedPreferences("appSaveFile", MODE_PRIVATE);
        editor = sp.edit();
        // initPullListView must run first, because the cache parser writes into the header views
        // and into the adapter that it creates.
        initPullListView();
        setCacheResult();
        setRefreshListener();

        AppTools.setStatusStyle(titleLayout);

        // The flag is set before the request is sent, so the reply is read by the refresh parser.
        isReshresh = true;
        queryFromServer(36);
        autoPlayImageView.getNewPic();
    }

    private void initPullListView() {
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        ll_searchBtn = (LinearLayout) findViewById(R.id.ll_searchBtn);
        tv_searchHot = (TextView) findViewById(R.id.tv_searchHot);

        lay_nullList = (LinearLayout) findViewById(R.id.lay_nullList);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_home);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setPullLoadEnabled(false);

        pullToRefreshListView.setTitleView(titleLayout);

        listView = pullToRefreshListView.getRefreshableView();


        // setBackground does not exist below API 16 (Jelly Bean), so the older
        // setBackgroundDrawable is used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            titleLayout.setBackgroundDrawable(cd);
        } else {
            titleLayout.setBackground(cd);
        }
        // The title bar starts fully transparent over the banner and only darkens as the list
        // scrolls.
        cd.setAlpha(0);

        pinnedAdapter = new ListViewAdapter_MatchList_Football_Home(this, resultBeans);
        // The banner is added as the first header, so while firstVisibleItem is 0 it is
        // getChildAt(0), the view whose bottom sets signViewHeight.
        autoPlayImageView = (DataAnalyse_AutoPlayImageView) LayoutInflater.from(this).inflate(R.layout.viewpager_auto_caiqr_view, null);
        listView.addHeaderView(autoPlayImageView);
        final View top_choice_view = LayoutInflater.from(this).inflate(R.layout.activity_data_analyzs_top_choice_view, null);
        listView.addHeaderView(top_choice_view);

        ll_match = (LinearLayout) top_choice_view.findViewById(R.id.ll_match);
        tv_matchTitle = (TextView) top_choice_view.findViewById(R.id.tv_matchTitle);
        tv_matchStatus = (TextView) top_choice_view.findViewById(R.id.tv_matchStatus);
        tv_matchTime = (TextView) top_choice_view.findViewById(R.id.tv_matchTime);
        tv_matchShan = (TextView) top_choice_view.findViewById(R.id.tv_matchShan);
        tv_matchHostName = (TextView) top_choice_view.findViewById(R.id.tv_matchHostName);
        tv_matchVS = (TextView) top_choice_view.findViewById(R.id.tv_matchVS);
        tv_matchAwayName = (TextView) top_choice_view.findViewById(R.id.tv_matchAwayName);
        tv_matchForecast = (TextView) top_choice_view.findViewById(R.id.tv_matchForecast);
        tv_matchConfideceNumber = (TextView) top_choice_view.findViewById(R.id.tv_matchConfideceNumber);
        tv_percent = (TextView) top_choice_view.findViewById(R.id.tv_percent);
        iv_matchImg = (ImageView) top_choice_view.findViewById(R.id.iv_matchImg);
        ll_countdown = (LinearLayout) top_choice_view.findViewById(R.id.ll_countdown);
        tv_countdown = (TextView) top_choice_view.findViewById(R.id.tv_countdown);




        tv_match_show = (TextView) top_choice_view.findViewById(R.id.tv_match_show);
        tv_matchsTitle1 = (TextView) top_choice_view.findViewById(R.id.tv_matchsTitle1);
        tv_matchsText1 = (TextView) top_choice_view.findViewById(R.id.tv_matchsText1);
        iv_img1 = (ImageView) top_choice_view.findViewById(R.id.iv_img1);
        tv_matchsTitle2 = (TextView) top_choice_view.findViewById(R.id.tv_matchsTitle2);
        tv_matchsText2 = (TextView) top_choice_view.findViewById(R.id.tv_matchsText2);
        iv_img2 = (ImageView) top_choice_view.findViewById(R.id.iv_img2);


        // The adapter is set after the headers are added, because older Android versions reject
        // addHeaderView on a ListView that already has an adapter.
        listView.setAdapter(pinnedAdapter);
    }

    /**
     * 推荐比赛界面
     */
    public void choice_click(View view) {
        // Each case opens another screen and then sets the slide animation on getParent(). This
        // only works while the activity is hosted in a parent activity; otherwise getParent() is
        // null.
        switch (view.getId()) {
            //键盘预测点击的比赛模块
            case R.id.ll_JC:
                Intent intentJC = new Intent(this, Calendar_JC_Match_Activity.class);
                startActivity(intentJC);
                getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //昨日预测列表
            case R.id.ll_yesterdayForeecast:
                Intent intent = new Intent(this, Calendar_All_Match_Activity.class);
                startActivity(intent);
                getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //精选比赛
            case R.id.ll_auslese:
                Intent intentJX = new Intent(this, SelectionMatch_Activity.class);
                startActivity(intentJX);
                getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //我的收藏
            case R.id.ll_myCollect:
                Intent goCollect = new Intent(DataAnalyse_Activity.this,My_Collect_Activity.class);
                startActivity(goCollect);
                getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            //比赛
            case R.id.ll_match:
                // Status 0 leads to the calendar of all matches, and 1 to 3 lead to the live list.
                // Any other status leaves the tap without effect.
                if (Match_status == 0) {
                    intentJX = new Intent(this, Calendar_All_Match_Activity.class);
                    startActivity(intentJX);
                    getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (1 == Match_status || 2 == Match_status || 3 == Match_status) {
                    Intent intentLive = new Intent(this, LiveMatch_Activity.class);
                    startActivity(intentLive);
                    getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            //昨日完场点击的模块
            case R.id.ll_Over:
                Intent intentOver = new Intent(this, Calendar_Over_Match_Activity.class);
                startActivity(intentOver);
                getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //热门比赛点击的模块
            case R.id.ll_Hot:
                Intent intentHot = new Intent(this, HotMatch_Activity.class);
                // The title passed on is the hot-match header text, last set by
                // getMatchRefreshData from a_03.
                intentHot.putExtra("title", tv_matchsTitle2.getText().toString());
                startActivity(intentHot);
                getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }

    }

    /**
     * 设置刷新监听
     */
    private void setRefreshListener() {
        // The "last updated" label is set once at setup and set again on each pull-down.
        setLastUpdateTime();
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // While a reply is pending, the header is closed at once and nothing is sent, so
                // isReshresh keeps the value the pending reply needs.
                if (isRequestPending()) {
                    pullToRefreshListView.onPullDownRefreshComplete();
                    return;
                }
                isReshresh = true;
                queryFromServer(36);
                // The banner pictures are reloaded together with the list data.
                autoPlayImageView.getNewPic();
                //显示刷新的数据
                setLastUpdateTime();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // An empty cursor means nothing has been loaded to page from. The footer is closed
                // here because no request will come back to close it, as it is while another
                // request is pending.
                if (isRequestPending()) {
                    pullToRefreshListView.onPullUpRefreshComplete();
                } else if (!TextUtils.isEmpty(latest_id)) {
                    isReshresh = false;
                    queryFromServer(37, latest_id);
                } else {
                    AppTools.ToastShow("无更多比赛");
                    pullToRefreshListView.onPullUpRefreshComplete();
                }

            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The two heights are measured only when the banner is at the top, and each is
                // kept once it is non-zero.
                if (firstVisibleItem == 0) {
                    if (signViewHeight == 0) {
                        signViewHeight = listView.getChildAt(0).getBottom();
                    }
                    if (viewTopHeight == 0) {
                        viewTopHeight = titleLayout.getHeight();
                    }
                }
                // The alpha is recomputed on every scroll event from the offset of the banner.
                cd.setAlpha(getAlphaForActionBar(getListViewScrollY(firstVisibleItem)));

            }
        });
    }


    /**
     * Maps a scroll offset to an alpha value in a straight line between 0 and maxDist. Example:
     * signViewHeight 600 and viewTopHeight 120 give maxDist 480, and scrollY 240 gives 255/480*240
     * = 127.5, stored as 127. The division is reached only when 0 < scrollY <= maxDist, so maxDist
     * is positive there. When the heights are not yet measured (maxDist 0), any positive offset
     * returns 255.
     */
    private int getAlphaForActionBar(int scrollY) {
        int minDist = 0;
        int maxDist = signViewHeight - viewTopHeight;
        if (scrollY > maxDist) {
            return 255;
        } else if (scrollY <= minDist) {
            return 0;
        } else {
            //分成255级渐变
            return (int) (((double) 255 / maxDist) * scrollY);
        }
    }


    /**
     * With the banner as the first visible item, the offset is how far its top has moved above the
     * list top. Once the banner is gone, signViewHeight is returned, which is at least maxDist, so
     * the bar stays opaque.
     */
    private int getListViewScrollY(int firstVisibleItem) {
        int scrollY = 0;
        if (firstVisibleItem == 0) {
            View c = listView.getChildAt(0);
            //第一个子view上移的距离即为滚动距离
            if (c != null) {
                scrollY = -c.getTop();
            }
        } else {
            scrollY = signViewHeight;
        }
        return scrollY;
    }


    /**
     * 设置缓存的结果数据
     */
    public void setCacheResult() {
        // The cached value is the full reply of the last network refresh, stored by
        // updateCacheResult under the same key.
        JSONObject jsonCacheResult = AppApplication.getApp().getCache().getAsJSONObject("Cache_DataAnalyse");
        try {
            // The cache is parsed with Flag 1: the list is not cleared, the cache is not rewritten
            // and the pull header is not closed, because no refresh is running.
            if (jsonCacheResult != null) {
                //有缓存
                getMatchRefreshData(jsonCacheResult, 1);
            } else {
                //没有缓存
                lay_nullList.setVisibility(View.VISIBLE);
                // The tap-to-retry listener is only attached when offline; when online, the
                // request sent by onCreate is the one that will fill the screen.
                if (!AppTools.isConnectInternet()) {
                    lay_nullList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isReshresh = true;
                            queryFromServer(36);
                            autoPlayImageView.getNewPic();
                            //显示刷新的数据
                            setLastUpdateTime();
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新本地缓存数据
     */
    public void updateCacheResult(JSONObject json) {
        // The old entry is removed first, then the new reply is put under the same key.
        AppApplication.getApp().getCache().remove("Cache_DataAnalyse");
        AppApplication.getApp().getCache().put("Cache_DataAnalyse", json);
    }


    /**
     * Fills every header and the recommended list from one reply. Flag 0 means a network reply,
     * and 1 means the cached one. Sections are read by fixed index in resp: 6 for the featured
     * match a_07, 1 for a_02, 2 for a_03, 3 for the a_04 list, 4 for the a_05 search word and 5
     * for the a_06 welcome image. Index 0 is never read. A JSONException stops every section after
     * the failing one, but the finally block still runs.
     */
    private void getMatchRefreshData(JSONObject jsonObject, int Flag) {
        JSONArray jsonArray;
        JSONObject jsonObjectDiv;
        JSONArray jsonArrayDiv;
        try {
            // A non-zero code shows the server message and leaves all views as they were. The
            // finally block still closes the header and hides the placeholder.
            if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
                if (jsonObject.has("msg")) {
                    showToastText(jsonObject.getString("msg"));
                }
            } else {
                //访问网络成功
                if (jsonObject.has("resp")) {
                    jsonArray = jsonObject.getJSONArray("resp");
                    // Only a network reply clears the list and is cached. The cache is written
                    // before any section is parsed, so a reply that fails partway is cached
                    // anyway.
                    if (Flag == 0) {
                        resultBeans.clear();
                        updateCacheResult(jsonObject);
                    }

                    //比赛
                    jsonObjectDiv = jsonArray.getJSONObject(6);
                    if (jsonObjectDiv.has("a_07")) {
                        JSONObject jsonObjectA07 = jsonObjectDiv.getJSONObject("a_07");
                        // An empty content hides the match panel, and so does the text "null",
                        // which org.json's getString returns for a JSON null.
                        if (jsonObjectA07.has("content") && !"".equals(jsonObjectA07.getString("content")) && !"null".equals(jsonObjectA07.getString("content"))) {
                            ll_match.setVisibility(View.VISIBLE);
                            tv_matchTitle.setText(jsonObjectA07.getString("title"));
                            JSONObject contentMatch = jsonObjectA07.getJSONObject("content");
                            Match_status = contentMatch.getInt("match_status");
                            // The previous countdown is cancelled before the panel is rebuilt, so
                            // a stale timer cannot fire a refresh or overwrite tv_countdown.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // Statuses 1 to 3 show the status text and the score. Only 1 and 3
                            // show live_desc with the blinking marker, and only when live_desc is
                            // non-empty.
                            if (1 == Match_status || 2 == Match_status || 3 == Match_status) {
                                tv_matchStatus.setVisibility(View.VISIBLE);
                                tv_matchStatus.setText(contentMatch.getString("match_status_desc"));
                                if (1 == Match_status || 3 == Match_status) {
                                    tv_matchTime.setVisibility(View.VISIBLE);
                                    tv_matchShan.setVisibility(View.VISIBLE);
                                    if (contentMatch.has("live_desc") && !"".equals(contentMatch.getString("live_desc"))) {
                                        tv_matchTime.setText(contentMatch.getString("live_desc"));
                                        tv_matchShan.startAnimation(AppTools.getAlphaAnimation());
                                    } else {
                                        tv_matchTime.setVisibility(View.GONE);
                                        tv_matchShan.setVisibility(View.GONE);
                                        tv_matchShan.clearAnimation();
                                    }
                                } else {
                                    tv_matchTime.setVisibility(View.GONE);
                                    tv_matchShan.setVisibility(View.GONE);
                                    tv_matchShan.clearAnimation();
                                }
                                tv_matchVS.setText(contentMatch.getString("host_score") + " : " + contentMatch.getString("away_score"));
                                ll_countdown.setVisibility(View.GONE);
                                tv_matchConfideceNumber.setVisibility(View.GONE);
                                tv_percent.setVisibility(View.GONE);
                                // For example, a live_num of "4" shows "4场比赛正在进行"; a missing or
                                // empty value clears the text.
                                if (contentMatch.has("live_num") && !"".equals(contentMatch.getString("live_num"))) {
                                    tv_match_show.setText (contentMatch.getString("live_num") + "场比赛正在进行");
                                } else {
                                    tv_match_show.setText ("");
                                }
                            } else {
                                tv_matchStatus.setVisibility(View.GONE);
                                tv_matchTime.setVisibility(View.GONE);
                                tv_matchShan.setVisibility(View.GONE);
                                tv_matchShan.clearAnimation();



                                tv_matchVS.setText("VS");
                                //--------未开赛---------预测指数---------奖倒计时-------
                                if (contentMatch.has("countdown") && !"".equals(contentMatch.getString("countdown"))) {
                                    ll_countdown.setVisibility(View.VISIBLE);
                                    long deadLineSec = contentMatch.getLong("countdown");

                                    countDownTimer = new CountDownTimer((deadLineSec+5) * 1000, 1000) {
                                        @Override
                                        public void onFinish() {
                                            //---------自动更新-------
                                            pullToRefreshListView.doPullRefreshing(true,1000L);
                                            tv_countdown.setText("立即开始");
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            tv_countdown.setText(DateTools.ShowCountDownTime(millisUntilFinished));
                                        }
                                    }.start();

                                } else {
                                    ll_countdown.setVisibility(View.GONE);
                                }
                                //-------------显示:预测指数
                                tv_match_show.setText("预测指数");
                                tv_matchConfideceNumber.setVisibility(View.VISIBLE);
                                tv_percent.setVisibility(View.VISIBLE);



                                tv_matchConfideceNumber.setText(contentMatch.getString("belvedor_index"));
                                //-------未开赛-----------------。----
                            }
                            tv_matchHostName.setText(contentMatch.getString("host_name"));
                            tv_matchAwayName.setText(contentMatch.getString("away_name"));
                            String forecast = contentMatch.getString("forecast");
                            String forecastText = "";
                            // Each digit found adds its label, always in the order 3, 1, 0 and
                            // with a leading space. For example, forecast "13" gives " 主胜 平局".
                            if (forecast.contains("3")) {
                                forecastText = forecastText + " 主胜";
                            }
                            if (forecast.contains("1")) {
                                forecastText = forecastText + " 平局";
                            }
                            if (forecast.contains("0")) {
                                forecastText = forecastText + " 主负";
                            }
                            tv_matchForecast.setText(forecastText);

                            String img = jsonObjectA07.getString("image");
                            // The view's tag holds the URL last loaded into it, so a refresh with
                            // an unchanged image does not load it again.
                            if (!img.equals(iv_matchImg.getTag())) {
                                AppApplication.getApp().getImageLoader().displayImage(img, iv_matchImg, Options.getListOptionsBanner(R.drawable.default_matching));
                                iv_matchImg.setTag(img);
                            }
                        } else {
                            ll_match.setVisibility(View.GONE);
                        }
                    } else {
                        ll_match.setVisibility(View.GONE);
                    }

                    //昨日完场-----------------------------------
                    jsonObjectDiv = jsonArray.getJSONObject(1);
                    JSONObject jsonObja02 = jsonObjectDiv.getJSONObject("a_02");
                    tv_matchsTitle1.setText(jsonObja02.getString("title"));
                    tv_matchsText1.setText(jsonObja02.getString("content"));
                    String img1 = jsonObja02.getString("image");
                    if (!img1.equals(iv_img1.getTag())) {
                        AppApplication.getApp().getImageLoader().displayImage(img1, iv_img1, Options.getListOptionsBanner(R.drawable.default_over));
                        iv_img1.setTag(img1);
                    }
                    //热门比赛-----------------------------------
                    jsonObjectDiv = jsonArray.getJSONObject(2);
                    JSONObject jsonObja03 = jsonObjectDiv.getJSONObject("a_03");
                    tv_matchsTitle2.setText(jsonObja03.getString("title"));
                    tv_matchsText2.setText(jsonObja03.getString("content"));
                    String img2 = jsonObja03.getString("image");
                    if (!img2.equals(iv_img2.getTag())) {
                        AppApplication.getApp().getImageLoader().displayImage(img2, iv_img2, Options.getListOptionsBanner(R.drawable.default_hot));
                        iv_img2.setTag(img2);
                    }
                    //推荐比赛
                    //推荐比赛-----------------------------------
                    jsonObjectDiv = jsonArray.getJSONObject(3);
                    jsonArrayDiv = jsonObjectDiv.getJSONArray("a_04");
                    // The parser appends into resultBeans. That list was cleared above only for a
                    // network reply; the cache is parsed while the list is still empty at startup.
                    ParseJsonFootballTools.getMatchListDataV2(jsonArrayDiv, resultBeans);
                    if (resultBeans.size() != 0) {
                        latest_id = resultBeans.get(resultBeans.size() - 1).getMatch_id();
                    }
                    //热词
                    //热词-----------------------------------
                    jsonObjectDiv = jsonArray.getJSONObject(4);
                    JSONObject jsonObjectA05 = jsonObjectDiv.getJSONObject("a_05");
                    //常量形式的搜索热词
                    AppApplication.searchHotWord=jsonObjectA05.getString("content");
                    tv_searchHot.setText(jsonObjectA05.getString("content"));
                    //启动页
                    //启动页-----------------------------------
                    jsonObjectDiv = jsonArray.getJSONObject(5);
                    JSONObject jsonObjectA06 = jsonObjectDiv.getJSONObject("a_06");
                    // commit writes the welcome image URL to appSaveFile at once.
                    editor.putString("welcome_image", jsonObjectA06.getString("image"));
                    editor.commit();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The header is closed only for a network refresh, since a cache parse was not started
            // by a pull. The placeholder is hidden even after an error code or a parse failure.
            if (Flag == 0) {
                //刷新完成
                pullToRefreshListView.onPullDownRefreshComplete();
            }
            pinnedAdapter.notifyDataSetChanged();
            lay_nullList.setVisibility(View.GONE);
        }
    }

    /**
     * 将获取的数据解析填充，然后显示
     */

    private void getMatchLoadData(JSONObject jsonObject) {
        boolean hasMoreData = true;
        JSONArray jsonArray;
        try {
            if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
                if (jsonObject.has("msg")) {
                    showToastText(jsonObject.getString("msg"));
                }
            } else {
                //访问网络成功
                if (jsonObject.has("resp")) {
                    jsonArray = jsonObject.getJSONArray("resp");
                    if (jsonArray.length() == 0) {
                        AppTools.ToastShow("最新预测加载完毕");
                        hasMoreData = false;
                    } else {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject objectChild = jsonArray.getJSONObject(i);
                            // Each element of resp is one match row, parsed directly; unlike the
                            // refresh reply, it has no section wrappers.
                            resultBeans.add(ParseJsonFootballTools.getChildBean(objectChild));
                        }
                        if (resultBeans.size() != 0) {
                            latest_id = resultBeans.get(resultBeans.size() - 1).getMatch_id();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            pinnedAdapter.notifyDataSetChanged();
            //刷新完成
            pullToRefreshListView.onPullUpRefreshComplete();
            if (hasMoreData == false) {
                // The footer hint view is looked up in the activity by id and given a fixed
                // message once no more data comes back.
                TextView tv_footer = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
                tv_footer.setVisibility(View.VISIBLE);
                tv_footer.setText("最新预测加载完毕");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

        // The list is redrawn on return in case row data changed while another screen was in
        // front.
        pinnedAdapter.notifyDataSetChanged();
        autoPlayImageView.setAutoPlay();
        // searchClick disables the search button to block a second launch, and it is enabled again
        // here once this screen is back in front.
        ll_searchBtn.setClickable(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that its onFinish cannot start a refresh on a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 设置最新的更新时间
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshListView.setLastUpdatedLabel(text);
    }

    /**
     * 格式化时间
     */
    private String formatDateTime(long time) {
        // A time of 0 gives an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }

        return DateTools.simpleDateFormat.format(new Date(time));
    }

    private void showToastText(String info) {
        AppTools.ToastShow(info);
    }
    //点击的搜索控件
   public  void searchClick(View v) {
       // The button stays disabled until onResume, so repeated taps cannot open SearchActivity
       // twice.
       ll_searchBtn.setClickable(false);
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


}
