/*
 * Shows the user's flow records as a list grouped under section title rows, loaded page by page
 * from request 74. Each response arrives through requestFinish and goes to parseFlows, which fills
 * the records list, notifies FlowsAdapter, stops the refresh indicators and toggles the
 * empty-state view. A pull down reloads the first page. Scrolling for more sends the lastDay
 * cursor from the previous response, and the firstPage flag decides whether that response replaces
 * or extends the list. Analytics page tracking starts in onResume and ends in onPause under
 * pageName.
 */
package com.belvedor.activity.betting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.FlowsAdapter;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.FlowRecord;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flows_Record_Activity extends BaseBackActivity {

    /**
     * Page key given to both MobclickAgent.onPageStart and onPageEnd, so both calls report the
     * same page.
     */
    private final String pageName = "Flows_Record_Activity";

    private PinnedSectionListView listView;
    private FlowsAdapter adapter;

    PullToRefreshPinnedSectionListView pullRefreshList;
    private LinearLayout noRecordLayout;
    private LinearLayout nullListLayout;

    /**
     * Holds title rows (type 1) and flow rows (type 0) in display order. parseFlows changes this
     * same list object in place and then calls notifyDataSetChanged on the adapter built from it.
     */
    private List<FlowRecord> records = new ArrayList<FlowRecord>();

    /**
     * Read once in onCreate from the "appSaveFile" preferences, or empty if absent, and sent with
     * every request.
     */
    String loginToken;
    /**
     * While true, each successful response clears records before adding rows. onPullUpToRefresh
     * sets it false when lastDay is non-empty, and responses append until a pull down.
     * The pulls send nothing while a reply is pending, so it can't change under that reply.
     */
    boolean firstPage = true;
    /**
     * Paging cursor copied from get_last_day in the last successful response. Empty means no
     * further page, which drives both setHasMoreData and the form of the pull-up request.
     */
    String lastDay = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_flows_record);

        // The token is read before the first request, so onCreate's query and every later pull use
        // the same value.
        SharedPreferences sp = getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
        loginToken = sp.getString("loginToken", "");
        // initViews must run before setupRefresh, which uses pullRefreshList. The first query goes
        // out only after the listener and adapter exist.
        initViews();

        setupRefresh();
        queryFromServer(74, loginToken);
    }

    @Override
    protected void requestFinish(JSONObject jsonResult) {
        super.requestFinish(jsonResult);
        // Only request 74 is sent from this screen, so every finished response is parsed as a flow
        // page.
        parseFlows(jsonResult);
    }

    @Override
    protected void requestError(String reasons){
        super.requestError(reasons);
        // Both refresh indicators are stopped. Rows and empty-state views keep their previous
        // state.
        pullRefreshList.onPullDownRefreshComplete();
        pullRefreshList.onPullUpRefreshComplete();
    }

    private void initViews(){

        TextView headTitle = (TextView)findViewById(R.id.activity_title);
        headTitle.setText("流水记录");

        pullRefreshList = (PullToRefreshPinnedSectionListView)findViewById(R.id.pullToRefreshPinnedSectionListView);
        // Loading more is enabled for scrolling and disabled for the pull-up gesture. The pull-up
        // callback therefore fires only from the scroll path.
        pullRefreshList.setScrollLoadEnabled(true);
        pullRefreshList.setPullLoadEnabled(false);
        listView = pullRefreshList.getRefreshableView();
        listView.setShadowVisible(false);

        adapter = new FlowsAdapter(this, records);
        // The empty header is added before setAdapter, which older ListView versions require. It
        // also shifts list positions by one relative to the adapter.
        View headView = new View(this);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);

        noRecordLayout = (LinearLayout)findViewById(R.id.ll_noRecord);
        nullListLayout = (LinearLayout)findViewById(R.id.lay_nullList);
        // The null-list view starts hidden and is hidden again after every response.
        nullListLayout.setVisibility(View.GONE);
    }

    private void setupRefresh() {
        // The last-updated label is set once here and is not refreshed by later loads.
        updateRefreshTime();

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                //下拉刷新
                if (isRequestPending()) {
                    pullRefreshList.onPullDownRefreshComplete();
                    return;
                }
                firstPage = true;
                queryFromServer(74, loginToken);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                //上拉加载更多
                if (isRequestPending()) {
                    pullRefreshList.onPullUpRefreshComplete();
                    return;
                }
                // With a cursor, the next page is requested and appended. Without one, the request
                // carries no day, as on first load, and firstPage keeps its current value.
                if(!TextUtils.isEmpty(lastDay)){
                    firstPage = false;
                    queryFromServer(74, loginToken, lastDay);
                }else {
                    queryFromServer(74, loginToken);
                }
            }
        });
    }

    private void parseFlows(JSONObject jsonResult){
        try{
            // A response fails only when it has a non-zero code. A response with no code field is
            // parsed as success, for example {"resp":[...]}.
            if(jsonResult.has("code") && jsonResult.getInt("code") != 0){
                //错误码不为0则为失败
                if (jsonResult.has("msg")) {
                    AppTools.ToastShow(jsonResult.getString("msg"));
                }
            }else{
                //正确返回
                if(jsonResult.has("resp")){
                    // Only the first element of resp is read. An empty resp array throws here,
                    // which skips the rest and leaves the list unchanged, but finally still runs.
                    JSONObject jsonObject = jsonResult.getJSONArray("resp").getJSONObject(0);

                    // Rows are cleared only after resp is found, so an error response keeps the
                    // rows already shown.
                    if(firstPage){
                        records.clear();
                    }

                    // The isNull check matters because getString on a JSON null yields the text
                    // "null". That text would be taken as a non-empty cursor.
                    if (jsonObject.has("get_last_day") && !jsonObject.isNull("get_last_day")) {
                        lastDay = jsonObject.getString("get_last_day");
                    }else {
                        lastDay = "";
                    }

                    if (jsonObject.has("result_list")) {
                        JSONArray flowsArray = jsonObject.getJSONArray("result_list");
                        // Each group adds one title row and then its flow rows. For example,
                        // groups with 3 and 1 flows add 2 + 4 = 6 rows.
                        for(int i=0; i<flowsArray.length(); i++){
                            JSONObject key = flowsArray.getJSONObject(i);
                            FlowRecord record = new FlowRecord();
                            // 1 marks a section title row
                            record.setType(1);
                            if(key.has("title"))
                                record.setTitle(key.getString("title"));
                            records.add(record);

                            if (key.has("flows")) {
                                JSONArray recordArray = key.getJSONArray("flows");
                                for(int j=0; j<recordArray.length(); j++){
                                    JSONObject value = recordArray.getJSONObject(j);
                                    FlowRecord flowRecord = new FlowRecord();
                                    // 0 marks a flow entry row
                                    flowRecord.setType(0);
                                    // Each field is copied only when its key is present. An absent
                                    // key leaves that FlowRecord field unset.
                                    if(value.has("flow_id"))
                                        flowRecord.setFlowId(value.getString("flow_id"));
                                    if(value.has("type_name"))
                                        flowRecord.setTypeName(value.getString("type_name"));
                                    if(value.has("amount"))
                                        flowRecord.setAmount(value.getString("amount"));
                                    if(value.has("times"))
                                        flowRecord.setTimes(value.getString("times"));
                                    if(value.has("create_date"))
                                        flowRecord.setCreateDate(value.getString("create_date"));
                                    if(value.has("create_date"))
                                        flowRecord.setCreateDate(value.getString("create_date"));
                                    if(value.has("memo"))
                                        flowRecord.setMemo(value.getString("memo"));
                                    records.add(flowRecord);
                                }
                            }
                        }

                    }

                }
            }
        }catch(JSONException e){
            // A failure midway keeps every row added before it, including a group that is only
            // partly read.
            e.printStackTrace();
        }finally {
            // The finally block runs for error codes, successes and parse failures alike, so both
            // indicators always stop after a reply.
            adapter.notifyDataSetChanged();
            nullListLayout.setVisibility(View.GONE);
            pullRefreshList.onPullDownRefreshComplete();
            pullRefreshList.onPullUpRefreshComplete();

            // A first page read again may have more pages after all.
            pullRefreshList.setHasMoreData(!TextUtils.isEmpty(lastDay));

            // Emptiness is judged on the whole list, not this response. An appended page with no
            // rows keeps the earlier rows visible.
            if(records.isEmpty()){
                noRecordLayout.setVisibility(View.VISIBLE);
            }else{
                noRecordLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public with a single View parameter, the signature a layout onClick attribute needs. It
     * opens the match select screen with the left-slide animation pair.
     */
    public void noRecordClick(View view){

        Intent intent = new Intent(this, Football_Match_Select_Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Opens the bonus record screen and slides it in from the right.
     */
    public void addBonusRecordClick(View view){
        Intent intent = new Intent(this, Football_AddBonus_Record_Activity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Formats the current time with the shared DateTools formatter and shows it as the list's
     * last-updated label.
     */
    final void updateRefreshTime() {
        String lastUpdatedLabel = formatTime(System.currentTimeMillis());
        pullRefreshList.setLastUpdatedLabel(lastUpdatedLabel);
    }

    private String formatTime(long time) {
        // A zero time yields an empty label. currentTimeMillis is never zero, so updateRefreshTime
        // always gets a formatted date.
        if (0L == time) {
            return "";
        }

        return DateTools.simpleDateFormat.format(new Date(time));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start comes before onResume, and onPause mirrors this with page end before pause.
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
