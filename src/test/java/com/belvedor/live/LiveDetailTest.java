/*
 * Drives the football live-detail screen and its event timeline under Robolectric. The first test
 * reaches the detail through the RESULT tab. It steps one day back, picks the first finished row
 * with an http video link and taps it. It then builds the detail activity from the started intent
 * in stages, so the score reply can arrive before start and resume. The other two tests hand-build
 * JC_Result_Bean objects and pass them to Football_Event_Fragment through the application's shared
 * intent bean, using showEvents. They then read the rows the timeline adapter builds from those
 * beans.
 */
package com.belvedor.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.live.JC_Football_Live_Detail_Activity;
import com.belvedor.activity.live.Live_Activity;
import com.belvedor.activity.main.WebView_Animation_Activity;
import com.belvedor.activity_fragment.live.detail.Football_Event_Fragment;
import com.belvedor.adapters.ListViewAdapter_Live_Football;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.tools.apptools.DateTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The live detail of a football match (events, lineup, stats, refresh, video) and its event timeline. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailTest {

    @Test
    public void finishedMatchDetailFromRow() throws Exception {
        TestSupport.startServer();
        Live_Activity live = LiveScoresTest.resultTab();
        ListView list = ((PullToRefreshListView) live.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // A ListView with header or footer views hands out a HeaderViewListAdapter, so the
        // football adapter is unwrapped from it before its items are read.
        ListViewAdapter_Live_Football scores = (ListViewAdapter_Live_Football) (list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
        TestSupport.waitUntil(() -> scores.getCount() > 0);
        // yesterday: every match there is finished
        String yesterday = DateTools.getLastDay(DateTools.getTodayDate());
        // ll_before moves the list one day back. The wait checks that the first row's match_time
        // starts with yesterday's date, so rows left over from today are not taken for the new
        // day.
        live.findViewById(R.id.ll_before).performClick();
        TestSupport.waitUntil(() -> scores.getCount() > 0 && scores.getItem(0).getMatch_time().startsWith(yesterday));
        // tv_yiwanchang switches to the finished list. The unbounded scan below needs at least one
        // match there whose okooo_live contains "http"; without one, getItem runs past the end.
        live.findViewById(R.id.tv_yiwanchang).performClick();
        int position = 0;
        while (!scores.getItem(position).getOkooo_live().contains("http")) {
            position++;
        }
        JC_Result_Bean match = scores.getItem(position);
        // The real score is kept so the wait below can tell the detail's own reply apart from the
        // blanked value.
        String hostScore = match.getHost_score();
        match.setHost_score("");    // the header shows the detail's reply once it is in

        // A freshly built row's ll_pinned_bottom click starts the detail. getNextStartedActivity
        // returns that intent, so the detail is built with the same extras.
        scores.getView(position, null, list).findViewById(R.id.ll_pinned_bottom).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        // Only create() runs here; the rest of the lifecycle waits until the header score has
        // shown.
        ActivityController<JC_Football_Live_Detail_Activity> controller =
                Robolectric.buildActivity(JC_Football_Live_Detail_Activity.class, intent).create();
        JC_Football_Live_Detail_Activity detail = controller.get();
        // the reply comes in before the pager's first layout has made its pages
        TestSupport.waitUntil(() -> hostScore.equals(((TextView) detail.findViewById(R.id.tv_host_score)).getText().toString()));
        controller.start().postCreate(null).resume().visible();
        ListView events = (ListView) detail.findViewById(R.id.listView_time);
        ListView stats = (ListView) detail.findViewById(R.id.listView_tongji);
        // The stats list must reach exactly 10 rows, while the events list only has to be
        // non-empty.
        TestSupport.waitUntil(() -> stats.getAdapter() != null && stats.getAdapter().getCount() == 10);
        assertTrue(events.getAdapter().getCount() > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_noZhenRong).getVisibility());
        // The lineup scroll view's first child is the pitch, which must hold 3 children while the
        // no-lineup layout is GONE.
        ViewGroup pitch = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.scrollView_ZhenRong)).getChildAt(0);
        assertEquals(3, pitch.getChildCount());

        // refreshClick is called directly with the refresh button. Two seconds of fake main-looper
        // time then let delayed work from the refresh run before the toast is awaited.
        detail.refreshClick(detail.findViewById(R.id.btn_refresh));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil(() -> "已更新".equals(ShadowToast.getTextOfLatestToast()));

        // The video button must start WebView_Animation_Activity with the match's okooo_live link
        // as webViewUrl, and that page must load exactly that URL.
        detail.findViewById(R.id.btn_video).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(match.getOkooo_live(), video.getStringExtra("webViewUrl"));
        WebView_Animation_Activity page = Robolectric.buildActivity(WebView_Animation_Activity.class, video).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertEquals(match.getOkooo_live(), shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Stores the bean on the application singleton before the fragment is added, so the fragment
     * builds its views from it. idle() runs the pending commit, so getView() is ready on return.
     */
    private Football_Event_Fragment showEvents(JC_Result_Bean bean) {
        AppApplication.getApp().setIntentBean(bean);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Football_Event_Fragment fragment = new Football_Event_Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Returns the resource id that the second child of a row's shijianLayout was created from.
     * Robolectric's drawable shadow records that id, which lets the test tell the event icons
     * apart.
     */
    private static int iconRes(View row) {
        ImageView icon = (ImageView) ((ViewGroup) row.findViewById(R.id.shijianLayout)).getChildAt(1);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void timelineShowsEachEventKindOnItsSide() throws Exception {
        JC_Result_Bean bean = new JC_Result_Bean();
        bean.setMatch_status(3);
        // Five events, one per event_type, alternate is_home between "1" and "0". Times are given
        // both with decimals and as whole numbers.
        bean.setMatch_details("["
                + "{\"is_home\":\"1\",\"time\":\"12.0\",\"content\":\"甲 进球\",\"event_type\":\"goal\"},"
                + "{\"is_home\":\"0\",\"time\":\"30.5\",\"content\":\"乙 乌龙\",\"event_type\":\"goal-own\"},"
                + "{\"is_home\":\"1\",\"time\":\"41\",\"content\":\"丙 黄牌\",\"event_type\":\"yellow-card\"},"
                + "{\"is_home\":\"0\",\"time\":\"55\",\"content\":\"丁 红牌\",\"event_type\":\"red-card\"},"
                + "{\"is_home\":\"1\",\"time\":\"60\",\"content\":\"换人\",\"event_type\":\"player-change\",\"player_in\":\"戊\",\"player_out\":\"己\"}]");
        Football_Event_Fragment fragment = showEvents(bean);
        ListView list = (ListView) fragment.getView().findViewById(R.id.listView_time);
        // Each event becomes one row, and with rows present lay_nullList is GONE.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.lay_nullList).getVisibility());

        // newest first: the substitution, shown on the home side with the two players
        View sub = list.getAdapter().getView(0, null, list);
        LinearLayout host = (LinearLayout) sub.findViewById(R.id.hostLayout);
        // player_in sits above player_out in the first child. The time "60" is shown as "  60'  ",
        // padded by two spaces on each side.
        assertEquals("戊\n己", ((TextView) host.getChildAt(0)).getText().toString());
        assertEquals("  60'  ", ((TextView) host.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.player_change, iconRes(sub));

        View red = list.getAdapter().getView(1, null, list);
        // An away event leaves hostLayout empty. The away side mirrors the home side: time in its
        // first child, content in its second.
        assertEquals(0, ((ViewGroup) red.findViewById(R.id.hostLayout)).getChildCount());
        assertEquals("丁 红牌", ((TextView) ((ViewGroup) red.findViewById(R.id.awayLayout)).getChildAt(1)).getText().toString());
        assertEquals(R.drawable.red_card, iconRes(red));
        assertEquals(R.drawable.yellow_card, iconRes(list.getAdapter().getView(2, null, list)));
        View own = list.getAdapter().getView(3, null, list);
        // "30.5" comes out as 30', so the fractional minute is dropped.
        assertEquals("  30'  ", ((TextView) ((ViewGroup) own.findViewById(R.id.awayLayout)).getChildAt(0)).getText().toString());
        assertEquals(R.drawable.goal_own, iconRes(own));
        assertEquals(R.drawable.goal, iconRes(list.getAdapter().getView(4, null, list)));
    }

    @Test
    public void notStartedShowsKickOffUntilTheMatchBegins() throws Exception {
        JC_Result_Bean bean = new JC_Result_Bean();
        bean.setMatch_status(0);
        bean.setMatch_time("2025-05-01 20:00:00");
        Football_Event_Fragment fragment = showEvents(bean);
        LinearLayout empty = (LinearLayout) fragment.getView().findViewById(R.id.lay_nullList);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The text is built from match_time: "2025-05-01 20:00:00" gives 2025-05-01 on the first
        // line and 20:00 on the second, with the seconds dropped.
        assertEquals("比赛将在2025-05-01日\n20:00开始", ((TextView) empty.getChildAt(0)).getText().toString());

        // kicked off with no event yet: the kick-off text goes
        JC_Result_Bean started = new JC_Result_Bean();
        started.setMatch_status(1);
        started.setMatch_details("[]");
        // setTimeLineData is called on the live fragment with status 1 and an empty details array.
        // lay_nullList stays VISIBLE but loses its children, so the kick-off message is gone.
        fragment.setTimeLineData(started);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, empty.getChildCount());
    }
}
