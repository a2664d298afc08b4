/*
 * Tests the fixtures screens for a league season and for a team against the in-process server.
 * Rows come in days: a pinned header row (type 1, titled by day) followed by match rows (type 0).
 * oldestDay walks the rows checking that titles fall from first to last, and loadOlder triggers
 * load-more by scrolling to the end of the list. The tests check ordering, that older days are
 * appended, and that season and team filters hold. They also cover the season picker popup, and
 * that a refresh pulled while a load-more is pending keeps the newest day on top.
 */
package com.belvedor.analysedetail;

import static com.belvedor.analysedetail.DetailFlow.idleFor;
import static com.belvedor.analysedetail.DetailFlow.list;
import static com.belvedor.analysedetail.DetailFlow.pull;
import static com.belvedor.analysedetail.DetailFlow.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.SeasonMatch_Forecast_Activity;
import com.belvedor.activity.analyse.TeamMatch_Forecast_Activity;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Date;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.beans.SeasonBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A league's and a team's fixtures by day: newest first, older days on scrolling, season switch. */
@RunWith(RobolectricTestRunner.class)
public class FixturesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** The last day header, checking that the days run from newest to oldest. */
    private static String oldestDay(Activity a) {
        ListViewAdapter_MatchList_Football_Date rows = rows(a);
        String oldest = null;
        for (int i = 0; i < rows.getCount(); i++) {
            JC_Result_Bean bean = rows.getItem(i);
            if (bean.getShowPinndeType() == 1) {
                // Each header must sort strictly before the one above it as a string, so days run
                // newest first and no day repeats.
                assertTrue(oldest == null || bean.getGroupTitle().compareTo(oldest) < 0);
                oldest = bean.getGroupTitle();
            }
        }
        return oldest;
    }

    /** Scrolls to the end of the list, which loads the days before the oldest one shown. */
    private static void loadOlder(Activity a) {
        // The count taken first lets the wait below notice appended rows.
        int before = rows(a).getCount();
        ListView list = list(a);
        // the last match row (the load-more footer after it takes no selection)
        list.setSelection(list.getAdapter().getCount() - 2);
        idleFor(100);
        // Reports the scroll as settled straight to the pull view's listener, as a finished fling
        // would.
        pull(a).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitUntil(() -> rows(a).getCount() > before);
    }

    @Test
    public void seasonFixturesLoadOlderDaysAndSwitchSeason() throws Exception {
        SeasonMatch_Forecast_Activity a = DetailFlow.openSeason("4101", "英超");
        // The list must open with a day header, not a match.
        assertEquals(1, rows(a).getItem(0).getShowPinndeType());
        String oldest = oldestDay(a);
        // Every match row belongs to season 4101; header rows are exempt.
        for (int i = 0; i < rows(a).getCount(); i++) {
            assertTrue(rows(a).getItem(i).getShowPinndeType() == 1 || "4101".equals(rows(a).getItem(i).getSeason_id()));
        }
        View arrow = a.findViewById(R.id.iv_titleArrow);
        // The arrow appears later than the list, so the test waits for it before clicking.
        TestSupport.waitUntil(() -> arrow.getVisibility() == View.VISIBLE);
        loadOlder(a);
        assertTrue(oldestDay(a).compareTo(oldest) < 0);

        arrow.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView seasons = (ListView) popup.getContentView().findViewById(R.id.listView_season);
        int pick = -1;
        for (int i = 0; i < seasons.getAdapter().getCount(); i++) {
            SeasonBean s = (SeasonBean) seasons.getAdapter().getItem(i);
            // Only the current season, 4101, may be marked selected in the picker.
            assertEquals("4101".equals(s.getSeason_id()), s.isSelect());
            if ("4102".equals(s.getSeason_id())) {
                pick = i;
            }
        }
        // Clicking the 4102 entry must close the popup, retitle the screen and reload the rows.
        seasons.performItemClick(null, pick, pick);
        assertTrue(!popup.isShowing());
        assertEquals("西甲", ((TextView) a.findViewById(R.id.activity_title)).getText().toString());
        idleFor(200);
        // Index 1 is the first match under the leading header. The wait ends once rows from season
        // 4102 have replaced the old ones.
        TestSupport.waitUntil(() -> "4102".equals(rows(a).getItem(1).getSeason_id()));
    }

    @Test
    public void pullingDownWhileOlderDaysArePendingKeepsTheNewestFirst() throws Exception {
        SeasonMatch_Forecast_Activity season = DetailFlow.openSeason("4101", "英超");
        JC_Result_Bean match = rows(season).getItem(1);
        // Runs on the season screen, then on the team screen of the home side of the newest day's
        // first match.
        pullDownWhileOlderDaysArePending(season);
        pullDownWhileOlderDaysArePending(DetailFlow.openList(TeamMatch_Forecast_Activity.class, "team",
                match.getHost_id(), match.getHost_name()));
    }

    private static void pullDownWhileOlderDaysArePending(Activity a) {
        String newest = rows(a).getItem(0).getGroupTitle();
        String oldest = oldestDay(a);
        TestSupport.loadMoreThenPullDown(pull(a), list(a));
        // Waits until the header has closed and older days have arrived, so both pending replies
        // are handled before the top row is checked.
        TestSupport.waitHeaderClosed(pull(a), () -> oldestDay(a).compareTo(oldest) < 0);
        // The newest day must still head the list after both the refresh and the load-more.
        assertEquals(newest, rows(a).getItem(0).getGroupTitle());
    }

    @Test
    public void teamFixturesShowOnlyThatTeam() throws Exception {
        SeasonMatch_Forecast_Activity season = DetailFlow.openSeason("4101", "英超");
        // Row 1 is the first match of the newest day; row 0 is that day's header.
        JC_Result_Bean match = rows(season).getItem(1);
        TeamMatch_Forecast_Activity a = DetailFlow.openList(TeamMatch_Forecast_Activity.class, "team",
                match.getHost_id(), match.getHost_name());
        assertEquals(match.getHost_name(), ((TextView) a.findViewById(R.id.activity_title)).getText().toString());
        String oldest = oldestDay(a);
        loadOlder(a);
        assertTrue(oldestDay(a).compareTo(oldest) < 0);
        for (int i = 0; i < rows(a).getCount(); i++) {
            JC_Result_Bean bean = rows(a).getItem(i);
            // Every match row must have the team as its home or away side.
            assertTrue(bean.getShowPinndeType() == 1 || match.getHost_id().equals(bean.getHost_id())
                    || match.getHost_id().equals(bean.getAway_id()));
        }
        // Team screens have no season picker, so the arrow stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_titleArrow).getVisibility());
    }
}
