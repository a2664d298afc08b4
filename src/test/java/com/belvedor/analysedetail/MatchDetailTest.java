/*
 * Tests DataAnalyse_Detail_Activity2, opened from a row of the 4101 season fixtures built in
 * setUp. Matches are picked by status: 4 for the full page, 1 to 3 for timed refreshing, and 0 for
 * the odds view. Shown values are checked against the server's own reply to request 48, fetched
 * again through ask. The reply helper feeds crafted JSON straight into the page's private
 * requestFinish to test empty sections and error codes. refreshesWithinAMinute shows the loading
 * placeholder and counts a refresh when it is hidden again.
 */
package com.belvedor.analysedetail;

import static com.belvedor.analysedetail.DetailFlow.ask;
import static com.belvedor.analysedetail.DetailFlow.idleFor;
import static com.belvedor.analysedetail.DetailFlow.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Activity2;
import com.belvedor.activity.analyse.SeasonMatch_Forecast_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.views.caiqr_view.CircularProgressDrawable;
import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The match analysis page (request 48): finished, live and coming matches, empty sections, errors. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest {

    private SeasonMatch_Forecast_Activity season;

    @Before
    public void setUp() throws Exception {
        // Robolectric drops the main looper's messages between tests, the frame message of the
        // rings' animator included; its list of running animations has to go with it.
        ValueAnimator.clearAllAnimations();
        TestSupport.startServer();
        // A fresh season screen for each test gives openDetail a loaded list to pick from.
        season = DetailFlow.openSeason("4101", "英超");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int id) {
        return ((ListView) a.findViewById(id)).getAdapter().getCount();
    }

    private static float progress(Activity a, int id) {
        return ((CircularProgressDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getProgress();
    }

    /** Whether a timed refresh answers within the next minute: it hides the placeholder again. */
    private static boolean refreshesWithinAMinute(Activity a) throws Exception {
        View placeholder = a.findViewById(R.id.lay_nullList);
        // The placeholder is shown by hand, so a later reply can be seen by its going back to
        // GONE.
        placeholder.setVisibility(View.VISIBLE);
        // 61 s of looper time fires any timer set for a minute, whose request then runs on a pool
        // thread.
        idleFor(61000);
        // Allows up to 2 s of real time for that reply, running due messages every 20 ms.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idleFor(0);
            if (placeholder.getVisibility() == View.GONE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void finishedMatchShowsEverySectionAndStopsRefreshing() throws Exception {
        DataAnalyse_Detail_Activity2 d = openDetail(season, b -> b.getMatch_status() == 4).get();
        // getIntentBean is read as the row that was tapped. Its match id fetches the same reply
        // the page received.
        JC_Result_Bean info = AppApplication.getApp().getIntentBean();
        JSONObject all = ask(48, info.getMatch_id()).getJSONArray("resp").getJSONObject(0);

        assertEquals(info.getHost_name() + " VS " + info.getAway_name(), text(d, R.id.tv_activityTitle));
        assertEquals(info.getHost_score() + " - " + info.getAway_score(), text(d, R.id.tv_VS));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_ChangeBtn).getVisibility());
        int host = Integer.parseInt(info.getHost_score()), away = Integer.parseInt(info.getAway_score());
        // The result view is chosen from the scores, e.g. 2 - 1 picks tv_sheng, 1 - 1 tv_ping and
        // 0 - 2 tv_fu. That view must be coloured matchGoneRed.
        int won = host > away ? R.id.tv_sheng : host == away ? R.id.tv_ping : R.id.tv_fu;
        assertEquals(d.getResources().getColor(R.color.matchGoneRed), ((TextView) d.findViewById(won)).getCurrentTextColor());

        // standings: header + 总 + 主 (host), header + 总 + 客 (away)
        assertEquals(3, rows(d, R.id.lv_jiFenHost));
        assertEquals(3, rows(d, R.id.lv_jiFenAway));
        assertEquals(all.getJSONObject("board").getString("host_title"), text(d, R.id.tv_HostTitle));
        JSONObject future = all.getJSONObject("future");
        // One row for each side that has future fixtures, so 0 to 2 rows.
        assertEquals((future.getJSONArray("host_future").length() > 0 ? 1 : 0)
                + (future.getJSONArray("away_future").length() > 0 ? 1 : 0), rows(d, R.id.lv_futureMatch));
        JSONObject basic = all.getJSONObject("basic");
        int meetings = basic.getJSONArray("vs").length();
        if (meetings > 0) {
            assertEquals("[近" + meetings + "场", text(d, R.id.tv_jiaoZhanCount));
        }
        // Recent-form lists are capped at 3 rows per side, and match events at 4 below.
        assertEquals(Math.min(3, basic.getJSONArray("host").length()), rows(d, R.id.lv_ZhanJiHost));
        assertEquals(Math.min(3, basic.getJSONArray("away").length()), rows(d, R.id.lv_ZhanJiAway));
        int events = all.getJSONObject("info").getJSONArray("match_details").length();
        assertEquals(Math.min(4, events), rows(d, R.id.lv_MatchEvent));

        // the three rings run up to their share of the maximum
        idleFor(3000);
        // Each ring's progress is value over max as floats, e.g. 30 of 120 gives 0.25. The check
        // allows 0.01, after 3 s of looper time for the animation.
        JSONObject big = all.getJSONObject("big_data");
        assertEquals(big.getInt("data_numbers") * 1f / big.getInt("data_max_numbers"), progress(d, R.id.iv_shuJu), 0.01f);
        assertEquals(big.getInt("data_models") * 1f / big.getInt("data_max_models"), progress(d, R.id.iv_moXing), 0.01f);
        assertEquals(big.getInt("data_changes") * 1f / big.getInt("data_max_changes"), progress(d, R.id.iv_bianHua), 0.01f);

        // the tabs
        d.findViewById(R.id.btn_bisaishuju).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bisaishuju).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_saiqianfenxi).getVisibility());
        // The match data tab lists 10 statistics rows.
        assertEquals(10, rows(d, R.id.listView_tongji));
        d.findViewById(R.id.btn_saiqianfenxi).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_saiqianfenxi).getVisibility());

        // A status-4 match must not be refreshed by the minute timer.
        assertTrue(!refreshesWithinAMinute(d));
    }

    @Test
    public void liveMatchRefreshesEveryMinuteWhileShown() throws Exception {
        ActivityController<DataAnalyse_Detail_Activity2> c =
                openDetail(season, b -> b.getMatch_status() > 0 && b.getMatch_status() < 4);
        DataAnalyse_Detail_Activity2 d = c.get();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_ChangeBtn).getVisibility());
        assertTrue(text(d, R.id.tv_VS).contains(" - "));
        assertTrue(refreshesWithinAMinute(d));
        // Once the page is paused, the minute timer must no longer bring a reply.
        c.pause();
        assertTrue(!refreshesWithinAMinute(d));
    }

    @Test
    public void comingMatchShowsOddsAndForecastWithoutTabs() throws Exception {
        DataAnalyse_Detail_Activity2 d = openDetail(season, b -> b.getMatch_status() == 0).get();
        JC_Result_Bean info = AppApplication.getApp().getIntentBean();
        // Status 0 hides the tab buttons and shows labelled odds in the result slots.
        assertEquals(View.GONE, d.findViewById(R.id.ll_ChangeBtn).getVisibility());
        assertEquals("VS", text(d, R.id.tv_VS));
        assertEquals("主胜" + info.getOdds_SPF_S(), text(d, R.id.tv_sheng));
        assertEquals("平局" + info.getOdds_SPF_P(), text(d, R.id.tv_ping));
    }

    @Test
    public void emptySectionsAreHidden() throws Exception {
        DataAnalyse_Detail_Activity2 d = openDetail(season, b -> b.getMatch_status() == 4).get();
        JSONObject all = new JSONObject()
                .put("board", new JSONObject().put("host_title", "").put("away_title", "")
                        .put("host_team", new JSONObject()).put("away_team", new JSONObject()))
                .put("future", new JSONObject().put("host_future", new JSONArray()).put("away_future", new JSONArray()))
                .put("basic", new JSONObject().put("vs", new JSONArray()).put("host", new JSONArray()).put("away", new JSONArray()));
        // Sections given empty arrays must hide their blocks, leave zero rows and show a zero
        // count.
        reply(d, new JSONObject().put("code", 0).put("resp", new JSONArray().put(all)));
        assertEquals(View.GONE, d.findViewById(R.id.ll_JiFenData).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_future).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_JiaoZhan).getVisibility());
        assertEquals(0, rows(d, R.id.lv_ZhanJiHost));
        assertEquals("[近0场", text(d, R.id.tv_hostCount));
    }

    @Test
    public void errorReplyShowsTheServersMessage() throws Exception {
        DataAnalyse_Detail_Activity2 d = openDetail(season, b -> true).get();
        // A non-zero code must show msg as a toast.
        reply(d, new JSONObject().put("code", 3).put("msg", "比赛不存在"));
        assertEquals("比赛不存在", ShadowToast.getTextOfLatestToast());
    }

    private static void reply(DataAnalyse_Detail_Activity2 d, JSONObject json) throws Exception {
        // requestFinish is private, so reflection calls it directly on the test thread, bypassing
        // the network entirely.
        Method finish = DataAnalyse_Detail_Activity2.class.getDeclaredMethod("requestFinish", JSONObject.class);
        finish.setAccessible(true);
        finish.invoke(d, json);
    }
}
