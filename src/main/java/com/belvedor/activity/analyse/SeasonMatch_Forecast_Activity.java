/*
 * Shows one season's matches as a pinned-section list grouped by date, with pull-down to reload,
 * loading of further days at the bottom, and a drop-down popup for switching season. Requests go
 * out through queryFromServer and come back in requestFinish or requestError. CurrentFlag records
 * which of the three request kinds is outstanding, so a reply reaches getMatchData or
 * getSeasonListData. A refresh reply triggers the season-list request, which fills seasonBeans and
 * enables the popup. Picking a season there changes Season_id and starts a new pull-down refresh,
 * so the same chain runs again for the new season.
 */
package com.belvedor.activity.analyse;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Date;
import com.belvedor.adapters.SeasonAdapter;
import com.belvedor.app_base.AppTag;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.SeasonBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.tools.apptools.ParseJsonFootballTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeasonMatch_Forecast_Activity extends BaseBackActivity{
    private final String mPageName = "SeasonMatch_Forecast_Activity";
    private Intent intent;
    /**
     * Season_id starts from the intent extra and is replaced when another season is picked; it is
     * sent with every match request and marks the selected row when the season list is parsed.
     */
    private String Season_id, Season_name;

    private TextView tv_title;

    // 赛事列表
    private LinearLayout ll_season_title;
    private ImageView iv_titleArrow;

    private PullToRefreshPinnedSectionListView pullToRefreshPinnedSectionListView;
    private PinnedSectionListView pinnedSectionListView;
    private ListViewAdapter_MatchList_Football_Date pinnedAdapter;
    private List<JC_Result_Bean> resultBeans = new ArrayList<JC_Result_Bean>();
    /**
     * Date of element 0 of the latest match reply; passed through DateTools.getLastDay to build
     * the next load-more request.
     */
    private String lastDay = "";// 最后一天的数据

    private PopupWindow pop;
    private boolean canClick = false;// 请求成功后,才可以点击
    private ListView listView_season;
    private SeasonAdapter adapter_season;
    private List<SeasonBean> seasonBeans = new ArrayList<SeasonBean>();// 联赛列表
    /**
     * Index of the selected season in seasonBeans, set when the list is parsed or a row is tapped,
     * and used to scroll the popup list.
     */
    private int seasonIndex;// 选中的联赛的脚标
    /**
     * Stays -1 until the first match reply; after that it holds the number of date groups in the
     * latest reply, which a load-more checks to tell the user nothing more came.
     */
    private int respLength = -1;//服务端返回数据量


    /**
     * Responses are routed by CurrentFlag, which is set just before each request. The pulls
     * issue no request while one is pending, so a response is handled as the request that was
     * issued for it.
     */
    @Override
	protected void requestFinish(JSONObject result) {
		super.requestFinish(result);
		switch (CurrentFlag) {
		case Flag_Refresh:
			getMatchData(result, Flag_Refresh);
			// After a refresh, the season list is fetched too (request 30), so both the first load
			// and every season change refill the popup's list.
			CurrentFlag = Flag_SeasonList;
			queryFromServer(30);
			break;
		case Flag_Loading:
			getMatchData(result, Flag_Loading);
			break;
		case Flag_SeasonList:
			getSeasonListData(result);
			break;

		default:
			break;
		}
	}

	@Override
	protected void requestError(String error) {
		super.requestError(error);
		// Every failure other than a refresh, including a failed season-list request, closes the
		// pull-up indicator.
		if (CurrentFlag == Flag_Refresh) {
			pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
		}else {
			pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
		}
	}


    // 下拉刷新
    private final int Flag_Refresh = 0;
    // 上拉加载
    private final int Flag_Loading = 1;
	// 获取联赛列表
	private final int Flag_SeasonList = 2;
	/**
	 * Set just before each queryFromServer call, and read in requestFinish, requestError and
	 * getMatchData to route the reply and close the matching indicator.
	 */
	private int CurrentFlag = Flag_Refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_data_search);

        intent = getIntent();
        if (intent != null) {// 赛事id
            Season_id = intent.getStringExtra("season_id");
            Season_name = intent.getStringExtra("season_name");
        }

        initPullListView();
        setRefreshListener();
    }

    private void initPullListView() {
        tv_title = (TextView) findViewById(R.id.activity_title);
        tv_title.setText(Season_name);

        ll_season_title = (LinearLayout) findViewById(R.id.ll_season_title);
        iv_titleArrow = (ImageView) findViewById(R.id.iv_titleArrow);
        // Hidden until getSeasonListData receives a non-empty season list, since the popup cannot
        // open before then.
        iv_titleArrow.setVisibility(View.GONE);



        pullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
        // Load-more is started by scrolling to the end, not by a pull-up gesture.
        pullToRefreshPinnedSectionListView.setScrollLoadEnabled(true);
        pullToRefreshPinnedSectionListView.setPullLoadEnabled(false);

        pinnedSectionListView = pullToRefreshPinnedSectionListView.getRefreshableView();
        pinnedSectionListView.setShadowVisible(false);

        pinnedAdapter = new ListViewAdapter_MatchList_Football_Date(this, resultBeans, null, false, AppTag.isCommon);
        View nullHeaderView =  new View(this);
        // The empty header is added before setAdapter, which older Android versions require for
        // header views.
        pinnedSectionListView.addHeaderView(nullHeaderView);
        pinnedSectionListView.setAdapter(pinnedAdapter);
    }
    //上拉下拉，
    private void setRefreshListener() {
        // Starts the first load as a pull-down refresh; the request itself is sent from
        // onPullDownToRefresh below, and its reply then triggers the season-list request.
        pullToRefreshPinnedSectionListView.doPullRefreshing(true, 100);

        setLastUpdateTime();
        pullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a reply is outstanding only closes the indicator, so CurrentFlag is
                // never overwritten before requestFinish reads it.
                if (isRequestPending()) {
                    pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
                    return;
                }
                CurrentFlag = Flag_Refresh;
                queryFromServer(28, Season_id);
                // 刷新后再获取最后更新时间
                setLastUpdateTime();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestPending()) {
                    pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
                    return;
                }
                CurrentFlag = Flag_Loading;
                // Load-more sends the current season and a date derived from lastDay; it does not
                // clear the list.
                queryFromServer(29, Season_id,DateTools.getLastDay(lastDay));
            }

        });


    }

    private void getSeasonListData(JSONObject result) {
        JSONArray jsonArray;
        JSONObject object;
        try {
            // A nonzero code marks an error reply: its msg, if present, is toasted and the
            // existing season list is kept unchanged.
            if (result.has("code") && result.getInt("code") != 0) {
                if (result.has("msg"))
                    showToastText(result.getString("msg"));
            } else if (result.has("resp")) {
                jsonArray = result.getJSONArray("resp");
                seasonBeans.clear();
                for (int i = 0, j = jsonArray.length(); i < j; i++) {
                    object = jsonArray.getJSONObject(i);
                    SeasonBean seasonBean = new SeasonBean();
                    seasonBean.setSeason_name(object
                            .getString("season_name"));
                    String season_id = object.getString("season_id");
                    seasonBean.setSeason_id(season_id);

                    // Marks the season being shown; if no id matches, no row is selected and
                    // seasonIndex keeps its previous value.
                    if (Season_id.equals(season_id)) {
                        seasonBean.setSelect(true);
                        seasonIndex = i;
                    } else {
                        seasonBean.setSelect(false);
                    }

                    seasonBeans.add(seasonBean);
                }
                if (seasonBeans.size() != 0) {
                    iv_titleArrow.setVisibility(View.VISIBLE);
                    canClick = true;
                }
            }
        } catch (JSONException e) {
            // A malformed element stops parsing there; seasons added before it stay in the list.
            e.printStackTrace();
        }
    }

    private void getMatchData(JSONObject result, int Flag) {
        JSONArray jsonArray;
        JSONArray jsonArrayTemp;//childList
        JSONObject object;//groupB
        JSONObject objectTemp;//childB
        try {
            if (result.has("code") && result.getInt("code") != 0) {//数据是否正常
                if (result.has("msg"))
                    showToastText(result.getString("msg"));
            } else if (result.has("resp")) {
                jsonArray = result.getJSONArray("resp");
                respLength = jsonArray.length();//服务器返回数据条数
                // A refresh replaces the list, while loading appends to it.
                if (Flag == Flag_Refresh) {
                    resultBeans.clear();
                }

                // Groups are walked from last to first and each group's matches likewise, each
                // header followed by its matches. For resp [D0 with m0, m1; D1 with m2] the list
                // gains D1, m2, D0, m1, m0. lastDay becomes D0's date because index 0 is reached
                // last.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {//倒序遍历JSONArray：resp
                    object = jsonArray.getJSONObject(i);
                    JC_Result_Bean groupB = ParseJsonFootballTools.getGroupBean(object);
                    resultBeans.add(groupB);

                    if (i ==0) {//记录最后日期
                        lastDay = object.getString("date");
                    }

                    jsonArrayTemp = object.getJSONArray("matches");
                    for (int n = jsonArrayTemp.length() - 1; n >= 0; n--) {//倒序遍历子集数据
                        objectTemp = jsonArrayTemp.getJSONObject(n);
                        JC_Result_Bean childB = ParseJsonFootballTools.getChildBean(objectTemp);
                        resultBeans.add(childB);
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error, rows added before it stay, and the finally block still redraws and
            // closes the indicator.
            e.printStackTrace();
        } finally {
            pinnedAdapter.notifyDataSetChanged();//遍历完才允许改变
            // On a refresh CurrentFlag still holds Flag_Refresh here, because requestFinish
            // switches it to the season list only after this method returns.
            if (CurrentFlag == Flag_Refresh) {
                pullToRefreshPinnedSectionListView.onPullDownRefreshComplete();
            } else {
                pullToRefreshPinnedSectionListView.onPullUpRefreshComplete();
            }

            if (Flag == Flag_Refresh) {
                // Fewer than 5 rows, headers and matches counted together, turns load-more off;
                // the five-row example above keeps it on.
                if (resultBeans.size() < 5) {
                    pullToRefreshPinnedSectionListView.setHasMoreData(false);
                } else {
                    pullToRefreshPinnedSectionListView.setHasMoreData(true);
                }
            } else if (Flag == Flag_Loading) {
                // Only an empty resp array is reported as the end; a short page is not.
                if (respLength == 0) {
                    AppTools.ToastShow("全部数据加载完成");
                }
            }
            LinearLayout lay_nullList = (LinearLayout) findViewById(R.id.lay_nullList);
            // The empty-list placeholder is hidden after every match reply, even one that added no
            // rows.
            lay_nullList.setVisibility(View.GONE);
        }
    }

    /**
     * 显示联赛列表
     */
    public void showSeasonClick(View v) {
        if (canClick) {
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.popupwindow_season, null);
            listView_season = (ListView) contentView.findViewById(R.id.listView_season);

            adapter_season = new SeasonAdapter(this, seasonBeans);
            listView_season.setAdapter(adapter_season);

            // listView滑到选中位置
            if (seasonIndex > 3) {
                // From index 4 on, scrolls so the selected row sits second from the top;
                // seasonIndex 7 puts row 6 first.
                listView_season.setSelection(seasonIndex - 1);
            }

            // 160 by 300 dp; created non-focusable and made focusable just below.
            pop = new PopupWindow(contentView, AppTools.dip2px(160), AppTools.dip2px(300), false);
            listView_season.setOnItemClickListener(clickListener);
            // The background drawable is set together with outside-touchable so that a tap outside
            // the popup dismisses it.
            pop.setBackgroundDrawable(new BitmapDrawable(getResources()));
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);

            pop.showAsDropDown(ll_season_title);

            RotateAnimation rotateAnimation = new RotateAnimation(0, -180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            // Keeps the arrow turned while the popup is open; the dismiss listener turns it back
            // by the same angle.
            rotateAnimation.setFillAfter(true);

            iv_titleArrow.startAnimation(rotateAnimation);

            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    RotateAnimation rotateAnimation1 = new RotateAnimation(-180, 0,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation1.setDuration(300);
                    rotateAnimation1.setFillAfter(true);

                    iv_titleArrow.startAnimation(rotateAnimation1);

                }
            });
        }
    }


    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row is selected and every other row cleared, so exactly one season is
            // marked.
            seasonBeans.get(position).setSelect(true);

            // 记录当前选择的listView的脚标，重新初始化adapter_season时，listView将滑到此脚标
            seasonIndex = position;

            for (int i = 0; i < seasonBeans.size(); i++) {
                if (i != position) {
                    seasonBeans.get(i).setSelect(false);
                }
            }

            adapter_season.notifyDataSetChanged();
            if (pop != null) {
                pop.dismiss();
            }

            // The refresh started below sends this new Season_id; its reply also refetches the
            // season list, which re-marks the selection from Season_id.
            Season_id = seasonBeans.get(position).getSeason_id();

            tv_title.setText(seasonBeans.get(position).getSeason_name());
            //重新拉取数据
            pullToRefreshPinnedSectionListView.doPullRefreshing(true, 100);
            //ListView直接跳转第一个
            pinnedSectionListView.setSelection(0);
        }
    };


    // 更新最后更新时间
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        pullToRefreshPinnedSectionListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label rather than a formatted epoch date.
        if (0 == time) {
            return "";
        }
        return DateTools.simpleDateFormat.format(new Date(time));
    }

    /**
     * toast内容
     */
    private void showToastText(String text) {
        AppTools.ToastShow(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired with onPause under the same mPageName for Umeng page
        // statistics.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
