/*
 * Robolectric tests for the analysis home tab inside MainActivity. They cover filling from the
 * server, banner clicks, the login and token handling of the web page, load-more paging, a
 * pull-down during loading, row clicks and star toggling. setUp builds MainActivity, takes the
 * activity of its current tab, and waits until both the list and the banner pager are filled.
 * request() sends the same request codes the screen uses straight to the test server: 36 for the
 * home data, 18 for banners and 37 for the next page. Assertions then compare the screen with a
 * fresh reply. CollectTest also calls request().
 */
package com.belvedor.analysehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.DataAnalyse_Activity;
import com.belvedor.activity.analyse.DataAnalyse_Detail_Activity2;
import com.belvedor.activity.main.MainActivity;
import com.belvedor.activity.main.WebView_Focus_Activity;
import com.belvedor.adapters.AutoImagePagerAdapter;
import com.belvedor.adapters.ListViewAdapter_MatchList_Football_Home;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.JC_Result_Bean;
import com.belvedor.databases.DBManager;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;
import com.belvedor.views.focusAutoView.AutoScrollViewPager;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** ANALYSE tab home: server data, banner clicks, load-more paging. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private DataAnalyse_Activity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (DataAnalyse_Activity) TestSupport.startCurrentTab(main, main.getTabHost());
        // More than one row is needed because row 0 is a group header; the banner pager gets its
        // adapter separately, so both conditions are awaited.
        TestSupport.waitUntil(() -> rows().getCount() > 1 && pager().getAdapter() != null);
    }

    private ListView list() {
        return ((PullToRefreshListView) home.findViewById(R.id.pullToRefreshListView_home)).getRefreshableView();
    }

    private ListViewAdapter_MatchList_Football_Home rows() {
        return (ListViewAdapter_MatchList_Football_Home) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private AutoScrollViewPager pager() {
        // The banner pager is the first child of the ll_viewPage container.
        return (AutoScrollViewPager) ((ViewGroup) home.findViewById(R.id.ll_viewPage)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Blocks the caller by polling until the callback fires. An error stores an empty object,
     * which makes optJSONArray return null, so the wait still ends and the method returns null.
     */
    static JSONArray request(int code, String... params) {
        // An AtomicReference is used because the callback may run on another thread.
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        SendServerRequestUtil.sendHttpRequest(code, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject json) {
                reply.set(json);
            }

            @Override
            public void onError(String msg) {
                reply.set(new JSONObject());
            }
        }, params);
        TestSupport.waitUntil(() -> reply.get() != null);
        return reply.get().optJSONArray("resp");
    }

    private List<String> matchIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows().getCount(); i++) {
            // Type 0 marks match rows; the group header rows are left out.
            if (rows().getItem(i).getShowPinndeType() == 0) {
                ids.add(rows().getItem(i).getMatch_id());
            }
        }
        return ids;
    }

    @Test
    public void homeFillsFromServer() throws Exception {
        JSONArray resp = request(36);
        // Row 0 is the group header with this title.
        assertEquals("最新预测", rows().getItem(0).getGroupTitle());
        // The reply is read by fixed positions: elements 1 to 6 hold the single-key objects a_02
        // to a_07, and element 3 holds the match list.
        JSONArray a04 = resp.getJSONObject(3).getJSONArray("a_04");
        assertEquals(a04.length(), matchIds().size());
        assertEquals(a04.getJSONObject(0).getString("match_id"), matchIds().get(0));
        String hot = resp.getJSONObject(4).getJSONObject("a_05").getString("content");
        assertEquals(hot, text(R.id.tv_searchHot));
        // The hot search word is shown on screen and is also kept in a static field.
        assertEquals(hot, AppApplication.searchHotWord);
        assertEquals(resp.getJSONObject(1).getJSONObject("a_02").getString("title"), text(R.id.tv_matchsTitle1));
        assertEquals(resp.getJSONObject(2).getJSONObject("a_03").getString("title"), text(R.id.tv_matchsTitle2));
        JSONObject featured = resp.getJSONObject(6).getJSONObject("a_07").getJSONObject("content");
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_match).getVisibility());
        assertEquals(featured.getString("host_name"), text(R.id.tv_matchHostName));
        // A featured match with status 0 shows its index value; any other status shows the score
        // as "host : away".
        if (featured.getInt("match_status") == 0) {
            assertEquals(featured.getString("belvedor_index"), text(R.id.tv_matchConfideceNumber));
        } else {
            assertEquals(featured.getString("host_score") + " : " + featured.getString("away_score"), text(R.id.tv_matchVS));
        }
        // The welcome image from a_06 is saved to the "appSaveFile" preferences.
        assertEquals(resp.getJSONObject(5).getJSONObject("a_06").getString("image"),
                home.getSharedPreferences("appSaveFile", Context.MODE_PRIVATE).getString("welcome_image", null));
        // one dot per banner page
        assertEquals(request(18).length(), ((ViewGroup) home.findViewById(R.id.linearLayout_dot)).getChildCount());
        // The home reply is cached under the "Cache_DataAnalyse" key.
        assertNotNull(AppApplication.getApp().getCache().getAsJSONObject("Cache_DataAnalyse"));
    }

    /**
     * Finds the first banner with the given action in the request 18 reply and clicks the pager
     * page at the same position. This assumes the pager keeps the server's order. It returns the
     * intent the click started and fails if no banner has that action.
     */
    private Intent clickBanner(String action) throws Exception {
        JSONArray banners = request(18);
        AutoImagePagerAdapter adapter = (AutoImagePagerAdapter) pager().getAdapter();
        for (int i = 0; i < banners.length(); i++) {
            if (action.equals(banners.getJSONObject(i).getString("action"))) {
                adapter.getView(i, null, pager()).performClick();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no banner " + action);
    }

    @Test
    public void bannerClicksOpenMatchDetailOrWebPage() throws Exception {
        Intent detail = clickBanner("match_detail");
        assertEquals(DataAnalyse_Detail_Activity2.class.getName(), detail.getComponent().getClassName());
        // The click stores the match bean on the application and passes the same id as an extra.
        assertEquals(AppApplication.getApp().getIntentBean().getMatch_id(), detail.getStringExtra("match_id"));
        assertFalse(detail.getStringExtra("match_id").isEmpty());

        Intent wap = clickBanner("wap");
        assertEquals(WebView_Focus_Activity.class.getName(), wap.getComponent().getClassName());
        // The web page is built from the intent that was really sent, so its URL and title come
        // from the banner.
        Activity page = Robolectric.buildActivity(WebView_Focus_Activity.class, wap).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(wap.getStringExtra("webViewUrl"), shadowOf(webView).getLastLoadedUrl());
        assertEquals(wap.getStringExtra("title"), ((TextView) page.findViewById(R.id.activity_title)).getText().toString());
        // The share bar is visible for this banner page, which does not need a login.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_share).getVisibility());
    }

    @Test
    public void webPageForLoggedInUserAsksLoginThenCarriesToken() {
        // is_login 1 marks a page that needs a signed-in user.
        Intent intent = new Intent(home, WebView_Focus_Activity.class).putExtra("webViewUrl", "http://127.0.0.1:18080/wap/a.html")
                .putExtra("is_login", 1).putExtra("title", "t");
        // While logged out, opening the page starts the login screen and hides the share bar as
        // INVISIBLE.
        AppApplication.getApp().setLoginStatus(false);
        Activity page = Robolectric.buildActivity(WebView_Focus_Activity.class, intent).setup().get();
        assertEquals("com.belvedor.activity.main.Login_Activity",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ll_share).getVisibility());

        AppApplication.getApp().setLoginStatus(true);
        // commit() writes synchronously, so the next page build reads the token.
        page.getSharedPreferences("appSaveFile", Context.MODE_PRIVATE).edit().putString("loginToken", "tk1").commit();
        Activity again = Robolectric.buildActivity(WebView_Focus_Activity.class, intent).setup().get();
        // The token is appended as a query parameter: ".../a.html" becomes ".../a.html?token=tk1".
        assertEquals("http://127.0.0.1:18080/wap/a.html?token=tk1",
                shadowOf((WebView) again.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Scrolls the list to its end and lets it come to rest, as a user fetching more rows does. */
    private void scrollToEnd() {
        ListView listView = list();
        // the last match row (the footer after it cannot be selected) at the top: the footer shows
        listView.setSelection(listView.getAdapter().getCount() - 2);
        // The idle lets the selection lay out before the listener is told the scroll has stopped;
        // there is no touch event to trigger the load otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) home.findViewById(R.id.pullToRefreshListView_home))
                .onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void loadMoreSendsLastMatchIdAndAppends() throws Exception {
        // Pages are loaded until the server has no more, with at most 20 attempts before the test
        // fails.
        for (int page = 0; page < 20; page++) {
            List<String> before = matchIds();
            // The expected next page is fetched with the last shown match id before scrolling, so
            // the screen and the test read the same server state.
            JSONArray next = request(37, before.get(before.size() - 1));
            scrollToEnd();
            // An empty page must show the finished toast and footer text and leave the list
            // unchanged.
            if (next.length() == 0) {
                TestSupport.waitUntil(() -> "最新预测加载完毕".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
                assertEquals(before, matchIds());
                assertEquals("最新预测加载完毕", ((TextView) home.findViewById(R.id.pull_to_load_footer_hint_textview)).getText().toString());
                return;
            }
            TestSupport.waitUntil(() -> matchIds().size() > before.size());
            List<String> after = matchIds();
            // The old rows stay as a prefix, and the new ids follow in the server's order.
            assertEquals(before, after.subList(0, before.size()));
            for (int i = 0; i < next.length(); i++) {
                assertEquals(next.getJSONObject(i).getString("match_id"), after.get(before.size() + i));
            }
        }
        throw new AssertionError("load-more never reached the end");
    }

    @Test
    public void pullingDownWhileMoreRowsArePendingKeepsThemAfterTheFirstPage() {
        List<String> firstPage = matchIds();
        PullToRefreshListView view = home.findViewById(R.id.pullToRefreshListView_home);
        // The helper starts a load-more and then pulls down before it finishes; waitHeaderClosed
        // waits for the header to close and for the condition to hold.
        TestSupport.loadMoreThenPullDown(view, list());
        TestSupport.waitHeaderClosed(view, () -> matchIds().size() > firstPage.size());
        // The first page must still lead the list, with the pending rows after it.
        assertEquals(firstPage, matchIds().subList(0, firstPage.size()));
    }

    @Test
    public void rowOpensDetailAndLeagueOpensSeason() {
        // Row 0 is the group header, so row 1 is the first match.
        int i = 1;
        JC_Result_Bean bean = rows().getItem(i);
        View row = rows().getView(i, null, list());
        row.findViewById(R.id.ll_pinned_bottom).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DataAnalyse_Detail_Activity2.class.getName(), detail.getComponent().getClassName());
        assertEquals(bean.getMatch_id(), detail.getStringExtra("match_id"));
        // The same bean instance is stored on the application, checked by identity.
        assertTrue(bean == AppApplication.getApp().getIntentBean());

        row.findViewById(R.id.ll_intentSeason).performClick();
        Intent season = shadowOf(home).getNextStartedActivity();
        assertEquals(bean.getSeason_id(), season.getStringExtra("season_id"));
        assertEquals(bean.getSeason_pre(), season.getStringExtra("season_name"));
    }

    @Test
    public void starAddsThenRemovesTheMatchInDb() {
        DBManager db = AppApplication.getApp().getDBManager();
        String id = rows().getItem(1).getMatch_id();
        View row = rows().getView(1, null, list());
        // The unstarred drawable is shown before the tap.
        assertEquals(R.drawable.fav_collect, shadowOf(row.findViewById(R.id.ib_collect).getBackground()).getCreatedFromResId());
        row.findViewById(R.id.ib_collect).performClick();
        assertTrue(db.isCollectMatchId(id));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // a row bound again reads the stored state, so its tap removes the match: never a second row
        View again = rows().getView(1, null, list());
        assertEquals(R.drawable.fav_collected, shadowOf(again.findViewById(R.id.ib_collect).getBackground()).getCreatedFromResId());
        again.findViewById(R.id.ib_collect).performClick();
        assertFalse(db.isCollectMatchId(id));
        // The store must be empty afterwards, which assumes the test started with no favourites.
        assertEquals(0, db.queryCollectMatch().size());
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }
}
