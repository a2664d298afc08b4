/*
 * Shows basketball matches in a pull-to-refresh expandable list grouped under league titles, with
 * a sticky group header and a bottom bar that counts the picked matches. onCreateView builds the
 * views and sends the query; the reply reaches requestFinish, which rebuilds the local groups list
 * and the shared LotteryBetData.matchLists in place, then refreshes the adapter, expands every
 * group and updates the bar. The adapter gets the same two list objects and the fragment's
 * UpdateHandler, and any message on that handler calls updateBottomBar. onScroll and
 * getStickyOffset place and hide the sticky header from the rows currently on screen. The
 * selection lives in LotteryBetData, so it is refreshed on resume and cleared when the fragment is
 * destroyed.
 */
package com.belvedor.activity_fragment.betting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belvedor.adapters.BasketballMatchAdapter;
import com.belvedor.app_base.BaseFragment;
import com.belvedor.app_base.LotteryBetData;
import com.belvedor.beans.BasketballMatch;
import com.belvedor.beans.MatchGroup;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshExpandListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 篮球-选场
 */
public class Basketball_Match_Fragment extends BaseFragment implements AbsListView.OnScrollListener {
    /**
     * Used as the page key for both MobclickAgent.onPageStart in onResume and onPageEnd in
     * onPause, so the two calls are paired under one name.
     */
    private final String pageName = "Basketball_Match_Fragment";

    // 分组标题栏
    private TextView groupTitleView;

    // 扩展列表
    ExpandableListView expandListView;

    // 选择比赛的适配器
    BasketballMatchAdapter adapter;

    /**
     * 标题，比赛数组
     */
    private List<MatchGroup> groups = new ArrayList<MatchGroup>();

    // 顶部分组的高度
    private int stickyHeight;

    /**
     * 底部比赛场数
     */
    private TextView matchCountView;

    /**
     * 底部文字提示
     */
    private TextView tipView;

    /**
     * 底部的清除按钮
     */
    private Button clearButton;

    /**
     * 底部的下一步按钮
     */
    private Button nextButton;
    /**
     * 是否可点击下一步按钮
     */
    boolean canSubmit;
    /**
     * Set by updateBottomBar only on the two branches where canSubmit becomes false: no match
     * picked, or only one. It keeps its old value when canSubmit turns true.
     */
    String tipText;

    // 消息更新handler
    UpdateHandler uiHandler = new UpdateHandler(this);

    // 置顶的分组
    LinearLayout stickyHeader;

    // 当前分组
    int currentGroup = -1;

    // 滚动偏移
    int scrollOffset = 0;
    Map<Integer, Integer> positionCache = new HashMap<Integer, Integer>();
    /**
     * Wraps expandListView. requestError and parseResponse both call onRefreshComplete on it, so
     * it must exist before any server reply can arrive.
     */
    private PullToRefreshExpandListView refreshView;
    /**
     * Saved in onAttach, which runs before onCreateView, and used as the context passed to the
     * adapter in initViews.
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestFinish(JSONObject jsonObject) {
        // The base handling runs first, then the JSON body is parsed into groups and
        // LotteryBetData.matchLists.
        super.requestFinish(jsonObject);
        // 解析
        parseResponse(jsonObject);
    }

    @Override
    protected void requestError(String errorMsg) {
        super.requestError(errorMsg);
        // Only stops the refresh indicator. The groups, matchLists and adapter keep whatever they
        // held before the failed request.
        this.refreshView.onRefreshComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_football_match_select, container, false);
        initViews(v);
        initRefresh();
        // The reply arrives through requestFinish or requestError, both of which touch
        // refreshView, so this call must stay after initViews and initRefresh.
        queryFromServer(57, "201");

        return v;
    }

    private void initViews(View v) {

        // 分组标题栏
        stickyHeader = (LinearLayout) v.findViewById(R.id.topGroup);
        groupTitleView = (TextView) v.findViewById(R.id.tv_groupTitle);

        refreshView = (PullToRefreshExpandListView) v.findViewById(R.id.pullToRefreshExpandListView);
        // Load-more on scroll and on pull-up are both turned off, so pull-down refresh is the only
        // gesture left.
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullLoadEnabled(false);
        // The inner ExpandableListView gets the adapter and every listener, while the wrapper only
        // drives the refresh gesture.
        expandListView = refreshView.getRefreshableView();

        // 比赛列表
        adapter = new BasketballMatchAdapter(activity, groups, LotteryBetData.matchLists, uiHandler);
        // The adapter holds the very list objects that parseResponse clears and refills. Replacing
        // groups or LotteryBetData.matchLists with new lists would leave the adapter showing stale
        // data.
        expandListView.setAdapter(adapter);

        // 分组展开的监听
        expandListView.setOnGroupExpandListener(new MatchGroupExpandListener(this));

        // Both the expand and the collapse listener get this fragment, so they can act on its list
        // and sticky header state.
        expandListView.setOnGroupCollapseListener(new MatchGroupCollapseListener(this));

        // 分组标题栏的点击事件
        stickyHeader.setOnClickListener(new TopGroupClickListener(this));

        // 滚动监听
        expandListView.setOnScrollListener(this);

        // 清除按钮
        clearButton = (Button) v.findViewById(R.id.btnClear);
        // The listener gets this fragment rather than a copy of any view, so it reaches the
        // current fields when the button is clicked.
        clearButton.setOnClickListener(new ClearButtonClickListener(this));

        // 比赛场数
        matchCountView = (TextView) v.findViewById(R.id.tv_BetMatchSize);

        // 下注提示
        tipView = (TextView) v.findViewById(R.id.tv_showText);

        // 下一步按钮
        nextButton = (Button) v.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new NextButtonClickListener(this));

    }

    private void initRefresh() {

        // 设置时间
        updateLastUpdatedLabel();
        // The last-updated label is filled in just before the listener is set, so the refresh
        // header shows a time from the start.
        refreshView.setOnRefreshListener(new MatchRefreshListener(this));
    }

    /**
     * 解析返回数据
     */
    private void parseResponse(JSONObject response) {

        try {
            // A reply with no "code" field counts as success, the same as code 0. Any other code
            // skips parsing and shows "msg" as a toast if there is one, yet the finally block
            // still runs.
            if (!response.has("code") || response.getInt("code") == 0) {
                if (response.has("resp")) {
                    JSONArray arr = response.getJSONArray("resp");
                    // 清空原先数据
                    groups.clear();
                    // Both lists are cleared together because group i in groups must match entry i
                    // in matchLists. The loop below appends exactly one entry to each for every
                    // item.
                    LotteryBetData.matchLists.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);// 分组
                        // 分组对象
                        MatchGroup group = new MatchGroup();
                        // A group without "title" keeps its default title from the MatchGroup
                        // constructor.
                        if (item.has("title")) {
                            // 联赛信息
                            group.setTitle(item.getString("title"));
                        }
                        // The group is added even when the item has no "matches". In that case an
                        // empty list is added to matchLists for it, so both stay in step.
                        groups.add(group);
                        if (item.has("matches")) {
                            JSONArray matches = item.getJSONArray("matches");// 联赛里面的比赛数据
                            // 比赛对象
                            List<BasketballMatch> matches_ = new ArrayList<BasketballMatch>();
                            for (int j = 0; j < matches.length(); j++) {
                                JSONObject match = matches.getJSONObject(j);// 比赛信息
                                BasketballMatch matchBase = new BasketballMatch();
                                // Each field is set only when its key is present, so an absent key
                                // leaves the BasketballMatch default, apart from forecast and
                                // isAddBonus, which get "" below.
                                if (match.has("match_id")) {
                                    matchBase.setMatchId(match.getString("match_id"));
                                }
                                // 赛事名称
                                if (match.has("season_pre") && !match.isNull("season_pre")) {
                                    matchBase.setLeagueName(match.getString("season_pre"));
                                } else if (match.has("match_desc")) {
                                    matchBase.setLeagueName(match.getString("match_desc"));
                                }
                                // 主场
                                if (match.has("host_name")) {
                                    matchBase.setHostName(match.getString("host_name"));
                                }
                                // 客场
                                if (match.has("away_name")) {
                                    matchBase.setAwayName(match.getString("away_name"));
                                }
                                // 场次编号
                                if (match.has("match_sn")) {
                                    matchBase.setMatchSn(match.getString("match_sn"));
                                    // The week serial is "match_week" followed directly by
                                    // "match_sn", so "A" and "301" give "A301". getString throws
                                    // JSONException when match_week is absent, which ends the
                                    // whole parse and jumps to the catch.
                                    matchBase.setWeekSn(match.getString("match_week") + match.getString("match_sn"));
                                }
                                // 开赛时间
                                if (match.has("match_time")) {
                                    matchBase.setMatchTime(match.getString("match_time"));
                                }

                                //专家建议
                                if (match.has("forecast")) {
                                    // A missing forecast becomes an empty string instead of
                                    // staying unset.
                                    matchBase.setForecast(match.getString("forecast"));
                                } else
                                    matchBase.setForecast("");
                                //是否满足奖金优化
                                if (match.has("is_addbonus")) {
                                    matchBase.setIsAddBonus(match.getString("is_addbonus"));
                                } else
                                    matchBase.setIsAddBonus("");//缺少该字段时初始化为空字符串

                                if (match.has("match_issue")) {
                                    matchBase.setMatchIssue(match.getString("match_issue"));
                                }
                                if (match.has("issue_time_desc")) {
                                    matchBase.setIssueTimeDesc(match.getString("issue_time_desc"));
                                }
                                // The sf block counts only when the key is present and not JSON
                                // null. Its "sp" array fills at most two values, indexes 0 and 1,
                                // and extra entries are skipped by the switch. A one-element array
                                // sets only the first value.
                                if (match.has("sf") && !match.isNull("sf")) {
                                    matchBase.setHasSf(true);// 是否有SF
                                    JSONObject sf = match.getJSONObject("sf");
                                    if (sf.has("sp")) {
                                        JSONArray sp = sf.getJSONArray("sp");
                                        for (int m = 0; m < sp.length(); m++) {
                                            switch (m) {
                                                case 0:
                                                    matchBase.setSfSpFirst(sp.getString(0));
                                                    break;
                                                case 1:
                                                    matchBase.setSfSpSecond(sp.getString(1));
                                                    break;
                                            }
                                        }
                                    }
                                    if (sf.has("change")) {
                                        JSONArray change = sf.getJSONArray("change");
                                        for (int k = 0; k < change.length(); k++) {
                                            switch (k) {
                                                case 0:
                                                    // The change entries are read with getInt, so a
                                                    // value that can't be turned into an int throws
                                                    // JSONException and stops the parse.
                                                    matchBase.setSfChangeFirst(change.getInt(0));
                                                    break;
                                                case 1:
                                                    matchBase.setSfChangeSecond(change.getInt(1));
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    matchBase.setHasSf(false);
                                }
                                // Parsed like sf, with an extra "handicap" string. A missing or
                                // null rfsf marks the match as having no such option.
                                if (match.has("rfsf") && !match.isNull("rfsf")) {
                                    matchBase.setHasRfsf(true);// 是否有RFSF
                                    JSONObject rfsf = match.getJSONObject("rfsf");
                                    if (rfsf.has("handicap")) {
                                        matchBase.setHandicap(rfsf.getString("handicap"));
                                    }
                                    if (rfsf.has("sp")) {
                                        JSONArray sp = rfsf.getJSONArray("sp");
                                        for (int m = 0; m < sp.length(); m++) {
                                            switch (m) {
                                                case 0:
                                                    matchBase.setRfsfSpFirst(sp.getString(0));
                                                    break;
                                                case 1:
                                                    matchBase.setRfsfSpSecond(sp.getString(1));
                                                    break;
                                            }
                                        }
                                    }
                                    if (rfsf.has("change")) {
                                        JSONArray change = rfsf.getJSONArray("change");
                                        for (int k = 0; k < change.length(); k++) {
                                            switch (k) {
                                                case 0:
                                                    matchBase.setRfsfChangeFirst(change.getInt(0));
                                                    break;
                                                case 1:
                                                    matchBase.setRfsfChangeSecond(change.getInt(1));
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    matchBase.setHasRfsf(false);
                                }
                                // Parsed like sf, with an extra "odds" string. A missing or null
                                // dxf marks the match as having no such option.
                                if (match.has("dxf") && !match.isNull("dxf")) {
                                    matchBase.setHasDxf(true);// 是否有DXF
                                    JSONObject dxf = match.getJSONObject("dxf");
                                    if (dxf.has("odds")) {
                                        matchBase.setDxfOdds(dxf.getString("odds"));
                                    }
                                    if (dxf.has("sp")) {
                                        JSONArray sp = dxf.getJSONArray("sp");
                                        for (int m = 0; m < sp.length(); m++) {
                                            switch (m) {
                                                case 0:
                                                    matchBase.setDxfSpFirst(sp.getString(0));
                                                    break;
                                                case 1:
                                                    matchBase.setDxfSpSecond(sp.getString(1));
                                                    break;
                                            }
                                        }
                                    }
                                    if (dxf.has("change")) {
                                        JSONArray change = dxf.getJSONArray("change");
                                        for (int k = 0; k < change.length(); k++) {
                                            switch (k) {
                                                case 0:
                                                    matchBase.setDxfChangeFirst(change.getInt(0));
                                                    break;
                                                case 1:
                                                    matchBase.setDxfChangeSecond(change.getInt(1));
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    matchBase.setHasDxf(false);
                                }
                                // Matches keep the order of the server array, which is the child
                                // order in this group.
                                matches_.add(matchBase);
                            }
                            // Appended right after its group was added, so its index in matchLists
                            // equals the group's index in groups.
                            LotteryBetData.matchLists.add(matches_);
                        } else {
                            // A group with no "matches" key still gets an empty child list, which
                            // keeps the two lists aligned.
                            LotteryBetData.matchLists.add(new ArrayList<BasketballMatch>());
                        }

                    }

                }
            } else {

                if (response.has("msg")) {
                    AppTools.ToastShow(response.getString("msg"));
                }
            }
        } catch (JSONException e) {
            // The exception is only printed. Whatever groups and matches were added before the
            // failure remain in the lists.
            e.printStackTrace();
        } finally {
            // Runs after success, after an error code and after a JSONException. The shared
            // selection is recomputed before notifyDataSetChanged so the adapter draws against it,
            // and the groups are expanded after the notify so they exist when expandGroup is
            // called.
            LotteryBetData.refreshSelection();
            // 刷新列表
            adapter.notifyDataSetChanged();
            this.refreshView.onRefreshComplete();
            expandAllGroups(groups);

            // 更新底部场数
            updateBottomBar();
        }
    }

    /**
     * No work is done on state changes. The sticky header logic runs in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // This is the flat list position at the top edge, or INVALID_POSITION when no row is
        // there, e.g. while the list is empty.
        int pos = view.pointToPosition(0, 0);// 顶部位置的元素
        if (pos != AdapterView.INVALID_POSITION) {
            // The flat position is turned into a packed group/child position so the group and
            // child indexes can be read from it.
            long val = expandListView.getExpandableListPosition(pos);
            int itemPos = ExpandableListView.getPackedPositionChild(val);
            int groupPos = ExpandableListView.getPackedPositionGroup(val);

            // A child index of INVALID_POSITION means the top row is a group header. Its height
            // becomes the sticky header height, and until a header has been at the top this
            // stays 0 and the method returns early.
            if (itemPos == AdapterView.INVALID_POSITION) {
                // getChildAt takes an index among the visible children, so the flat position is
                // shifted by the first visible position. If pos is 5 and the first visible
                // position is 3, child 2 is read.
                View item = expandListView.getChildAt(pos - expandListView.getFirstVisiblePosition());
                stickyHeight = item.getHeight();
            }
            if (stickyHeight == 0) {
                return;
            }
            // While scrollOffset is positive, the group at the top edge becomes currentGroup and
            // its title is shown. The header is visible only if that group is expanded. The size
            // check guards groups.get when no data has loaded.
            if (scrollOffset > 0) {
                currentGroup = groupPos;
                if (groups.size() == 0) {
                    return;
                }
                groupTitleView.setText(groups.get(currentGroup).getTitle());
                if (currentGroup == groupPos && expandListView.isGroupExpanded(groupPos)) {
                    stickyHeader.setVisibility(View.VISIBLE);
                } else {
                    stickyHeader.setVisibility(View.GONE);
                }
            }
            // A zero offset keeps the header hidden even when a row is at the top.
            if (scrollOffset == 0) {
                stickyHeader.setVisibility(View.GONE);
            }
        }
        // With the first row on screen there is nothing to pin, so the header is hidden whatever
        // the checks above decided.
        if (firstVisibleItem == 0) {
            stickyHeader.setVisibility(View.GONE);
        }
        // currentGroup stays -1 until the positive-offset branch has run once, so the margin is
        // never set before a group has been picked.
        if (currentGroup != -1) {
            int offset = getStickyOffset();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stickyHeader.getLayoutParams();
            // The header is raised by how far the next group's row has pushed into it. With
            // stickyHeight 60 and offset 60 the margin is 0 and the header shows in full. With
            // offset 20 the margin is -40, so 40 pixels slide up out of view.
            params.topMargin = -(stickyHeight - offset);
            stickyHeader.setLayoutParams(params);
        }
    }

    /**
     * 获取title距离偏移量,自动替换
     */
    private int getStickyOffset() {
        // 初始值为当前的标题栏高度
        int offset = stickyHeight;
        // 下一个标题栏所在的位置
        int pos = expandListView.pointToPosition(0, stickyHeight);
        // The row probed lies at y = stickyHeight, just below the pinned header. If no row is
        // there, the full height is returned and the header stays in place.
        if (pos != AdapterView.INVALID_POSITION) {
            // 在切换的时候，标题移动，让他回归原始位置
            long val = expandListView.getExpandableListPosition(pos);
            int groupPos = ExpandableListView.getPackedPositionGroup(val);
            // Only a row from another group moves the header. Its top edge becomes the offset, so
            // as the next group rises from 60 to 0 the pinned header is pushed up by the same
            // amount.
            if (groupPos != currentGroup) {
                View item = expandListView.getChildAt(pos - expandListView.getFirstVisiblePosition());
                offset = item.getTop();
            }
        }
        return offset;
    }

    /**
     * 默认展开所有组
     */
    private void expandAllGroups(List<MatchGroup> datas) {
        if (!datas.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                // Groups are expanded by index, from 0 to groups.size() - 1, which relies on the
                // adapter reporting the same group count as this list.
                expandListView.expandGroup(i);
            }
        }
    }

    /**
     * 更新底部
     */
    final void updateBottomBar() {
        // Shows the number of matches in the shared selection, not just those in the current list.
        matchCountView.setText(LotteryBetData.selectedMatches.size() + "");// 所选比赛场数
        if (LotteryBetData.selectedMatches.size() > 0) {
            // The clear button text is gray when something is selected and white when nothing is.
            clearButton.setTextColor(getResources().getColor(R.color.text666)); // 灰色
        } else {
            clearButton.setTextColor(Color.WHITE);
        }

        // The tip view always shows this fixed minimum. The more specific message goes into
        // tipText instead.
        tipView.setText("至少2场");// 至少多少场
        /**
         * 设置是否能够点击下一步按钮
         */
        if (LotteryBetData.selectedMatches.size() > 0) {
            // No selection and one selection both block the next step. Two or more matches allow
            // it, so a count of 1 gives canSubmit false and a count of 2 gives true.
            if (LotteryBetData.selectedMatches.size() < 2) {// 至少2场
                canSubmit = false;
                tipText = "至少选2场比赛";
            } else
                canSubmit = true;
        } else {
            canSubmit = false;
            tipText = "您还没有选择比赛";
        }
        /**
         * 设置下一步按钮图片
         */
        if (canSubmit) {
            nextButton.setBackgroundResource(R.drawable.yuanjiao_blue_btn);
        } else {
            nextButton.setBackgroundResource(R.drawable.yuanjiao_huise_btn);
        }
    }

    /**
     * 刷新更新时间
     */
    private void updateLastUpdatedLabel() {
        // 更新时间
        String label = formatTime(System.currentTimeMillis());
        // The label is the current time formatted when the refresh header is set up.
        refreshView.setLastUpdatedLabel(label);
    }

    /**
     * 格式化时间
     */
    private String formatTime(long lastRefreshTime) {
        // Zero is treated as never refreshed and gives an empty label. Other values go through the
        // shared DateTools.simpleDateFormat.
        if (0L == lastRefreshTime) {
            return "";
        }
        return DateTools.simpleDateFormat.format(new Date(lastRefreshTime));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); // 统计页面
        // The selection and the list are rebuilt from LotteryBetData each time the page returns,
        // so the list and bottom bar match the shared state.
        LotteryBetData.refreshSelection();
        adapter.notifyDataSetChanged();
        updateBottomBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opened under the same pageName.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空选择
        LotteryBetData.clearSelection();
    }

    /**
     * 消息handler
     */
    static class UpdateHandler extends Handler {
        /**
         * A weak reference, so messages still waiting in the queue do not keep a destroyed
         * fragment in memory.
         */
        WeakReference<Basketball_Match_Fragment> fragmentRef;

        UpdateHandler(Basketball_Match_Fragment fragment) {
            fragmentRef = new WeakReference<Basketball_Match_Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            // Each message triggers a bottom bar update, whatever its content. If the fragment has
            // already been collected, the message is dropped.
            Basketball_Match_Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateBottomBar();
            }
        }
    }
}
