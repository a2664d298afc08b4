/*
 * Shows football matches grouped under titles in a pull-to-refresh expandable list, with a
 * floating group header and a bottom bar that counts selected matches and decides whether the user
 * may go on. A server response arrives in requestFinish and is parsed into matchGroups,
 * AppGlobals.matchLists and AppGlobals.seasons. After that the adapter is refreshed, every group
 * is expanded and the bottom bar is recomputed. The two match lists are index-aligned: the matches
 * of group i sit at AppGlobals.matchLists index i. The adapter is handed the fragment's
 * MatchHandler, and every message that handler receives recomputes the bottom bar. onScroll
 * positions the pinned header using groupHeaderHeight and currentGroup.
 */
package com.belvedor.activity_fragment.betting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.MatchListAdapter2;
import com.belvedor.app_base.AppGlobals;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.beans.Match;
import com.belvedor.beans.MatchGroup;
import com.belvedor.beans.Season;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshExpandListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Football_Match_Fragment extends BaseFragment implements AbsListView.OnScrollListener {
    private final String pageName = "Football_Match_Fragment";
    Activity activity;

    private PullToRefreshExpandListView pullToRefreshList;
    ExpandableListView expandableListView;

    LinearLayout topGroupLayout;
    private TextView groupTitle;

    /**
     * parseMatchData refills matchGroups and AppGlobals.matchLists in place (clear, then add)
     * instead of replacing them, and then calls notifyDataSetChanged on this adapter.
     */
    MatchListAdapter2 adapter;

    // 用来保存比赛数据
    private List<MatchGroup> matchGroups = new ArrayList<MatchGroup>();

    private TextView matchCountText;
    private Button clearButton;
    private TextView showText;

    private Button nextButton;
    /**
     * Both are written only by updateBottomBar; tipText is changed only on the paths where canNext
     * becomes false.
     */
    boolean canNext;
    String tipText;
    /**
     * Created in the constructor, so it already exists when initViews passes it to the adapter.
     */
    MatchHandler handler;

    /**
     * Stays 0 until a group row has been seen at the top of the list, and onScroll stops early
     * while it is 0.
     */
    private int groupHeaderHeight; // GroupList的Header的高

    /**
     * While this is -1 no group has been pinned yet, and onScroll returns before touching the
     * header's margin.
     */
    int currentGroup = -1; // 用来记录当前显示的是第几组
    int scrollOffset = 0; // 在滑动GroupList时item之间的偏移量
    Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();

    public Football_Match_Fragment() {
        // The handler holds only a weak reference back to this fragment.
        this.handler = new MatchHandler(this);
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach; initViews later uses it as the adapter's context.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestFinish(JSONObject response) {
        super.requestFinish(response);
        // Every successful response, from either query code, is handled by the same parser.
        this.parseMatchData(response);
    }

    @Override
    protected void requestError(String info) {
        super.requestError(info);
        // Only the refresh indicator is ended; the lists, seasons and bottom bar keep their
        // previous state.
        this.pullToRefreshList.onRefreshComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_football_match_select, container, false);
        // Views must exist before initRefresh and the first query, because both rely on
        // pullToRefreshList and the parser uses the adapter.
        this.initViews(mainView);
        this.initRefresh();
        // 55 is the unfiltered load. reloadMatches uses 56 and passes the season filter.
        this.queryFromServer(55, "200");
        return mainView;
    }

    private void initViews(View mainView) {
        topGroupLayout = (LinearLayout) mainView.findViewById(R.id.topGroup);
        groupTitle = (TextView) mainView.findViewById(R.id.tv_groupTitle);

        pullToRefreshList = (PullToRefreshExpandListView) mainView.findViewById(R.id.pullToRefreshExpandListView);
        pullToRefreshList.setScrollLoadEnabled(false);
        pullToRefreshList.setPullLoadEnabled(false);
        expandableListView = pullToRefreshList.getRefreshableView();

        //初始化Adapter
        adapter = new MatchListAdapter2(activity, matchGroups, AppGlobals.matchLists, handler);
        // The adapter is given the handler, so it can post messages that make the fragment
        // recompute the bottom bar.
        expandableListView.setAdapter(adapter);

        //ExpandableListView Group的事件监听
        expandableListView.setOnGroupExpandListener(new GroupExpandListener(this));

        expandableListView.setOnGroupCollapseListener(new GroupCollapseListener(this));

        topGroupLayout.setOnClickListener(new TopGroupClickListener(this));
        // This fragment is the scroll listener, so every scroll runs onScroll and moves the pinned
        // header.
        expandableListView.setOnScrollListener(this);

        // 底部的相关控件
        clearButton = (Button) mainView.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new ClearClickListener(this));
        matchCountText = (TextView) mainView.findViewById(R.id.tv_BetMatchSize);
        showText = (TextView) mainView.findViewById(R.id.tv_showText);
        nextButton = (Button) mainView.findViewById(R.id.btnNext);

        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /** 下拉刷新 */
    private void initRefresh() {
        updateLastUpdatedLabel();
        // The last-updated label is set once here, from the time at which the view is built.
        pullToRefreshList.setOnRefreshListener(new MatchRefreshListener(this));
    }

    // 解析所有的比赛信息，重新设置AppGlobals类中的
    // 比赛列表和联赛列表
    private void parseMatchData(JSONObject json) {
        // Every exit runs the finally block, including the early returns, the empty-filter
        // re-query and a JSONException: the adapter is refreshed, the refresh ends and the bottom
        // bar is recomputed.
        try {
            if (json.has("code")) {
                // A response without "code" is treated as success; a non-zero code leaves the
                // current lists untouched.
                if (json.getInt("code") != 0) {
                    if (json.has("msg"))
                        AppTools.ToastShow(json.getString("msg"));
                    return;
                }
            }
            if (!json.has("resp"))
                return;
            JSONArray respArr = json.getJSONArray("resp");
            // resp[0] holds the match groups and resp[1], read further down, holds the seasons.
            JSONArray matchesArr = respArr.getJSONArray(0);// 比赛数据
            // A season filter that yields no matches triggers a fresh unfiltered request (55).
            // showAllSeasons makes the next parse mark every season selected. The current lists
            // are not cleared, so the old data stays visible until that response arrives.
            if (!TextUtils.isEmpty(AppGlobals.seasonFilter) && matchesArr.length() == 0) {
                // 进行联赛筛选后的比赛数量为0，则重新查询比赛，并且显示所有的赛事
                this.queryFromServer(55, "200");
                AppGlobals.seasonFilter = "";
                AppGlobals.showAllSeasons = true;
                AppTools.ToastShow("当前联赛筛选条件无可投注比赛，将展示全部比赛");
                return;
            }
            // The old data is cleared only after the empty-filter case has been ruled out.
            matchGroups.clear();
            AppGlobals.matchLists.clear();
            for (int i = 0; i < matchesArr.length(); i++) {
                JSONObject mgObj = matchesArr.getJSONObject(i);
                MatchGroup mg = new MatchGroup();
                if (mgObj.has("title"))// 添加联赛赛事的分组信息
                    mg.setTitle(mgObj.getString("title"));
                // The group is added before its matches, and both branches below append exactly
                // one list per group, which keeps group i aligned with AppGlobals.matchLists index
                // i.
                matchGroups.add(mg);

                if (mgObj.has("matches")) {
                    JSONArray mArr = mgObj.getJSONArray("matches");
                    List<Match> ms = new ArrayList<Match>();
                    for (int j = 0; j < mArr.length(); j++) {
                        JSONObject mObj = mArr.getJSONObject(j);
                        Match m = new Match();
                        if (mObj.has("match_id"))
                            m.setMatchId(mObj.getString("match_id"));

                        // The league name prefers a non-empty season_pre, falls back to
                        // match_desc, and otherwise is left unset.
                        if (mObj.has("season_pre") && !TextUtils.isEmpty(mObj.getString("season_pre")))
                            m.setLeagueName(mObj.getString("season_pre"));
                        else if (mObj.has("match_desc"))
                            m.setLeagueName(mObj.getString("match_desc"));

                        if (mObj.has("is_danguan"))
                            m.setIsDanguan(mObj.getInt("is_danguan"));
                        if (mObj.has("host_name"))
                            m.setHostName(mObj.getString("host_name"));
                        if (mObj.has("away_name"))
                            m.setAwayName(mObj.getString("away_name"));

                        // 设置比赛sn号
                        if (mObj.has("match_sn")) {
                            m.setMatchSn(mObj.getString("match_sn"));
                            // match_week is read whenever match_sn exists; for example "A" and
                            // "001" give "A001". If match_week is absent, a JSONException stops
                            // the rest of the parse.
                            m.setMatchWeekSn(mObj.getString("match_week")
                                    + mObj.getString("match_sn"));
                        }
                        if (mObj.has("match_time"))
                            m.setMatchTime(mObj.getString("match_time"));
                        // A missing issue_time gets the fixed default "99:99"; forecast and
                        // is_addbonus below default to an empty string.
                        if (mObj.has("issue_time"))
                            m.setIssueTime(mObj.getString("issue_time"));
                        else
                            m.setIssueTime("99:99");
                        if (mObj.has("forecast"))
                            m.setForecast(mObj.getString("forecast"));
                        else
                            m.setForecast("");
                        if (mObj.has("is_addbonus"))
                            m.setIsAddBonus(mObj.getString("is_addbonus"));
                        else
                            m.setIsAddBonus("");

                        if (mObj.has("match_issue"))
                            m.setMatchIssue(mObj.getString("match_issue"));
                        if (mObj.has("issue_time_desc"))
                            m.setIssueTimeDesc(mObj.getString("issue_time_desc"));

                        // A present but JSON-null spf counts as absent, so hasSpf becomes false.
                        if (mObj.has("spf") && !mObj.isNull("spf")) {
                            m.setHasSpf(true);
                            JSONObject spfObj = mObj.getJSONObject("spf");
                            if (spfObj.has("is_danguan"))
                                m.setSpfDanguan(spfObj.getInt("is_danguan"));
                            if (spfObj.has("sp")) {
                                JSONArray spfArr = spfObj.getJSONArray("sp");
                                // Index 0 fills win, 1 draw and 2 lose; entries past index 2 are
                                // ignored, and a shorter array leaves the later fields unset.
                                for (int arx_i = 0; arx_i < spfArr.length(); arx_i++) {
                                    switch (arx_i) {
                                        case 0:
                                            m.setSpfWin(spfArr.getString(0));
                                            break;
                                        case 1:
                                            m.setSpfDraw(spfArr.getString(1));
                                            break;
                                        case 2:
                                            m.setSpfLose(spfArr.getString(2));
                                            break;
                                    }
                                }
                            }

                            if (spfObj.has("change")) {
                                JSONArray chanArr = spfObj.getJSONArray("change");
                                for (int arx_i = 0; arx_i < chanArr.length(); arx_i++) {
                                    switch (arx_i) {
                                        case 0:
                                            m.setSpfWinChange(chanArr.getInt(0));
                                            break;
                                        case 1:
                                            m.setSpfDrawChange(chanArr.getInt(1));
                                            break;
                                        case 2:
                                            m.setSpfLoseChange(chanArr.getInt(2));
                                            break;
                                    }
                                }
                            }
                        } else {
                            m.setHasSpf(false);
                        }

                        // Parsed the same way as spf, with the handicap read in addition.
                        if (mObj.has("rqspf") && !mObj.isNull("rqspf")) {
                            m.setHasRqspf(true);
                            JSONObject spfObj = mObj.getJSONObject("rqspf");
                            if (spfObj.has("is_danguan"))
                                m.setRqspfDanguan(spfObj.getInt("is_danguan"));
                            if (spfObj.has("handicap"))
                                m.setHandicap(spfObj.getString("handicap"));
                            if (spfObj.has("sp")) {
                                JSONArray spfArr = spfObj.getJSONArray("sp");
                                for (int arx_i = 0; arx_i < spfArr.length(); arx_i++) {
                                    switch (arx_i) {
                                        case 0:
                                            m.setRqspfWin(spfArr.getString(0));
                                            break;
                                        case 1:
                                            m.setRqspfDraw(spfArr.getString(1));
                                            break;
                                        case 2:
                                            m.setRqspfLose(spfArr.getString(2));
                                            break;
                                    }
                                }
                            }

                            if (spfObj.has("change")) {
                                JSONArray chanArr = spfObj.getJSONArray("change");
                                for (int arx_i = 0; arx_i < chanArr.length(); arx_i++) {
                                    switch (arx_i) {
                                        case 0:
                                            m.setRqspfWinChange(chanArr.getInt(0));
                                            break;
                                        case 1:
                                            m.setRqspfDrawChange(chanArr.getInt(1));
                                            break;
                                        case 2:
                                            m.setRqspfLoseChange(chanArr.getInt(2));
                                            break;
                                    }
                                }
                            }
                        } else {
                            m.setHasRqspf(false);
                        }

                        ms.add(m);
                    }
                    AppGlobals.matchLists.add(ms);
                } else {
                    AppGlobals.matchLists.add(new ArrayList<Match>());
                }
            }
            AppGlobals.seasons.clear();
            // season_id, season_name and is_five_league are required; a missing key throws and
            // leaves AppGlobals.seasons only partly filled.
            JSONArray seasonArr = respArr.getJSONArray(1);
            for (int i = 0; i < seasonArr.length(); i++) {
                JSONObject seasonObj = seasonArr.getJSONObject(i);
                Season season = new Season();
                season.setSeasonId(seasonObj.getString("season_id"));
                season.setSeasonName(seasonObj.getString("season_name"));
                season.setIsFiveLeague(seasonObj.getInt("is_five_league"));
                // Say the filter is "12,15". Season "15" is selected and season "20" is not; with
                // showAllSeasons set, or with an empty filter, every season is selected.
                if (AppGlobals.showAllSeasons) {// 不使用筛选，全部选中
                    season.setSelected(true);
                } else {
                    if (TextUtils.isEmpty(AppGlobals.seasonFilter)) {
                        season.setSelected(true);
                    } else {
                        // The test is a substring check against the whole filter string.
                        if (AppGlobals.seasonFilter.contains(seasonObj.getString("season_id"))) {
                            season.setSelected(true);
                        } else {
                            season.setSelected(false);
                        }
                    }
                }
                AppGlobals.seasons.add(season);
            }
            // Reset once used, so a forced show-all applies to a single successful parse only.
            AppGlobals.showAllSeasons = false;
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This refresh also runs after an error or an early return, so the adapter and bottom
            // bar are recomputed from whatever lists are current.
            AppGlobals.refreshSelectedMatches();
            adapter.notifyDataSetChanged();
            pullToRefreshList.onRefreshComplete();
            // Groups are expanded again after each refresh, so every title starts open.
            expandAllGroups(matchGroups);
            updateBottomBar();
        }
    }

    /** 进行赛事筛选后按筛选条件重新加载比赛 */
    public void reloadMatches() {
        // Unlike the initial load, this request passes the current season filter; an empty result
        // makes parseMatchData fall back to the unfiltered load.
        this.queryFromServer(56, "200", AppGlobals.seasonFilter);
    }

    ///////////////////根据滑动到的开始位置，动态的展示GroupList中的内容Start/////////////////////
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // the provided position is a flat position. It needs to
        // unwrap it, first finding out what is it
        int showingGroup = 0, showingPosition = view.pointToPosition(0, 0);
        // pointToPosition(0, 0) gives the flat index of the row touching the top edge of the list,
        // or INVALID_POSITION.
        if (showingPosition != AdapterView.INVALID_POSITION) {
            long pos = expandableListView
                    .getExpandableListPosition(showingPosition);
            // and here its group and item positions inside that group
            int itemPosition = ExpandableListView.getPackedPositionChild(pos);
            showingGroup = ExpandableListView.getPackedPositionGroup(pos);
            // A packed position with no child means the top row is a group row, so its height is
            // taken as the header height.
            if (itemPosition == AdapterView.INVALID_POSITION) {// 代表当前是位于Group中
                View groupView = expandableListView.getChildAt(showingPosition
                        - expandableListView.getFirstVisiblePosition());
                groupHeaderHeight = groupView.getHeight();
            }

            if (groupHeaderHeight == 0) {
                return;
            }

            // When scrollOffset is positive, the pinned title follows the group at the top, and
            // the header is shown only if that group is expanded.
            if (scrollOffset > 0) {
                currentGroup = showingGroup;
                if (matchGroups.size() == 0)
                    return;
                groupTitle.setText(matchGroups.get(currentGroup).getTitle());
                // currentGroup was just set to showingGroup, so this test comes down to whether
                // that group is expanded.
                if (currentGroup == showingGroup
                        && expandableListView.isGroupExpanded(showingGroup)) {
                    topGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    topGroupLayout.setVisibility(View.GONE);
                }
            }

            if (scrollOffset == 0) {
                topGroupLayout.setVisibility(View.GONE);
            }

        }

        // At the very top of the list the group's own row is visible, so the floating copy is
        // hidden.
        if (firstVisibleItem == 0) {
            topGroupLayout.setVisibility(View.GONE);
        }
        if (currentGroup == -1)
            return;
        int top = computeHeaderOffset();
        // 根据下一组的位置把悬浮的组头向上推移

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topGroupLayout
                .getLayoutParams();
        // Example: with a header height of 60 and the next group's row starting at y=40, topMargin
        // is -20 and the header is pushed up by 20 px. With no other group under it, top is 60 and
        // the margin is 0.
        layoutParams.topMargin = -(groupHeaderHeight - top);
        topGroupLayout.setLayoutParams(layoutParams);

    }

    /**
     * Probes the row at y = groupHeaderHeight. If that row belongs to a group other than
     * currentGroup, returns that row's top; otherwise returns the full header height.
     */
    private int computeHeaderOffset() {
        // 悬空头部的高度
        int headerHeight = groupHeaderHeight;
        int top = headerHeight;
        // 取头部下边缘处的条目，如果它属于另一组，则返回它的Y值
        int position = expandableListView.pointToPosition(0,
                headerHeight);
        if (position != AdapterView.INVALID_POSITION) {
            long pos = expandableListView.getExpandableListPosition(position);
            int groupPosition = ExpandableListView
                    .getPackedPositionGroup(pos);
            if (groupPosition != currentGroup) {
                View viewX = expandableListView.getChildAt(position
                        - expandableListView.getFirstVisiblePosition());
                top = (viewX.getTop());
            }
        }

        return top;
    }

    ///////////////////根据滑动到的开始位置，动态的展示GroupList中的内容End/////////////////////

    private void expandAllGroups(List<MatchGroup> matchGroups) {
        // Expands indices 0 to size-1, so it assumes the adapter reports the same number of groups
        // as matchGroups.
        if (!matchGroups.isEmpty()) {
            for (int i = 0; i < matchGroups.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * Recomputes the count, the clear button colour, the hint text and canNext from
     * AppGlobals.selectedMatches; the handler and onResume call it as well as the parser.
     */
    final void updateBottomBar() {
        // 更新显示的比赛数量
        matchCountText.setText("" + AppGlobals.selectedMatches.size());
        if (AppGlobals.selectedMatches.size() > 0) {
            // 有已选择的比赛
            clearButton.setTextColor(this.getResources().getColor(
                    R.color.text666));
        } else {
            clearButton.setTextColor(Color.WHITE);
        }

        // 提示选择至少1场比赛
        // 非单关赛事选择至少2场比赛
        boolean haveFei = false;
        for (Match m : AppGlobals.selectedMatches) {
            // A single selected match with is_danguan 0 is enough to require at least two matches.
            if (m.getIsDanguan() == 0)
                haveFei = true;
        }

        if (haveFei)
            showText.setText("非单关比赛至少2场");
        else
            showText.setText("至少1场");

        // 判断是否可以进入投注页面
        if (AppGlobals.selectedMatches.size() > 0) {
            // Example: one selected match with is_danguan 0 gives canNext false with the two-match
            // tip; one match with is_danguan 1 gives canNext true.
            if (haveFei) {// 非单关赛事，需要大于两场
                if (AppGlobals.selectedMatches.size() >= 2) {
                    canNext = true;
                } else {
                    canNext = false;
                    tipText = "非单关比赛至少2场";
                }
            } else {
                canNext = true;
            }
        } else {
            canNext = false;
            tipText = "您还没有选择比赛";
        }

        if (canNext)
            nextButton.setBackgroundResource(R.drawable.yuanjiao_blue_btn);
        else
            nextButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
    }

    private void updateLastUpdatedLabel() {
        String label = formatTime(System.currentTimeMillis());
        pullToRefreshList.setLastUpdatedLabel(label);
    }

    private String formatTime(long time) {
        // A time of 0 produces an empty label instead of a date.
        return (0 == time) ? "" : DateTools.simpleDateFormat.format(new Date(time));
    }

    /**
     * The selection may have changed while the fragment was paused, so the selected matches are
     * rebuilt and the list and bottom bar are redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to the analytics agent in pairs, from onResume and
        // onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        AppGlobals.refreshSelectedMatches();
        adapter.notifyDataSetChanged();
        this.updateBottomBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shared match data in AppGlobals is cleared when this fragment is destroyed, so the next
        // instance starts from its own fresh request.
        AppGlobals.clearData();
    }

    /**
     * Keeps only a weak reference, so a pending message does not keep the fragment reachable.
     */
    static class MatchHandler extends Handler {
        WeakReference<Football_Match_Fragment> fragmentRef;

        MatchHandler(Football_Match_Fragment jczqBet) {
            this.fragmentRef = new WeakReference<Football_Match_Fragment>(jczqBet);
        }

        @Override
        public void handleMessage(Message msg) {
            Football_Match_Fragment jczqBet = fragmentRef.get();
            // The content of the message is ignored; any message triggers a bottom-bar update.
            jczqBet.updateBottomBar();
        }
    }
}
