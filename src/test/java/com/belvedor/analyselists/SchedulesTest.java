/*
 * Robolectric tests for the JC and SFC schedule screens, the all-matches and finished-days hosts,
 * and the date and issue pickers. The schedule pages are fragments in a ViewPager, found by the
 * tag FragmentPagerAdapter gives them; the single-page hosts keep their fragment in a container.
 * Dates are built with DateTools from today, so the expected days move with the clock. step() taps
 * an arrow, checks the header date at once, then waits for that day's matches. The arrow labels
 * use grey (text999) at a window end and white otherwise.
 */
package com.belvedor.analyselists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.Calendar_All_Match_Activity;
import com.belvedor.activity.analyse.Calendar_JC_Match_Activity;
import com.belvedor.activity.analyse.Calendar_Over_Match_Activity;
import com.belvedor.activity.analyse.SearchActivity;
import com.belvedor.activity.main.Calendar_Select_Activity;
import com.belvedor.activity.main.Issue_Select_Activity;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.caiqr_view.CalendarMyView;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** JC / SFC schedules, the all-matches and finished days, and the date and issue pickers. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

    /**
     * Evaluated when each test instance is created, so it holds the current day.
     */
    private final String today = DateTools.getTodayDate();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    static ListViewAdapter_MatchList_Football matches(View page) {
        ListView list = (ListView) ((PullToRefreshBase<?>) page.findViewById(R.id.pullToRefreshPinnedSectionListView)).getRefreshableView();
        return (ListViewAdapter_MatchList_Football) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Package-private and static so MatchListsTest can reuse it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    private static View page(FragmentActivity host, int index) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position.
        return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
    }

    private static String day(int offset) {
        String d = DateTools.getTodayDate();
        // Walks one day per step: day(-3) calls getLastDay three times, and day(0) returns today.
        for (int i = 0; i < Math.abs(offset); i++) {
            d = offset < 0 ? DateTools.getLastDay(d) : DateTools.getNextDay(d);
        }
        return d;
    }

    /** Taps an arrow and waits for the list of the day it leads to. */
    private static void step(View page, int arrow, int offset) {
        page.findViewById(arrow).performClick();
        // The header changes at once on the tap, before the list data arrives.
        assertTrue(text(page, R.id.tv_calendar_data).startsWith(day(offset)));
        // The first match must also belong to the new day.
        TestSupport.waitUntil(() -> matches(page).getCount() > 0 && matches(page).getItem(0).getMatch_time().startsWith(day(offset)));
    }

    @Test
    public void jcDayWindowStopsAtBothEndsAndSwitchesTabs() throws Exception {
        Calendar_JC_Match_Activity jc = Robolectric.buildActivity(Calendar_JC_Match_Activity.class).setup().get();
        View page = page(jc, 0);
        TestSupport.waitUntil(() -> matches(page).getCount() > 0);
        // The header shows the date followed by its weekday text.
        assertEquals(today + DateTools.getWeekofday(today), text(page, R.id.tv_calendar_data));
        assertEquals(View.GONE, page.findViewById(R.id.lay_nullList_out).getVisibility());

        // the sporttery window runs from three days back to two days ahead
        for (int d = -1; d >= -3; d--) {
            step(page, R.id.ll_before, d);
        }
        // At the window's first day the back label turns grey.
        assertEquals(jc.getResources().getColor(R.color.text999), color(page, R.id.tv_lastDay));
        // Another back tap at the start stays on day -3.
        page.findViewById(R.id.ll_before).performClick();
        assertTrue(text(page, R.id.tv_calendar_data).startsWith(day(-3)));
        for (int d = -2; d <= 2; d++) {
            step(page, R.id.ll_next, d);
        }
        assertEquals(jc.getResources().getColor(R.color.text999), color(page, R.id.tv_nextDay));
        // Once the date moves away from the start, the back label is white again.
        assertEquals(0xFFFFFFFF, color(page, R.id.tv_lastDay));
        page.findViewById(R.id.ll_next).performClick();
        assertTrue(text(page, R.id.tv_calendar_data).startsWith(day(2)));

        // yesterday is all finished: the finished tab is chosen by itself; the other one is empty
        for (int d = 1; d >= -1; d--) {
            // From day +2, three back taps reach -1, one day each.
            step(page, R.id.ll_before, d);
        }
        // The finished tab is selected automatically because yesterday's first match has status 4.
        assertEquals(4, matches(page).getItem(0).getMatch_status());
        assertEquals(jc.getResources().getColor(R.color.liveTextSelect), color(page, R.id.tv_yiwanchang));
        // The unfinished tab is empty and shows the empty page.
        page.findViewById(R.id.tv_weiwanchang).performClick();
        assertEquals(0, matches(page).getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lay_nullList).getVisibility());

        jc.findViewById(R.id.tv_SFC).performClick();
        // The selected SFC tab label turns white.
        assertEquals(0xFFFFFFFF, ((TextView) jc.findViewById(R.id.tv_SFC)).getCurrentTextColor());
        jc.searchClick(null);
        assertEquals(SearchActivity.class.getName(), shadowOf(jc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void datePickerReturnsOnlyDaysInsideTheWindow() throws Exception {
        Calendar_JC_Match_Activity jc = Robolectric.buildActivity(Calendar_JC_Match_Activity.class).setup().get();
        View page = page(jc, 0);
        TestSupport.waitUntil(() -> matches(page).getCount() > 0);
        page.findViewById(R.id.ll_calendar).performClick();
        Intent intent = shadowOf(jc).getNextStartedActivity();
        // The picker receives the window's first and last days as extras.
        assertEquals(day(-3), intent.getStringExtra("startDate"));
        assertEquals(day(2), intent.getStringExtra("endDate"));

        Calendar_Select_Activity picker = Robolectric.buildActivity(Calendar_Select_Activity.class, intent).setup().get();
        ViewGroup months = (ViewGroup) picker.findViewById(R.id.layoutContent);
        // One month view is shown for each calendar month the window touches, compared by the
        // yyyy-MM prefix; a window crossing a month end gives 2.
        boolean twoMonths = !day(-3).substring(0, 7).equals(day(2).substring(0, 7));
        assertEquals(twoMonths ? 2 : 1, months.getChildCount());
        // The CalendarMyView is the first child of the last month's container.
        CalendarMyView last = (CalendarMyView) ((ViewGroup) months.getChildAt(months.getChildCount() - 1)).getChildAt(0);

        // Calling the callback directly with a day outside the window leaves the picker open.
        last.callBackDate.getSelectDate(day(3));
        assertFalse(picker.isFinishing());
        last.callBackDate.getSelectDate(day(1));
        assertTrue(picker.isFinishing());
        // Idling delivers the picked day back to the schedule page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(page, R.id.tv_calendar_data).startsWith(day(1)));
        TestSupport.waitUntil(() -> matches(page).getCount() > 0 && matches(page).getItem(0).getMatch_time().startsWith(day(1)));
    }

    @Test
    public void sfcIssueArrowsAndIssuePicker() throws Exception {
        Calendar_JC_Match_Activity jc = Robolectric.buildActivity(Calendar_JC_Match_Activity.class).setup().get();
        jc.findViewById(R.id.tv_SFC).performClick();
        View page = page(jc, 1);
        TestSupport.waitUntil(() -> matches(page).getCount() > 0);
        String current = text(page, R.id.tv_now_issue);
        assertEquals(View.GONE, page.findViewById(R.id.lay_nullList).getVisibility());

        // the current issue is the one before last: one step forward reaches the end
        page.findViewById(R.id.ll_next).performClick();
        // The second tap hits the end of the issue list and changes nothing.
        page.findViewById(R.id.ll_next).performClick();
        String lastIssue = text(page, R.id.tv_now_issue);
        // The issue number, with 期 stripped, is one above the current issue.
        assertEquals(Integer.parseInt(current.replace("期", "")) + 1, Integer.parseInt(lastIssue.replace("期", "")));
        assertEquals(jc.getResources().getColor(R.color.text999), color(page, R.id.tv_nextDay));

        page.findViewById(R.id.ll_issue).performClick();
        Intent intent = shadowOf(jc).getNextStartedActivity();
        assertEquals(Issue_Select_Activity.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> issues = intent.getStringArrayListExtra("issueList");
        Issue_Select_Activity picker = Robolectric.buildActivity(Issue_Select_Activity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listView);
        assertEquals(issues.size(), list.getAdapter().getCount());
        // The current issue sits at position size - 2 and carries the "(当前期)" suffix.
        assertEquals(current + " (当前期)", text(list.getAdapter().getView(issues.size() - 2, null, list), R.id.tv_name));

        // Position 0 is the first issue, where the back arrow is disabled after the pick.
        list.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(issues.get(0) + "期", text(page, R.id.tv_now_issue));
        assertEquals(jc.getResources().getColor(R.color.text999), color(page, R.id.tv_lastDay));
        assertEquals(0xFFFFFFFF, color(page, R.id.tv_nextDay));
        TestSupport.waitUntil(() -> matches(page).getCount() > 0);
    }

    private static View hostedPage(Class<? extends FragmentActivity> cls) {
        FragmentActivity host = Robolectric.buildActivity(cls).setup().get();
        // The single page lives in the R.id.container fragment.
        View page = host.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        TestSupport.waitUntil(() -> matches(page).getCount() > 0);
        return page;
    }

    @Test
    public void allMatchesDayHostOpensOnToday() throws Exception {
        View page = hostedPage(Calendar_All_Match_Activity.class);
        assertEquals(today + DateTools.getWeekofday(today), text(page, R.id.tv_calendar_data));
        // The all-matches page shows the status tabs.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_matchTopStatus).getVisibility());
        assertTrue(matches(page).getItem(0).getMatch_time().startsWith(today));
    }

    @Test
    public void finishedDayHostOpensOnYesterdayWithoutTabs() throws Exception {
        View page = hostedPage(Calendar_Over_Match_Activity.class);
        assertTrue(text(page, R.id.tv_calendar_data).startsWith(day(-1)));
        assertEquals(View.GONE, page.findViewById(R.id.ll_matchTopStatus).getVisibility());
        // The first match of yesterday has status 4.
        assertEquals(4, matches(page).getItem(0).getMatch_status());
        // the window ends today
        page.findViewById(R.id.ll_next).performClick();
        // One step forward from yesterday lands on today, the window's end, so the forward label
        // turns grey.
        assertTrue(text(page, R.id.tv_calendar_data).startsWith(today));
        assertEquals(page.getResources().getColor(R.color.text999), color(page, R.id.tv_nextDay));
    }
}
