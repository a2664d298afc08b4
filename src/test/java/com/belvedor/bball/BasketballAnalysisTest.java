/*
 * Robolectric tests open the basketball schedule, tap a game row and check the analysis page it
 * starts: the title, ranks, odds labels, the short standings and recent form, and then the full
 * conference tables. Each test builds a fresh schedule after starting the server. openGame waits
 * for rows, taps one, and builds the started activity from the captured Intent. It then waits
 * until the page's empty-list view is gone. Helpers unwrap header adapters and read TextViews.
 */
package com.belvedor.bball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.Calendar_Basketball_Match_Activity;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Basketball_Activity;
import com.belvedor.activity.analyse.JiFenMatch_Detail_Basketball_Activity;
import com.belvedor.adapter.MatchListAdapter;
import com.belvedor.beans.RankItem;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The basketball schedule (push action BasketBall) opens a match's analysis page from its rows,
 * and the page's standings open the conference tables.
 */
@RunWith(RobolectricTestRunner.class)
public class BasketballAnalysisTest {

    /**
     * The schedule is rebuilt in every setUp, and openGame reads its list and the intents it
     * starts.
     */
    private Activity schedule;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        schedule = Robolectric.buildActivity(Calendar_Basketball_Match_Activity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListAdapter adapter(Activity a, int id) {
        return adapter((ListView) a.findViewById(id));
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter.
        // Unwrapping it makes counts and items skip those views, and lets the cast to
        // MatchListAdapter succeed.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private Activity started(Activity from, Class<? extends Activity> cls) {
        // Each call consumes one intent recorded by Robolectric. The activity is built from that
        // intent so that its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the schedule's game in the given row and waits for its analysis page. */
    private DataAnalyse_Detail_Basketball_Activity openGame(int row) {
        // The pull-to-refresh wrapper holds the actual ListView, which getRefreshableView returns.
        ListView list = (ListView) ((PullToRefreshBase<?>) schedule.findViewById(R.id.pullToRefreshPinnedSectionListView))
                .getRefreshableView();
        TestSupport.waitUntil(() -> adapter(list).getCount() > 0);
        MatchListAdapter rows = (MatchListAdapter) adapter(list);
        // A fresh row view is inflated and clicked. Its click listener is expected to start the
        // analysis page.
        rows.getView(row, null, list).performClick();
        DataAnalyse_Detail_Basketball_Activity d = (DataAnalyse_Detail_Basketball_Activity)
                started(schedule, DataAnalyse_Detail_Basketball_Activity.class);
        // The page counts as loaded once lay_nullList is gone.
        TestSupport.waitUntil(() -> d.findViewById(R.id.lay_nullList).getVisibility() == View.GONE);
        assertEquals(rows.getItem(row).getMatch_id(), d.getIntent().getStringExtra("match_id"));
        return d;
    }

    @Test
    public void aScheduleRowOpensTheMatchAnalysis() {
        DataAnalyse_Detail_Basketball_Activity d = openGame(0);
        String host = text(d, R.id.tv_host_name);
        String away = text(d, R.id.tv_away_name);
        // The title puts the away team's name first and the host's name last.
        assertTrue(text(d, R.id.tv_activityTitle).startsWith(away));
        assertTrue(text(d, R.id.tv_activityTitle).endsWith(host));
        // The rank is a conference name followed by a place from 1 to 4, matching the four ranked
        // teams per conference in the full tables.
        assertTrue(text(d, R.id.tv_host_rank).matches("(东部|西部)第[1-4]"));
        assertTrue(text(d, R.id.tv_sheng).matches("主胜\\d+\\.\\d+"));
        assertTrue(text(d, R.id.tv_fu).matches("客胜\\d+\\.\\d+"));
        // the short standings: a header row, then the team's row
        ListAdapter standings = adapter(d, R.id.lv_jiFenHost);
        assertEquals(2, standings.getCount());
        assertEquals("排名", ((RankItem) standings.getItem(0)).getRank());
        assertEquals("主场", ((RankItem) standings.getItem(0)).getVenueRecord());
        // recent form: every past game counts as a win or a loss
        String count = text(d, R.id.tv_hostCount);
        // The count text wraps the number in a two-character prefix and a one-character suffix.
        // For example, a five-character text with 12 in the middle gives 12.
        int games = Integer.parseInt(count.substring(2, count.length() - 1));
        int won = Integer.parseInt(text(d, R.id.tv_hostSheng).replace("胜", ""));
        int lost = Integer.parseInt(text(d, R.id.tv_hostFu).replace("负", ""));
        assertTrue(games > 0);
        // Every past game counts as either a win or a loss, so the two counts add up to the total.
        assertEquals(games, won + lost);
        // At most three past games are listed. With 2 games, 2 rows are shown.
        assertEquals(Math.min(3, games), adapter(d, R.id.lv_ZhanJiHost).getCount());
    }

    @Test
    public void theStandingsOpenBothConferenceTables() {
        DataAnalyse_Detail_Basketball_Activity d = openGame(0);
        d.findViewById(R.id.ll_JiFenData).performClick();
        Activity table = started(d, JiFenMatch_Detail_Basketball_Activity.class);
        assertEquals("积分排行详情", text(table, R.id.activity_title));
        assertEquals("东部", text(table, R.id.tv_AwayTitle));
        assertEquals("西部", text(table, R.id.tv_HostTitle));
        // Both conference lists are checked the same way.
        for (int id : new int[]{R.id.lv_jiFenAway, R.id.lv_jiFenHost}) {
            ListAdapter rows = adapter(table, id);
            // a header row and the conference's four teams, ranked
            assertEquals(5, rows.getCount());
            assertEquals("球队", ((RankItem) rows.getItem(0)).getTeam());
            // The ranks are the strings "1" to "4", in row order.
            for (int i = 1; i < 5; i++) {
                assertEquals(String.valueOf(i), ((RankItem) rows.getItem(i)).getRank());
            }
        }
    }

    @Test
    public void eachTeamsStandingsRowCountsItsGamesAgainstTheOtherConference() {
        // The loop has no bound. It ends only at the first game whose two teams are in different
        // conferences, so the schedule must hold such a game.
        for (int row = 0; ; row++) {
            DataAnalyse_Detail_Basketball_Activity d = openGame(row);
            // The first two characters are the conference name that the rank regex above allows.
            String host = text(d, R.id.tv_host_rank).substring(0, 2);
            String away = text(d, R.id.tv_away_rank).substring(0, 2);
            if (!host.equals(away)) {
                // The header row's conference-record column names the other conference: the host's
                // table is against the away team's conference, and the reverse.
                assertEquals("对" + away, ((RankItem) adapter(d, R.id.lv_jiFenHost).getItem(0)).getConferenceRecord());
                assertEquals("对" + host, ((RankItem) adapter(d, R.id.lv_jiFenAway).getItem(0)).getConferenceRecord());
                return;
            }
        }
    }
}
