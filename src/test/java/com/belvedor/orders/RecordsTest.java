/*
 * Checks the seeded user's bet records screen and flows screen. Both show a
 * PullToRefreshPinnedSectionListView of day headers and items, and load the next page when
 * scrolled to the end. scrollToEnd lays the list out tall enough that its last row is on screen,
 * then reports an idle scroll. rows filters the adapter's items by type, and hasOrder and hasGift
 * scan them to stop paging, at most ten pages. The tests check headers and items are unique and
 * newest first, follow the links to detail screens, and check a pull-down during a pending page
 * keeps the first page.
 */
package com.belvedor.orders;

import static com.belvedor.orders.Accounts.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.betting.Betting_Record_Activity;
import com.belvedor.activity.betting.Flows_Detail_Activity;
import com.belvedor.activity.betting.Flows_Record_Activity;
import com.belvedor.activity.betting.Order_Detail_Activity;
import com.belvedor.activity.betting.Task_List_Activity;
import com.belvedor.beans.FlowRecord;
import com.belvedor.beans.RecordItem;
import com.belvedor.views.pullrefresh_view.PullToRefreshPinnedSectionListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The bet records by day and the account's flows, each paged to its end, with their links. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The token of the seeded login goes to the app's loginToken preference before any screen
        // is built, so every screen here lists that user's records.
        Accounts.seeded();
    }

    private static ListView list(android.app.Activity a) {
        return ((PullToRefreshPinnedSectionListView) a.findViewById(R.id.pullToRefreshPinnedSectionListView)).getRefreshableView();
    }

    /** Scrolls to the end of the list, which loads the next page when there is one. */
    private static void scrollToEnd(android.app.Activity a) {
        ListView list = list(a);
        // a screen tall enough to show every row down to the load-more footer
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        // Layout uses the same 480 x 50000 size as measure. The idle scroll-state change then goes
        // to the pull view itself, which decides whether to load more.
        list.layout(0, 0, 480, 50000);
        ((PullToRefreshPinnedSectionListView) a.findViewById(R.id.pullToRefreshPinnedSectionListView))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Keeps only adapter items of the given type. Even with Object.class, null items such as
     * header view data fail isInstance and are left out.
     */
    private static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item)) {
                rows.add(type.cast(item));
            }
        }
        return rows;
    }

    @Test
    public void betRecordsPageFromTheLastOrder() throws Exception {
        Betting_Record_Activity screen = Robolectric.buildActivity(Betting_Record_Activity.class).setup().get();
        ListView list = list(screen);
        TestSupport.waitUntil(() -> rows(list, RecordItem.class).size() > 0);
        assertEquals("彩金账户余额", ((TextView) screen.findViewById(R.id.tv_accountName)).getText().toString());
        int firstPage = rows(list, RecordItem.class).size();
        // the first past order is on a later page
        assertFalse(hasOrder(list, "100001"));
        // a page that failed to load offline is asked for again on the next scroll
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved, set to null for one scroll so that page request fails as
        // offline, then restored. The loop below then expects the next scrolls to add rows.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        scrollToEnd(screen);
        Accounts.idle();
        shadowOf(manager).setActiveNetworkInfo(online);
        // Pages until order 100001 appears, at most ten times. Each step requires the row count to
        // grow past its value before the scroll.
        for (int pages = 0; pages < 10 && !hasOrder(list, "100001"); pages++) {
            int before = rows(list, RecordItem.class).size();
            scrollToEnd(screen);
            TestSupport.waitUntil(() -> rows(list, RecordItem.class).size() > before);
        }
        List<RecordItem> rows = rows(list, RecordItem.class);
        assertTrue(rows.size() > firstPage);
        Set<String> orders = new HashSet<>();
        Set<String> days = new HashSet<>();
        // "9999" sorts after any date string starting with a lower digit, so the first header
        // passes the strictly-decreasing check.
        String lastDay = "9999";
        for (RecordItem r : rows) {
            // Type 1 rows are day headers, which must be unique and strictly newer than the next.
            // Every other row is an order, which must appear only once across all pages.
            if (r.getItemType() == 1) {
                assertTrue("one header a day, newest first", days.add(r.getDate()) && r.getDate().compareTo(lastDay) < 0);
                lastDay = r.getDate();
            } else {
                assertTrue("each order once", orders.add(r.getOrderId()));
            }
        }
        // at the end, scrolling asks for nothing more
        int all = rows.size();
        // Past the last page another scroll must add no rows.
        scrollToEnd(screen);
        Accounts.idle();
        assertEquals(all, rows(list, RecordItem.class).size());

        // an order opens its detail; the header's links
        RecordItem order = rows.get(1);
        // rows() leaves out the list's header views, so row 1 sits at adapter position 1 plus
        // getHeaderViewsCount. The clicked view must open that row's order.
        list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list).performClick();
        assertEquals(order.getOrderId(), started(screen, Order_Detail_Activity.class).getStringExtra("orderId"));
        screen.findViewById(R.id.btn_lingCaiJin).performClick();
        started(screen, Task_List_Activity.class);
    }

    @Test
    public void flowsPageByDayAndOpenTheirDetail() throws Exception {
        Flows_Record_Activity screen = Robolectric.buildActivity(Flows_Record_Activity.class).setup().get();
        ListView list = list(screen);
        TestSupport.waitUntil(() -> rows(list, FlowRecord.class).size() > 0);
        List<String> titles = new ArrayList<>();
        for (FlowRecord r : rows(list, FlowRecord.class)) {
            if (r.getType() == 1) {
                titles.add(r.getTitle());
            }
        }
        // The first page holds three day headers (type 1, titled with the day).
        assertEquals(3, titles.size());
        // Pages until a "新用户赠送" flow is listed, at most ten pages, each required to add rows.
        for (int pages = 0; pages < 10 && !hasGift(list); pages++) {
            int before = rows(list, FlowRecord.class).size();
            scrollToEnd(screen);
            TestSupport.waitUntil(() -> rows(list, FlowRecord.class).size() > before);
        }
        Set<String> ids = new HashSet<>();
        Set<String> days = new HashSet<>();
        FlowRecord payment = null;
        for (FlowRecord r : rows(list, FlowRecord.class)) {
            // One assertion per row: headers unique by title, other rows unique by flow id. The
            // last "投注支付" row seen is kept as payment.
            assertTrue(r.getType() == 1 ? days.add(r.getTitle()) : ids.add(r.getFlowId()));
            if (r.getType() == 0 && "投注支付".equals(r.getTypeName())) {
                payment = r;
            }
        }
        assertTrue(hasGift(list));
        assertFalse(screen.findViewById(R.id.ll_noRecord).getVisibility() == View.VISIBLE);

        // a payment's detail: amount, time and what was bet
        int at = rows(list, Object.class).indexOf(payment);
        list.getAdapter().getView(at + list.getHeaderViewsCount(), null, list).performClick();
        Intent intent = started(screen, Flows_Detail_Activity.class);
        Flows_Detail_Activity detail = Robolectric.buildActivity(Flows_Detail_Activity.class, intent).setup().get();
        assertEquals("-10.00", ((TextView) detail.findViewById(R.id.tv_amount)).getText().toString());
        LinearLayout lines = (LinearLayout) detail.findViewById(R.id.ll_detail);
        // The detail has four lines. The fourth holds the "投注内容:  " label and a text split by
        // newlines into two lines.
        assertEquals(4, lines.getChildCount());
        LinearLayout picks = (LinearLayout) lines.getChildAt(3);
        assertEquals("投注内容:  ", ((TextView) picks.getChildAt(0)).getText().toString());
        assertEquals(2, ((TextView) picks.getChildAt(1)).getText().toString().split("\n").length);
    }

    @Test
    public void pullingDownWhileTheNextPageIsPendingKeepsBothPages() throws Exception {
        // Both screens use the same pull list id, so one helper checks each in turn.
        pullDownWhileTheNextPageIsPending(Robolectric.buildActivity(Betting_Record_Activity.class).setup().get());
        pullDownWhileTheNextPageIsPending(Robolectric.buildActivity(Flows_Record_Activity.class).setup().get());
    }

    private static void pullDownWhileTheNextPageIsPending(android.app.Activity screen) {
        PullToRefreshPinnedSectionListView pull = screen.findViewById(R.id.pullToRefreshPinnedSectionListView);
        ListView list = list(screen);
        TestSupport.waitUntil(() -> rows(list, Object.class).size() > 0);
        List<Object> firstPage = rows(list, Object.class);
        // TestSupport starts a load-more and a pull-down together. The list must then grow, and
        // still begin with exactly the first page's items in the same order, compared with
        // List.equals.
        TestSupport.loadMoreThenPullDown(pull, list);
        TestSupport.waitHeaderClosed(pull, () -> rows(list, Object.class).size() > firstPage.size());
        assertEquals(firstPage, rows(list, Object.class).subList(0, firstPage.size()));
    }

    /**
     * Linear scan of the current rows, used as the paging loop's stop condition. hasGift below
     * does the same for the "新用户赠送" flow.
     */
    private static boolean hasOrder(ListView list, String id) {
        for (RecordItem r : rows(list, RecordItem.class)) {
            if (id.equals(r.getOrderId())) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasGift(ListView list) {
        for (FlowRecord r : rows(list, FlowRecord.class)) {
            if ("新用户赠送".equals(r.getTypeName())) {
                return true;
            }
        }
        return false;
    }
}
