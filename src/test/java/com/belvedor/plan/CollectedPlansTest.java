/*
 * Fills the app's SQLite collection with 45 known plan ids, reaches the collected-plans screen
 * from the centre tab, and checks the pages it shows. The adapter behind the list's header wrapper
 * is watched by a data-set observer, and each step waits on its change count: the first page after
 * opening, then each page after a scroll to the end. listed() checks that the day headers and plan
 * rows agree and returns the plan ids in list order. Each check compares those ids with
 * `collected`, which holds the ids newest first.
 */
package com.belvedor.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.main.MainActivity;
import com.belvedor.activity.plan.MyFootballProgramCollectActivity;
import com.belvedor.activity.plan.Plan_Detail_Activity;
import com.belvedor.adapters.ProgramCollectAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.ProgramBean;
import com.belvedor.databases.DBManager;
import com.belvedor.databases.Save_FootBall_Program_Bean;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** CENTER tab -> collected plans: pages of 20 from SQLite, filled by request 47, uncollect. */
@RunWith(RobolectricTestRunner.class)
public class CollectedPlansTest {

    /**
     * Ids in the order the screen should list them, newest collect time first; each test compares
     * its prefixes with listed().
     */
    private final List<String> collected = new ArrayList<String>();
    private MyFootballProgramCollectActivity page;
    private ProgramCollectAdapter rows;
    /**
     * Counts onChanged calls on the adapter; waits compare it with a value taken before the
     * action, so a reload that changes nothing still has to notify.
     */
    private int changes;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private void collect45() {
        // 45 plans the server knows (stakes 10/20/50, bands 1/2/5, ranks 0-4), collected over 5 days
        DBManager db = AppApplication.getApp().getDBManager();
        for (int i = 0; i < 45; i++) {
            // Money part from i / 15, band digit from i / 5 % 3, rank from i % 5; for example, i =
            // 17 gives "8" + "020" + "1" + "2" = "802012".
            String id = "8" + new String[]{"010", "020", "050"}[i / 15] + "125".charAt(i / 5 % 3) + (i % 5);
            // The day is 1 + i / 9, so there are nine plans on each of five days, and the minute
            // 10 + i rises with i, so a later i is always collected later.
            db.addCollectFootBallProgram(new Save_FootBall_Program_Bean(id, "2024-05-0" + (1 + i / 9) + " 10:" + (10 + i) + ":00"));
            // Adding at the front makes `collected` run from the last plan added to the first,
            // which is newest first by collect time.
            collected.add(0, id);
        }
    }

    private void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        tabHost.setCurrentTab(5);
        // The collected-plans entry lives on the tab at index 5; the click only asks for an
        // activity, which Robolectric records instead of starting.
        TestSupport.startCurrentTab(main, tabHost).findViewById(R.id.ll_programCollect).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The recorded intent is replayed into a real build of the collection screen.
        page = Robolectric.buildActivity(MyFootballProgramCollectActivity.class, intent).setup().get();
        // The list's adapter is a HeaderViewListAdapter, so the plan rows and their positions come
        // from the adapter it wraps.
        rows = (ProgramCollectAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
        rows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes++;
            }
        });
        // Runs the main looper 600 ms ahead before waiting, so any posted start of the first load
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.waitUntil(() -> changes > 0);
    }

    private ListView list() {
        return ((PullToRefreshPinnedSectionListView) page.findViewById(R.id.pullToRefreshPinnedSectionListView))
                .getRefreshableView();
    }

    /** Scrolls to the end of the list and lets the next page arrive. */
    private void loadMore() {
        int before = changes;
        ListView list = list();
        // the last plan (after the list's empty header row); the loading footer can't be selected
        list.setSelection(rows.getCount());
        // Lets the selection settle before the idle scroll state is reported to the pull view,
        // which takes the place of the list's scroll listener here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) page.findViewById(R.id.pullToRefreshPinnedSectionListView))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Only returns once the adapter has notified again, whether or not rows were added.
        TestSupport.waitUntil(() -> changes > before);
    }

    /** The plan ids listed, header rows left out; each header has its day's plans under it. */
    private List<String> listed() {
        List<String> ids = new ArrayList<String>();
        String day = null;
        for (int i = 0; i < rows.getCount(); i++) {
            ProgramBean bean = rows.getItem(i);
            // A pinned type of 1 marks a day header; every plan row that follows must carry that
            // header's date as the date part of its collect time.
            if (bean.getShowPinndeType() == 1) {
                day = bean.getCollectDate();
            } else {
                assertEquals(day, bean.getCollectTime().split(" ")[0]);
                ids.add(bean.getProgram_id());
            }
        }
        return ids;
    }

    @Test
    public void pagesShowEachCollectedPlanOnceNewestFirstUntilTheEnd() throws Exception {
        collect45();
        open();
        // Pages hold 20 plans: 20, then 40, then all 45.
        assertEquals(collected.subList(0, 20), listed());
        loadMore();
        assertEquals(collected.subList(0, 40), listed());
        loadMore();
        assertEquals(collected, listed());
        // 5 days, 5 headers
        assertEquals(50, rows.getCount());

        // past the last row: nothing is added and no error shows
        loadMore();
        // The extra scroll at the end still notifies the adapter (loadMore waits for that), but
        // the list is unchanged and no toast appears.
        assertEquals(collected, listed());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingDownWhileTheNextPageIsPendingKeepsBothPages() throws Exception {
        collect45();
        open();
        List<String> firstPage = listed();
        PullToRefreshPinnedSectionListView pull = page.findViewById(R.id.pullToRefreshPinnedSectionListView);
        // The helper starts a next-page load and then pulls down before that page arrives.
        TestSupport.loadMoreThenPullDown(pull, list());
        TestSupport.waitHeaderClosed(pull, () -> listed().size() > firstPage.size());
        // Whatever length the list ends with, it must be an unbroken newest-first prefix: no plan
        // missing, repeated or out of order.
        assertEquals(collected.subList(0, listed().size()), listed());
    }

    @Test
    public void uncollectingFromTheListRemovesTheRow() throws Exception {
        collect45();
        open();
        // Position 0 is the first day's header, so 1 is the newest plan.
        int position = 1;
        ProgramBean bean = rows.getItem(position);
        rows.getView(position, null, list()).findViewById(R.id.ll_pinned_bottom).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Opening a row stores its plan JSON in the application's static field, which the detail
        // screen then reads.
        assertEquals(bean.getJsonObject(), AppApplication.programJson);
        Plan_Detail_Activity detail = Robolectric.buildActivity(Plan_Detail_Activity.class, intent).setup().get();
        assertEquals(bean.getCollectTime(), ((TextView) detail.findViewById(R.id.tv_programTime)).getText().toString());

        detail.findViewById(R.id.ib_collection).performClick();
        // Runs the work the uncollect posted, so the list has dropped the row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppApplication.getApp().getDBManager().isCollectFootballProgramId(bean.getProgram_id()));
        List<String> left = new ArrayList<String>(collected.subList(0, 20));
        // 19 rows remain; with `collected` also shortened, the next page brings 20 more and the
        // list has 39.
        left.remove(bean.getProgram_id());
        assertEquals(left, listed());
        // the next page starts right after the rows still listed
        collected.remove(bean.getProgram_id());
        loadMore();
        assertEquals(collected.subList(0, 39), listed());
    }

    @Test
    public void aPlanTheServerNoLongerHasIsLeftOut() throws Exception {
        collect45();
        // An id the server doesn't know, with the latest collect time, so it sorts first.
        AppApplication.getApp().getDBManager().addCollectFootBallProgram(
                new Save_FootBall_Program_Bean("800000", "2024-05-06 10:00:00"));
        open();
        // The unknown plan still counts as one of the first page's 20, so only 19 known plans
        // show.
        assertEquals(collected.subList(0, 19), listed());
    }

    @Test
    public void noCollectedPlanShowsTheHintWithoutAsking() throws Exception {
        // Built straight from Robolectric, with nothing collected in SQLite.
        MyFootballProgramCollectActivity empty = Robolectric.buildActivity(MyFootballProgramCollectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        LinearLayout hint = (LinearLayout) empty.findViewById(R.id.lay_nullList);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("您还没有收藏方案", ((TextView) hint.getChildAt(1)).getText().toString());
    }
}
