/*
 * Helpers that reach the match detail screen the way the UI does. openList builds a fixtures
 * screen from an intent carrying key_id and key_name extras and waits for its first reply. rows
 * digs the match adapter out of the header-wrapped list inside the pull view. openDetail clicks a
 * match row in that adapter and builds DataAnalyse_Detail_Activity2 from the intent the click
 * started. ask sends a raw request through SendServerRequestUtil so tests can compare a screen
 * with the server's data. All waiting runs through TestSupport.waitUntil on the main looper.
 */
package com.belvedor.analysedetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Activity2;
import com.belvedor.activity.analyse.SeasonMatch_Forecast_Activity;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Date;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.Predicate;

/** The way into the match detail as a user takes it: a league's fixtures, then a match row. */
final class DetailFlow {

    private DetailFlow() {
    }

    /**
     * Advances the main looper's clock, so delayed messages falling due within that time run.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the screen's loading placeholder is gone, i.e. its first reply was shown. */
    static void waitLoaded(Activity a) {
        // Relies on the screen hiding lay_nullList once data is shown. If no reply comes, this
        // fails after TestSupport's 10 s limit.
        TestSupport.waitUntil(() -> a.findViewById(R.id.lay_nullList).getVisibility() == View.GONE);
    }

    static <T extends Activity> T openList(Class<T> cls, String key, String id, String name) {
        // Example: key "season" with id "4101" puts extras named season_id and season_name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra(key + "_id", id).putExtra(key + "_name", name);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets posted startup work run before waiting on the network reply.
        idleFor(200);
        waitLoaded(a);
        return a;
    }

    static SeasonMatch_Forecast_Activity openSeason(String id, String name) {
        return openList(SeasonMatch_Forecast_Activity.class, "season", id, name);
    }

    static PullToRefreshPinnedSectionListView pull(Activity a) {
        return (PullToRefreshPinnedSectionListView) a.findViewById(R.id.pullToRefreshPinnedSectionListView);
    }

    static ListView list(Activity a) {
        return pull(a).getRefreshableView();
    }

    static ListViewAdapter_MatchList_Football_Date rows(Activity a) {
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added, so the match adapter is unwrapped from it.
        return (ListViewAdapter_MatchList_Football_Date) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    /** Taps the first match row that passes and builds the detail page it starts. */
    static ActivityController<DataAnalyse_Detail_Activity2> openDetail(Activity listScreen, Predicate<JC_Result_Bean> which) {
        ListViewAdapter_MatchList_Football_Date rows = rows(listScreen);
        for (int i = 0; i < rows.getCount(); i++) {
            JC_Result_Bean bean = rows.getItem(i);
            // Pinned type 0 marks a match row; type 1 rows are day headers and are never tapped.
            if (bean.getShowPinndeType() == 0 && which.test(bean)) {
                // A fresh row view is built outside the list just to click its ll_pinned_bottom
                // part. The shadow then hands back the intent that click started.
                rows.getView(i, null, list(listScreen)).findViewById(R.id.ll_pinned_bottom).performClick();
                Intent next = shadowOf(listScreen).getNextStartedActivity();
                ActivityController<DataAnalyse_Detail_Activity2> c =
                        Robolectric.buildActivity(DataAnalyse_Detail_Activity2.class, next).setup();
                waitLoaded(c.get());
                return c;
            }
        }
        throw new AssertionError("no such match in the list");
    }

    /** Builds the screen the given one started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The server's reply to one request, sent through the app's request path. */
    static JSONObject ask(int api, String... params) {
        // A one-slot array lets the anonymous listener store the reply that the lambda below
        // polls.
        JSONObject[] reply = new JSONObject[1];
        SendServerRequestUtil.sendHttpRequest(api, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                reply[0] = jsonObject;
            }

            @Override
            public void onError(String errorMessage) {
                // An error becomes an assertion failure instead of leaving the reply null.
                throw new AssertionError(errorMessage);
            }
        }, params);
        TestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }
}
