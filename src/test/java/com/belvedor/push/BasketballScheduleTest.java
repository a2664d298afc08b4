/*
 * Opens the basketball calendar screen against the test server and checks the day it shows and
 * that day's games. rows() unwraps the header adapter if the list has one, and the tests wait
 * until the first game's start time matches the day expected. The next and previous arrows move
 * one day at a time; a tap at either end of the server's window leaves the day unchanged.
 */
package com.belvedor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.Calendar_Basketball_Match_Activity;
import com.belvedor.adapter.MatchListAdapter;
import com.belvedor.beans.JC_Result_Basketball_Bean;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The basketball schedule (push action BasketBall): a day's games from the server, by day. */
@RunWith(RobolectricTestRunner.class)
public class BasketballScheduleTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Every test starts from the screen as built here, on today's date.
        activity = Robolectric.buildActivity(Calendar_Basketball_Match_Activity.class).setup().get();
    }

    private MatchListAdapter rows() {
        ListView list = (ListView) ((PullToRefreshBase<?>) activity.findViewById(R.id.pullToRefreshPinnedSectionListView))
                .getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // Unwraps the adapter only when the list has header or footer views added.
        return (MatchListAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private String shownDate() {
        return ((TextView) activity.findViewById(R.id.tv_calendar_data)).getText().toString();
    }

    @Test
    public void showsTodaysGamesFromTheServer() {
        String today = DateTools.getTodayDate();
        TestSupport.waitUntil(() -> shownDate().startsWith(today) && rows().getCount() > 0);
        // The label is the date followed by its weekday.
        assertEquals(today + DateTools.getWeekofday(today), shownDate());
        JC_Result_Basketball_Bean game = rows().getItem(0);
        assertEquals("美职篮", game.getSeason_pre());
        assertTrue(game.getMatch_time().startsWith(today));
        assertFalse(game.getHost_name().isEmpty());
        // The row shows the teams.
        TextView host = (TextView) rows().getView(0, null, null).findViewById(R.id.tv_host_name);
        assertEquals(game.getHost_name(), host.getText().toString());
    }

    /** Taps an arrow and waits for that day's games. */
    private void go(int arrow, String date) {
        activity.findViewById(arrow).performClick();
        // Waiting on the first game's date, not just on any rows, keeps the previous day's games
        // from passing the check.
        TestSupport.waitUntil(() -> rows().getCount() > 0 && rows().getItem(0).getMatch_time().startsWith(date));
        assertTrue(shownDate().startsWith(date));
    }

    @Test
    public void daysStopAtTheEndsOfTheServersWindow() {
        String today = DateTools.getTodayDate();
        TestSupport.waitUntil(() -> rows().getCount() > 0 && rows().getItem(0).getMatch_time().startsWith(today));
        String next = DateTools.getNextDay(today);
        // The window runs from three days before today to two days after: two steps forward, then
        // five steps back from the last day.
        String last = DateTools.getNextDay(next);
        go(R.id.ll_next, next);
        go(R.id.ll_next, last);
        activity.findViewById(R.id.ll_next).performClick();
        // A third forward tap leaves the label on the last day; it is checked straight after the
        // click, without a wait.
        assertTrue(shownDate().startsWith(last));
        String day = last;
        for (int i = 0; i < 5; i++) {
            day = DateTools.getLastDay(day);
            go(R.id.ll_before, day);
        }
        // The first day is over: it opens on the finished tab.
        assertEquals("完场", rows().getItem(0).getMatch_status_desc());
        activity.findViewById(R.id.ll_before).performClick();
        // Tapping back on the first day leaves the label unchanged.
        assertTrue(shownDate().startsWith(day));
    }
}
