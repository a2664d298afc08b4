/*
 * Shows the user's bonus records from request 75, reloading the whole list on each pull down with
 * no paging. parseOrders reads the first resp element. A non-zero activity_order_list_flag means
 * the order list replaces the orders shown through BonusRecordAdapter. A zero or absent flag shows
 * the no-record view and reads an activity_join block instead: its status text goes on the go
 * button, and its URLs, login flag, title and description are kept for goActivityClick.
 * goActivityClick passes them to the web view screen.
 */
package com.belvedor.activity.betting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapter.BonusRecordAdapter;
import com.belvedor.activity.main.WebView_Focus_Activity;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.BonusRecord;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Football_AddBonus_Record_Activity extends BaseBackActivity {

    /**
     * Page key used by both the start and end analytics calls.
     */
    private final String pageName = "Football_AddBonus_Record_Activity";

    private ListView listView;
    private BonusRecordAdapter adapter;
    private PullToRefreshListView pullRefreshList;

    private LinearLayout noRecordLayout;
    private Button goButton;

    String loginToken;
    /**
     * Set only by a response whose flag is 0. Until such a response arrives they stay null, and
     * goActivityClick sends them as null extras.
     */
    private String shareUrl, webViewUrl, title, describe;
    /**
     * The is_login value from activity_join, forwarded unchanged as the "is_login" extra.
     */
    private int loginState;
    /**
     * Cleared and refilled by each list response, and shown through the adapter built on it.
     */
    private List<BonusRecord> orders = new ArrayList<BonusRecord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bonus_record);

        // The views and adapter are set up before the token is read and the first request is sent.
        initViews();
        SharedPreferences sp = getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
        loginToken = sp.getString("loginToken", "");

        queryFromServer(75, loginToken);
    }

    private void initViews(){
        TextView headTitle = (TextView)findViewById(R.id.activity_title);
        headTitle.setText("加奖记录");

        noRecordLayout = (LinearLayout)findViewById(R.id.ll_noRecord);
        goButton = (Button)findViewById(R.id.btn_go);

        pullRefreshList = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        // Both kinds of loading more are off, so the empty pull-up callback has no trigger and the
        // list never pages.
        pullRefreshList.setScrollLoadEnabled(false);
        pullRefreshList.setPullLoadEnabled(false);
        listView = pullRefreshList.getRefreshableView();

        adapter = new BonusRecordAdapter(this, orders);
        listView.setAdapter(adapter);

        // The last-updated label is set once at setup only.
        updateRefreshTime();
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down sends the same request as onCreate. There is no check for a request
                // already pending.
                queryFromServer(75, loginToken);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void requestFinish(JSONObject jsonResult) {
        super.requestFinish(jsonResult);
        parseOrders(jsonResult);
    }

    @Override
    protected void requestError(String reasons){
        super.requestError(reasons);
        // Only the pull-down indicator is stopped, since pull-up loading is disabled.
        pullRefreshList.onPullDownRefreshComplete();
    }

    private void parseOrders(JSONObject jsonObject){
        try {
            // Failure means a code that is present and non-zero. A response without code is
            // treated as success.
            if(jsonObject.has("code") && jsonObject.getInt("code") != 0){
                if (jsonObject.has("msg")) {
                    String msg = jsonObject.getString("msg");
                    AppTools.ToastShow(msg);
                }
            }else {
                if(jsonObject.has("resp")){
                    JSONArray jsonArray = jsonObject.getJSONArray("resp");
                    // An empty resp array hides the no-record view and leaves the current orders
                    // untouched.
                    if(jsonArray.length() != 0){
                        JSONObject respObject = jsonArray.getJSONObject(0);

                        // An absent flag keeps the default 0, so the response is handled as "no
                        // data" and must then carry activity_join.
                        int orderListFlag = 0;
                        if(respObject.has("activity_order_list_flag")){
                            orderListFlag = respObject.getInt("activity_order_list_flag");
                        }

                        // This branch does not clear orders, so rows from an earlier list response
                        // remain in the adapter while the no-record view is shown.
                        if(orderListFlag == 0){
                            //no data
                            noRecordLayout.setVisibility(View.VISIBLE);
                            // Each of the six keys is required. A missing key throws, and values
                            // read before it keep their new state while later fields keep their
                            // old ones.
                            JSONObject object = respObject.getJSONObject("activity_join");
                            //active_status_msg， h5_url， share_url， is_login， title， desc
                            goButton.setText(object.getString("active_status_msg"));
                            webViewUrl = object.getString("h5_url");
                            shareUrl = object.getString("share_url");
                            loginState = object.getInt("is_login");
                            title = object.getString("title");
                            describe = object.getString("desc");

                        }else {
                            noRecordLayout.setVisibility(View.GONE);

                            // The list is cleared before parsing. A failing entry, for example one
                            // without order_id, leaves only the entries before it.
                            orders.clear();
                            JSONArray array = respObject.getJSONArray("activity_order_list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                BonusRecord bonusRecord = new BonusRecord();
                                //date:时间；activity_name:活动类型；status:活动状态；order_id:订单编号；active_status:活动状态码
                                bonusRecord.setDate(object.getString("date"));    //日期
                                bonusRecord.setActivityName(object.getString("activity_name"));    //标题
                                bonusRecord.setStatus(object.getString("status"));   //状态
                                bonusRecord.setOrderId(object.getString("order_id")); //order_id
                                // active_status is read as an int, unlike the string fields above,
                                // so a non-numeric value throws.
                                bonusRecord.setActiveStatus(object.getInt("active_status"));
                                orders.add(bonusRecord);
                            }
                        }

                    }else {
                        noRecordLayout.setVisibility(View.GONE);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // This runs after every parsed reply, including error codes and parse failures, so the
            // adapter refreshes and the indicator stops either way.
            adapter.notifyDataSetChanged();
            pullRefreshList.onPullDownRefreshComplete();
        }
    }

    /**
     * Opens the web view with the values stored from the last no-data response, plus betAction set
     * to 1.
     */
    public void goActivityClick(View view){

        Intent intent = new Intent(this, WebView_Focus_Activity.class);
        intent.putExtra("webViewUrl", webViewUrl);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("is_login", loginState);
        intent.putExtra("title", title);
        intent.putExtra("describe", describe);
        intent.putExtra("betAction", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start precedes onResume, mirrored by page end before pause in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * Shows the current time, formatted by the shared DateTools formatter, as the last-updated
     * label.
     */
    final void updateRefreshTime() {
        String lastUpdatedLabel = formatTime(System.currentTimeMillis());
        pullRefreshList.setLastUpdatedLabel(lastUpdatedLabel);
    }

    private String formatTime(long time) {
        // Zero yields an empty label. The caller passes the current time, so this branch is not
        // reached from updateRefreshTime.
        if (0L == time) {
            return "";
        }

        return DateTools.simpleDateFormat.format(new Date(time));
    }
}
