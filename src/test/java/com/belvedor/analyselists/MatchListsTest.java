/*
 * Robolectric tests for three date-grouped match lists: the picks screen, hot matches and live
 * matches. open() builds a screen and idles the main looper so its delayed first refresh runs.
 * rows() unwraps the header-wrapped adapter. scrollToEnd() scrolls to the last row and reports the
 * idle scroll state, which asks for older days. state() reads PullToRefreshBase's private flags by
 * reflection so the tests can wait for loading to end. Type 1 rows are date headers and type 0
 * rows are matches.
 */
package com.belvedor.analyselists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.HotMatch_Activity;
import com.belvedor.activity.analyse.LiveMatch_Activity;
import com.belvedor.activity.analyse.SelectionMatch_Activity;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Date;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

/** Picks (with older days on scroll), hot matches and live matches, all grouped by date. */
@RunWith(RobolectricTestRunner.class)
public class MatchListsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static PullToRefreshBase<?> pull(Activity activity) {
        return (PullToRefreshBase<?>) activity.findViewById(R.id.pullToRefreshPinnedSectionListView);
    }

    private static ListViewAdapter_MatchList_Football_Date rows(Activity activity) {
        ListView list = (ListView) pull(activity).getRefreshableView();
        return (ListViewAdapter_MatchList_Football_Date) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Builds the screen and lets its first (delayed) pull-down refresh run. */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 100 ms is enough for the delayed first refresh to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Scrolls the list down until its last row is on screen, then lets it come to rest. */
    private static void scrollToEnd(Activity activity) {
        ListView list = (ListView) pull(activity).getRefreshableView();
        // Scrolls half the list height at a time until the last adapter position is visible.
        while (list.getLastVisiblePosition() < list.getAdapter().getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
        ((AbsListView.OnScrollListener) pull(activity)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** PullToRefreshBase's own state: "hasMoreData", "isPullLoading" or "isPullRefreshing". */
    private static boolean state(Activity activity, String name) {
        try {
            // getDeclaredMethod finds the private no-argument method by name; a failed reflective
            // call turns into an AssertionError.
            Method method = PullToRefreshBase.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return (Boolean) method.invoke(pull(activity));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void picksNewestDayFirstThenOlderDaysOnScroll() throws Exception {
        SelectionMatch_Activity picks = open(SelectionMatch_Activity.class, null);
        ListViewAdapter_MatchList_Football_Date rows = rows(picks);
        TestSupport.waitUntil(() -> rows.getCount() > 0);
        assertEquals("精选预测", SchedulesTest.text(picks.getWindow().getDecorView(), R.id.activity_title));
        // The list starts with a date header.
        assertEquals(1, rows.getItem(0).getShowPinndeType());
        String newest = rows.getItem(0).getGroupTitle();
        String oldest = null;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).getShowPinndeType() == 1) {
                // Header titles must be strictly descending, compared as strings whose first ten
                // characters are a date.
                assertTrue(oldest == null || rows.getItem(i).getGroupTitle().compareTo(oldest) < 0);
                oldest = rows.getItem(i).getGroupTitle();
            }
        }
        assertTrue(newest.compareTo(oldest) > 0);

        // each load asks for the days before the oldest shown
        String shownOldest = oldest.substring(0, 10);
        for (int page = 0; page < 2; page++) {
            int count = rows.getCount();
            scrollToEnd(picks);
            // The test waits until the loading flag clears rather than for a fixed time.
            TestSupport.waitUntil(() -> !state(picks, "isPullLoading"));
            // The first new row, at the old count, is a header for the day before the oldest day
            // shown.
            assertEquals(1, rows.getItem(count).getShowPinndeType());
            assertEquals(DateTools.getLastDay(shownOldest), rows.getItem(count).getGroupTitle().substring(0, 10));
            // The next expected day is worked out from the match time of the last row now listed.
            shownOldest = rows.getItem(rows.getCount() - 1).getMatch_time().substring(0, 10);
        }
        // After two loads the list still reports more data.
        assertTrue(state(picks, "hasMoreData"));
    }

    @Test
    public void pullingDownWhileOlderPicksArePendingKeepsTheNewestFirst() throws Exception {
        SelectionMatch_Activity picks = open(SelectionMatch_Activity.class, null);
        ListViewAdapter_MatchList_Football_Date rows = rows(picks);
        // The wait also covers the initial refresh ending, so the pull-down starts from a settled
        // list.
        TestSupport.waitUntil(() -> rows.getCount() > 0 && !state(picks, "isPullRefreshing"));
        String newest = rows.getItem(0).getGroupTitle();
        int count = rows.getCount();
        TestSupport.loadMoreThenPullDown(pull(picks), (ListView) pull(picks).getRefreshableView());
        TestSupport.waitHeaderClosed(pull(picks), () -> rows.getCount() > count);
        // The newest day must still head the list after the pull-down.
        assertEquals(newest, rows.getItem(0).getGroupTitle());
    }

    @Test
    public void hotMatchesTitledFromTheHomeTile() throws Exception {
        // The title comes from the intent extra.
        Intent intent = new Intent().putExtra("title", "热门比赛");
        HotMatch_Activity hot = open(HotMatch_Activity.class, intent);
        ListViewAdapter_MatchList_Football_Date rows = rows(hot);
        TestSupport.waitUntil(() -> rows.getCount() > 0);
        assertEquals("热门比赛", SchedulesTest.text(hot.getWindow().getDecorView(), R.id.activity_title));
        assertTrue(SchedulesTest.text(hot.getWindow().getDecorView(), R.id.tv_ad).startsWith("热门比赛共"));
        assertEquals(1, rows.getItem(0).getShowPinndeType());
        // Row 1 is the first match, and it must not be finished (status below 4).
        assertTrue(rows.getItem(1).getMatch_status() < 4);
        assertEquals(View.GONE, hot.findViewById(R.id.lay_nullList).getVisibility());
    }

    @Test
    public void liveMatchesOrTheEmptyPicture() throws Exception {
        LiveMatch_Activity live = open(LiveMatch_Activity.class, null);
        View root = live.getWindow().getDecorView();
        // The count text appears only once the reply has arrived, so the test waits for its
        // prefix.
        TestSupport.waitUntil(() -> SchedulesTest.text(root, R.id.tv_ad).startsWith("正在进行"));
        ListViewAdapter_MatchList_Football_Date rows = rows(live);
        LinearLayout empty = (LinearLayout) live.findViewById(R.id.lay_nullList);
        // A count of zero means an empty list and an empty page with two children.
        if (SchedulesTest.text(root, R.id.tv_ad).startsWith("正在进行0场")) {
            assertEquals(0, rows.getCount());
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(2, empty.getChildCount());
        } else {
            // Statuses 1 to 3 are in-play values.
            int status = rows.getItem(1).getMatch_status();
            assertTrue(status > 0 && status < 4);
            assertEquals(View.GONE, empty.getVisibility());
        }
    }
}
