/*
 * Exercises the RESULT tab of MainActivity against the test server. It covers day navigation
 * between unfinished and finished lists, refreshes, following and unfollowing, and the
 * followed-matches views. Live_Activity's pager pages are fragments found by the tag
 * FragmentPagerAdapter gives them; page 0 is the day list and page 1 the followed list. Helpers
 * chain page, PullToRefreshBase, ListView and unwrapped adapter. Each test first calls
 * openResultTab, so the live field is set and the day list has loaded. Follow state is read back
 * from the app's DBManager.
 */
package com.belvedor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.live.Live_Activity;
import com.belvedor.activity.live.MyAttention_Activity;
import com.belvedor.activity.main.Calendar_Select_Activity;
import com.belvedor.activity.main.MainActivity;
import com.belvedor.adapters.ListViewAdapter_Live_Attention;
import com.belvedor.adapters.ListViewAdapter_Live_Football;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.databases.DBManager;
import com.belvedor.databases.Save_Match_Bean;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/** RESULT tab: live scores by day, follow / unfollow, followed matches. */
@RunWith(RobolectricTestRunner.class)
public class LiveScoresTest {

    /**
     * Set by openResultTab; page, pull and scores read it, so they cannot run before it.
     */
    private Live_Activity live;

    @Before
    public void setUp() throws Exception {
        // Runs before every test here. resultTab is static and also used by LiveDetailTest, which
        // starts the server itself.
        TestSupport.startServer();
    }

    /** The RESULT tab of the main screen, as the tab host starts it. */
    static Live_Activity resultTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        // Index 3 is the RESULT tab; the activity startCurrentTab returns for it is cast to
        // Live_Activity.
        tabHost.setCurrentTab(3);
        return (Live_Activity) TestSupport.startCurrentTab(main, tabHost);
    }

    private void openResultTab() throws Exception {
        live = resultTab();
        TestSupport.waitUntil(() -> scores().getCount() > 0);
    }

    private View page(int index) {
        // The tag is "android:switcher:" plus the pager id plus ":" plus the position. If the
        // pager has not made that page yet, f is null and getView() throws.
        Fragment f = live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
        return f.getView();
    }

    /**
     * Lists with header or footer views wrap their adapter, so the wrapped one is returned;
     * otherwise the adapter is cast as it is.
     */
    private static BaseAdapter adapterOf(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (BaseAdapter) adapter;
    }

    private PullToRefreshBase<?> pull(int index, int id) {
        return (PullToRefreshBase<?>) page(index).findViewById(id);
    }

    private ListViewAdapter_Live_Football scores() {
        return (ListViewAdapter_Live_Football) adapterOf((ListView) pull(0, R.id.pullToRefreshListView).getRefreshableView());
    }

    /**
     * Builds a new row with no convertView or parent, so clicks reach the listeners getView
     * attaches for that position.
     */
    private static View row(BaseAdapter adapter, int position) {
        return adapter.getView(position, null, null);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts the rows that queryAttentionFootballMatch returns, the same store that
     * addAttentionFootballMatch writes to.
     */
    private static int followedCount() {
        return AppApplication.getApp().getDBManager().queryAttentionFootballMatch().size();
    }

    @Test
    public void dayListWithWindowTabsAndRefreshes() throws Exception {
        openResultTab();
        View day = page(0);
        String today = DateTools.getTodayDate();
        // The label is the date immediately followed by DateTools' weekday text.
        assertEquals(today + DateTools.getWeekofday(today), text(day, R.id.tv_calendar_data));
        // today has matches still to finish, so the unfinished tab is shown first
        for (int i = 0; i < scores().getCount(); i++) {
            // A match_status below 4 counts as unfinished; 4 is the only value the finished list
            // holds.
            assertTrue(scores().getItem(i).getMatch_status() < 4);
        }
        day.findViewById(R.id.tv_yiwanchang).performClick();
        for (int i = 0; i < scores().getCount(); i++) {
            assertEquals(4, scores().getItem(i).getMatch_status());
        }

        // the 43 window ends three days back: "previous day" stops there
        String date = today;
        // Each step back waits for the first row's match_time to start with the new date. After
        // three steps tv_lastDay turns text999, and a fourth tap leaves the label on that third
        // day.
        for (int i = 0; i < 3; i++) {
            day.findViewById(R.id.ll_before).performClick();
            String shown = date = DateTools.getLastDay(date);
            TestSupport.waitUntil(() -> scores().getCount() > 0 && scores().getItem(0).getMatch_time().startsWith(shown));
        }
        String first = date;
        assertEquals(live.getResources().getColor(R.color.text999),
                ((TextView) day.findViewById(R.id.tv_lastDay)).getCurrentTextColor());
        day.findViewById(R.id.ll_before).performClick();
        assertTrue(text(day, R.id.tv_calendar_data).startsWith(first));

        // pull-down refresh and the one-minute timer both reload the day
        JC_Result_Bean before = scores().getItem(0);
        pull(0, R.id.pullToRefreshListView).doPullRefreshing(false, 0);
        TestSupport.waitUntil(() -> scores().getCount() > 0 && scores().getItem(0) != before);
        JC_Result_Bean pulled = scores().getItem(0);
        // Sixty seconds of fake looper time set off the timer's reload without a pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TestSupport.waitUntil(() -> scores().getCount() > 0 && scores().getItem(0) != pulled);

        day.findViewById(R.id.ll_calendar).performClick();
        Intent picker = shadowOf(live).getNextStartedActivity();
        assertEquals(Calendar_Select_Activity.class.getName(), picker.getComponent().getClassName());
        // Since the shown day is the earliest allowed one, the picker gets it both as startDate
        // and as selectDate.
        assertEquals(first, picker.getStringExtra("startDate"));
        assertEquals(first, picker.getStringExtra("selectDate"));
    }

    @Test
    public void followFromRowThenUnfollowAfterRefresh() throws Exception {
        openResultTab();
        String id = scores().getItem(0).getMatch_id();
        // The first tap stores the match id in the database and shows the success toast.
        row(scores(), 0).findViewById(R.id.ib_isAttent).performClick();
        assertTrue(AppApplication.getApp().getDBManager().isAttentionMatchId(id));
        assertEquals(live.getString(R.string.attention_successful), ShadowToast.getTextOfLatestToast());

        // a refresh brings new beans; the row reads the follow from the database, so the next tap
        // unfollows instead of storing the match a second time
        JC_Result_Bean before = scores().getItem(0);
        pull(0, R.id.pullToRefreshListView).doPullRefreshing(false, 0);
        TestSupport.waitUntil(() -> scores().getItem(0) != before);
        row(scores(), 0).findViewById(R.id.ib_isAttent).performClick();
        assertEquals(0, followedCount());
        assertEquals(live.getString(R.string.cancel_attention_successful), ShadowToast.getTextOfLatestToast());
        // The bean that replaced the old one also reports isAttent false after the unfollow.
        assertFalse(scores().getItem(0).isAttent());
    }

    @Test
    public void followedMatchesPageGroupsByDateAndDropsUnfollowed() throws Exception {
        openResultTab();
        DBManager db = AppApplication.getApp().getDBManager();
        String id = scores().getItem(0).getMatch_id();
        // The follow is written straight to the database, then tv_live_attention opens page 1,
        // which loads from it.
        db.addAttentionFootballMatch(new Save_Match_Bean(id));

        live.findViewById(R.id.tv_live_attention).performClick();
        PullToRefreshBase<?> list = pull(1, R.id.pullToRefreshPinnedSectionListView);
        ListViewAdapter_Live_Attention followed = (ListViewAdapter_Live_Attention) adapterOf((ListView) list.getRefreshableView());
        // Two items are expected: a date header (showPinndeType 1) whose first 10 characters equal
        // today's date, then the followed match.
        TestSupport.waitUntil(() -> followed.getCount() == 2);
        assertEquals(1, followed.getItem(0).getShowPinndeType());
        assertEquals(DateTools.getTodayDate(), followed.getItem(0).getGroupTitle().substring(0, 10));
        assertEquals(id, followed.getItem(1).getMatch_id());

        // unfollowing drops the row and its date, then the empty page says so
        row(followed, 1).findViewById(R.id.ib_isAttent).performClick();
        // idle() runs the work posted by the unfollow click before the count and the empty page
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, followed.getCount());
        LinearLayout empty = (LinearLayout) page(1).findViewById(R.id.lay_nullList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty message sits in lay_nullList's second child and starts with a newline.
        assertEquals("\n您还没有关注任何比赛", ((TextView) empty.getChildAt(1)).getText().toString());
    }

    @Test
    public void myAttentionScreenListsFollowedMatches() throws Exception {
        openResultTab();
        String first = scores().getItem(0).getMatch_id();
        String second = scores().getItem(1).getMatch_id();
        DBManager db = AppApplication.getApp().getDBManager();
        db.addAttentionFootballMatch(new Save_Match_Bean(first));
        db.addAttentionFootballMatch(new Save_Match_Bean(second));

        // The screen reads the same follow table. Two follows give three items, a header then both
        // matches, and the set comparison leaves their order open.
        FragmentActivity screen = Robolectric.buildActivity(MyAttention_Activity.class).setup().get();
        assertEquals("直播关注", text(screen.getWindow().getDecorView(), R.id.activity_title));
        ListView list = (ListView) ((PullToRefreshBase<?>) screen.findViewById(R.id.pullToRefreshPinnedSectionListView)).getRefreshableView();
        ListViewAdapter_Live_Attention followed = (ListViewAdapter_Live_Attention) adapterOf(list);
        TestSupport.waitUntil(() -> followed.getCount() == 3);
        // Position 0 is the date header row: its ll_pinned_top is shown and its ll_pinned_bottom
        // is GONE.
        ViewGroup header = (ViewGroup) row(followed, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_pinned_top).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.ll_pinned_bottom).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList(first, second)),
                new HashSet<>(Arrays.asList(followed.getItem(1).getMatch_id(), followed.getItem(2).getMatch_id())));
    }
}
