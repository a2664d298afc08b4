/*
 * Robolectric tests for the favourites screen. Match ids are written to the app's SQLite store,
 * the screen is opened, and the rows it lists are checked against those ids. Tapping a row's star
 * must remove the match and reload the list. open() builds the activity and runs the main looper
 * past its delayed first refresh. rows() unwraps the header-wrapped adapter, and shownIds() keeps
 * only match rows. The ids come from home request 36, so they exist on the test server.
 */
package com.belvedor.analysehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.My_Collect_Activity;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Date;
import com.belvedor.app_base.AppApplication;
import com.belvedor.databases.DBManager;
import com.belvedor.databases.Save_Match_Bean;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** My_Collect_Activity: the favourites stored in SQLite, fetched with request 4. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Set by open(), so every helper that reads rows needs open() to have run first.
     */
    private My_Collect_Activity collect;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private void open() {
        collect = Robolectric.buildActivity(My_Collect_Activity.class).setup().get();
        // the screen starts its refresh half a second after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private ListViewAdapter_MatchList_Football_Date rows() {
        ListView list = ((PullToRefreshPinnedSectionListView) collect.findViewById(R.id.pullToRefreshPinnedSectionListView)).getRefreshableView();
        // The list carries a header or footer, so its adapter is a HeaderViewListAdapter around
        // the real one.
        return (ListViewAdapter_MatchList_Football_Date) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private Set<String> shownIds() {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows().getCount(); i++) {
            // Only type 0 rows are match rows; other types are skipped, and the set drops repeated
            // ids.
            if (rows().getItem(i).getShowPinndeType() == 0) {
                ids.add(rows().getItem(i).getMatch_id());
            }
        }
        return ids;
    }

    private void unstar(String id) {
        for (int i = 0; i < rows().getCount(); i++) {
            if (id.equals(rows().getItem(i).getMatch_id()) && rows().getItem(i).getShowPinndeType() == 0) {
                // The click goes to a freshly bound row view, so the star acts on the adapter's
                // current data; no matching row ends in an AssertionError.
                rows().getView(i, null, null).findViewById(R.id.ib_collect).performClick();
                return;
            }
        }
        throw new AssertionError("row not shown: " + id);
    }

    private void assertEmptyPage() throws Exception {
        // The empty page's second child is expected to be the TextView holding the message.
        LinearLayout empty = collect.findViewById(R.id.lay_nullList);
        // no request is sent, so nothing comes back to hide the empty page
        Thread.sleep(300);
        // The sleep gives background work time to finish, and idling the looper then runs whatever
        // it posted to the UI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("您还没有收藏比赛", ((TextView) empty.getChildAt(1)).getText().toString());
    }

    @Test
    public void nothingStoredGivesEmptyPage() throws Exception {
        open();
        assertEmptyPage();
        assertEquals(0, rows().getCount());
    }

    @Test
    public void storedIdsAreListedAndUnstarringReloads() throws Exception {
        // The first and last ids of the a_04 block (element 3 of the home reply) give two real
        // matches to store.
        JSONArray home = HomeTest.request(36).getJSONObject(3).getJSONArray("a_04");
        String a = home.getJSONObject(0).getString("match_id");
        String b = home.getJSONObject(home.length() - 1).getString("match_id");
        DBManager db = AppApplication.getApp().getDBManager();
        // Both ids are stored before the screen opens, so its first refresh reads them.
        db.addCollectMatch(new Save_Match_Bean(a));
        db.addCollectMatch(new Save_Match_Bean(b));

        open();
        // The list fills only after the server replies, so the test polls for it.
        TestSupport.waitUntil(() -> shownIds().size() == 2);
        assertEquals(new HashSet<>(java.util.Arrays.asList(a, b)), shownIds());
        assertEquals(View.GONE, collect.findViewById(R.id.lay_nullList).getVisibility());

        unstar(a);
        // The database change is checked straight after the tap, without waiting, so removal
        // happens within the click.
        assertTrue(!db.isCollectMatchId(a) && db.isCollectMatchId(b));
        // The list reloads on its own after the unstar.
        TestSupport.waitUntil(() -> shownIds().size() == 1);
        assertEquals(java.util.Collections.singleton(b), shownIds());

        unstar(b);
        // Once the last favourite is removed, the empty page must come back with no rows.
        assertEmptyPage();
        assertEquals(0, rows().getCount());
    }
}
