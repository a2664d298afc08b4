/*
 * Robolectric tests that open a season's match detail screen and tap each analysis section on it.
 * Each test then checks the sub-page that opens against the JSON the detail screen stored on
 * AppApplication. setUp starts the local test server and opens a season screen, and both tests
 * open detail screens from that season. openDetail picks the first match that passes a status
 * predicate, and follow resolves the activity the detail screen started next. The row counts on
 * the sub-pages are compared with array lengths read back from the application object, so each
 * check only holds once the detail screen has filled those arrays.
 */
package com.belvedor.analysedetail;

import static com.belvedor.analysedetail.DetailFlow.follow;
import static com.belvedor.analysedetail.DetailFlow.idleFor;
import static com.belvedor.analysedetail.DetailFlow.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.Big_Data_Analyse_Detail_Activity;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Activity2;
import com.belvedor.activity.analyse.EventLineDetail_Activity;
import com.belvedor.activity.analyse.FutrueMatch_Detail_Activity;
import com.belvedor.activity.analyse.JiFenMatch_Detail_Activity;
import com.belvedor.activity.analyse.JiaoZhan_Detail_Activity;
import com.belvedor.activity.analyse.TeamZhanJi_Detail_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.MatchAgainstBean;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail pages opened from the analysis page, fed by what it stored on AppApplication. */
@RunWith(RobolectricTestRunner.class)
public class SubScreensTest {

    /**
     * Season screen for season id "4101", built again before every test; detail screens are opened
     * from it.
     */
    private Activity season;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        season = DetailFlow.openSeason("4101", "英超");
    }

    /**
     * Returns null when the list has no adapter yet; the meetings check below relies on that.
     */
    private static ListAdapter adapter(Activity a, int id) {
        return ((ListView) a.findViewById(id)).getAdapter();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsOpenTheirDetailPages() throws Exception {
        // Status 4 is the value these tests treat as a finished match, so every section has full
        // data.
        DataAnalyse_Detail_Activity2 d = openDetail(season, b -> b.getMatch_status() == 4).get();
        AppApplication app = AppApplication.getApp();
        JC_Result_Bean info = app.getIntentBean();

        d.bigDataClick(null);
        Activity big = follow(d, Big_Data_Analyse_Detail_Activity.class);
        // One row is expected per element of the array the detail screen stored, so the first-row
        // read below needs at least one element.
        assertEquals(app.getBigDataMatchJsonArray().length(), adapter(big, R.id.listView_bigData).getCount());
        String result = ((MatchAgainstBean) adapter(big, R.id.listView_bigData).getItem(0)).getResult();
        // The first row's result must be exactly one of these three characters and nothing else.
        assertTrue(result.matches("[胜平负]"));

        // This section is opened by clicking its layout rather than by calling a handler method
        // directly.
        d.findViewById(R.id.ll_JiFenData).performClick();
        Activity jiFen = follow(d, JiFenMatch_Detail_Activity.class);
        // Both standings lists hold exactly four rows, a count that depends on the test server's
        // data.
        assertEquals(4, adapter(jiFen, R.id.lv_jiFenHost).getCount());
        assertEquals(4, adapter(jiFen, R.id.lv_jiFenAway).getCount());

        JSONObject future = app.getFutrueMatchJsonObject();
        d.futureClick(null);
        Activity futures = follow(d, FutrueMatch_Detail_Activity.class);
        // Host and away futures share one list, so 3 host and 2 away entries give 5 rows.
        assertEquals(future.getJSONArray("host_future").length() + future.getJSONArray("away_future").length(),
                adapter(futures, R.id.listView_bigData).getCount());

        d.JiaoZhanClick(null);
        Activity vs = follow(d, JiaoZhan_Detail_Activity.class);
        int meetings = app.getJiaoZhanMatchJsonArray().length();
        // With no meetings the page may leave the list without an adapter, so a null adapter
        // counts as zero rows.
        assertEquals(meetings, adapter(vs, R.id.listView_bigData) == null ? 0 : adapter(vs, R.id.listView_bigData).getCount());
        if (meetings > 0) {
            assertEquals(info.getHost_name() + "VS" + info.getAway_name(), text(vs, R.id.tv_jiaoZhanTitle));
            int tally = 0;
            for (int id : new int[]{R.id.tv_jiaoZhanSheng, R.id.tv_jiaoZhanPing, R.id.tv_jiaoZhanFu}) {
                // Each label holds a number followed by one trailing character, which substring
                // drops; the three numbers must add up to the number of meetings.
                tally += Integer.parseInt(text(vs, id).substring(0, text(vs, id).length() - 1));
            }
            assertEquals(meetings, tally);
        }

        d.ZhanJiClick(null);
        Activity form = follow(d, TeamZhanJi_Detail_Activity.class);
        JSONArray host = app.getZhanJiMatchJsonArray_host();
        ListAdapter rows = adapter(form, R.id.listView_bigData);
        // The list is laid out as one leading row, a host summary, the host rows, an away summary,
        // the away rows and one trailing row. With 5 host and 4 away entries that gives 12 rows.
        assertEquals(1 + host.length() + 1 + app.getZhanJiMatchJsonArray_away().length() + 1, rows.getCount());
        // The host summary sits at position 1; with 5 host rows the away summary sits at 2 + 5 =
        // 7.
        MatchAgainstBean hostSummary = (MatchAgainstBean) rows.getItem(1);
        MatchAgainstBean awaySummary = (MatchAgainstBean) rows.getItem(2 + host.length());
        // Type 1 is the same value the date lists use for their header rows.
        assertEquals(1, hostSummary.getShowPinndeType());
        assertEquals(info.getHost_name(), hostSummary.getTeamName());
        // A summary's count must equal its wins, draws and losses added together.
        assertEquals(hostSummary.getCount(), hostSummary.getSheng() + hostSummary.getPing() + hostSummary.getFu());
        assertEquals(info.getAway_name(), awaySummary.getTeamName());
    }

    @Test
    public void eventPageShowsAllEventsAndAsksAgainOnPullWhileLive() throws Exception {
        DataAnalyse_Detail_Activity2 done = openDetail(season, b -> b.getMatch_status() == 4).get();
        // match_details is a JSON array held as a string, and the event list shows one row for
        // each of its elements.
        int events = new JSONArray(AppApplication.getApp().getIntentBean().getMatch_details()).length();
        done.eventClick(null);
        EventLineDetail_Activity page = follow(done, EventLineDetail_Activity.class);
        PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.listView_time);
        ListAdapter before = pull.getRefreshableView().getAdapter();
        assertEquals(events, before.getCount());
        // For a finished match a pull-down must keep the same adapter instance, so no new list is
        // built; the 500 ms idle gives any delayed work time to run first.
        pull.doPullRefreshing(false, 0);
        idleFor(500);
        assertSame(before, pull.getRefreshableView().getAdapter());

        // Statuses 1 to 3 mark a match in play.
        DataAnalyse_Detail_Activity2 live = openDetail(season, b -> b.getMatch_status() > 0 && b.getMatch_status() < 4).get();
        live.eventClick(null);
        EventLineDetail_Activity livePage = follow(live, EventLineDetail_Activity.class);
        PullToRefreshListView livePull = (PullToRefreshListView) livePage.findViewById(R.id.listView_time);
        ListAdapter first = livePull.getRefreshableView().getAdapter();
        livePull.doPullRefreshing(false, 0);
        idleFor(10);
        // For a live match the pull asks the server again and installs a new adapter when the
        // reply arrives. The test polls for that because the reply comes in asynchronously.
        TestSupport.waitUntil(() -> livePull.getRefreshableView().getAdapter() != first);
        assertNotSame(first, livePull.getRefreshableView().getAdapter());
    }
}
