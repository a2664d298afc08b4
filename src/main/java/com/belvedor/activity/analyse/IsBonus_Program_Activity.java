/*
 * Lists programs fetched with request 106 inside a pull-to-refresh pinned-section list. The first
 * request goes out during view setup, and later ones go out two seconds after each pull-down. On
 * success, requestFinish refills the shared program list in place. Whatever the outcome, the
 * adapter is refreshed, the empty layout is shown or hidden, and the refresh indicator is closed.
 * requestError also closes the indicator, so it never stays spinning.
 */
package com.belvedor.activity.analyse;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.adapters.ProgramMakeAdapter;
import com.belvedor.app_base.BaseBackActivity;
import com.belvedor.beans.ProgramBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.PinnedSectionListView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase.OnRefreshListener;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-to-refresh list of programs from request 106. Load-more is disabled, and each response
 * replaces the whole list.
 */
public class IsBonus_Program_Activity extends BaseBackActivity {

    private final String pageName = "IsBonus_Program_Activity";

    LinearLayout emptyLayout;
    private PinnedSectionListView listView;
    private String title;
    /**
     * The adapter holds this same list instance, so parsePrograms clears and refills it rather
     * than assigning a new list.
     */
    private List<ProgramBean> programs = new ArrayList<ProgramBean>();
    private ProgramMakeAdapter adapter;
    private PullToRefreshPinnedSectionListView refreshList;

    @Override
    protected void requestFinish(JSONObject response) {
        super.requestFinish(response);
        parsePrograms(response);
    }

    @Override
    protected void requestError(String errorMessage) {
        super.requestError(errorMessage);
        // Without this call, a failed request would leave the pull-down indicator running.
        refreshList.onPullDownRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_plan);
        // Read before initViews, which puts it into the title view.
        title = getIntent().getStringExtra("title");
        initViews();
        setupRefresh();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.activity_title);
        titleText.setText(title);
        emptyLayout = (LinearLayout) findViewById(R.id.lay_nullList);
        refreshList = (PullToRefreshPinnedSectionListView) findViewById(R.id.pullToRefreshPinnedSectionListView);
        refreshList.setScrollLoadEnabled(false);
        refreshList.setPullLoadEnabled(false);
        listView = refreshList.getRefreshableView();
        listView.setShadowVisible(false);
        adapter = new ProgramMakeAdapter(IsBonus_Program_Activity.this, programs);
        listView.setAdapter(adapter);
        queryFromServer(106);
        // The tap-to-retry handler on the empty layout is attached only when there is no
        // connection at creation time.
        if (!AppTools.isConnectInternet()) {
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queryFromServer(106);
                }
            });
        }
    }

    private void setupRefresh() {
        // Shows the refreshing state at start to match the request already sent in initViews.
        // parsePrograms or requestError later closes it.
        refreshList.doPullRefreshing(true, 500L);
        updateRefreshTime();
        refreshList.setOnRefreshListener(new OnRefreshListener<PinnedSectionListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                updateRefreshTime();
                // The Handler is created on the UI thread, so the delayed request runs there two
                // seconds after the pull.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        queryFromServer(106);
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
            }
        });
    }

    private void parsePrograms(JSONObject response) {
        try {
            if (response.has("code") && response.getInt("code") != 0) {
                if (response.has("msg")) {
                    String msg = response.getString("msg");
                    AppTools.ToastShow(msg);
                }
            } else if (response.has("resp")) {
                JSONArray array = response.getJSONArray("resp");
                // The list is cleared only when a resp array arrives. An error code or a reply
                // without resp keeps the old rows.
                programs.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    ProgramBean bean = new ProgramBean();
                    bean.setProgram_id(json.getString("program_id"));
                    bean.setStatus(json.getInt("status"));
                    bean.setProgramMoney(json.getString("money"));
                    bean.setMultiple(json.getString("earnings"));
                    bean.setProgramForecast(json.getInt("belvedor_index"));
                    bean.setJsonObject(json);
                    // Every item gets pinned type 0.
                    bean.setShowPinndeType(0);
                    programs.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // This runs on every path. If an item fails to parse, the rows added before it stay,
            // and the empty layout appears only when the list is empty.
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(programs.isEmpty() ? View.VISIBLE : View.GONE);
            refreshList.onPullDownRefreshComplete();
        }
    }

    private String formatTime(long lastTime) {
        // A time of 0 gives an empty label. updateRefreshTime always passes the current time, so
        // it gets a formatted date.
        return 0 == lastTime ? "" : DateTools.simpleDateFormat.format(new Date(lastTime));
    }

    final void updateRefreshTime() {
        String label = formatTime(System.currentTimeMillis());
        refreshList.setLastUpdatedLabel(label);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

}
