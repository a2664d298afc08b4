/*
 * Tests the INFORMATION tab: the tag bar, each tag's news list with its cached first page, loading
 * older pages, likes, and the article and picture screens. setUp clears the cached tags and pages
 * so every test sees them fetched again. openTab hosts the tab inside MainActivity and keeps the
 * resulting Information_Activity in the info field, which the other helpers read. firstPageCache
 * signals that a refresh reply has arrived. refreshUntil repeats pull-to-refresh until a fresh
 * page meets the test's condition, and logIn sets a registered user's tokens on AppApplication
 * directly.
 */
package com.belvedor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.webkit.WebView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.information.Information_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.activity.main.MainActivity;
import com.belvedor.activity.news.News_Detail_Activity;
import com.belvedor.activity.news.News_ImageDetail_Activity;
import com.belvedor.activity_fragment.information.Information_Fragment;
import com.belvedor.adapters.InformationAdapter;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.beans.NewsItemBean;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;
import com.belvedor.tools.imageLoaderTools.CacheTools;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** INFORMATION tab: tags, news list per tag (cache, refresh, older pages), likes, article and picture pages. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

    /**
     * Set by openTab. pull, list and firstFragment all read it, so openTab must run first in each
     * test.
     */
    private Information_Activity info;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // The cache outlives a test: each test starts without cached tags and pages.
        CacheTools cache = AppApplication.getApp().getCache();
        // The page keys are built from the tag names, so the page caches are removed before the
        // tag list that names them. A missing tag list skips the loop.
        JSONObject tags = cache.getAsJSONObject("Cache_NewsTag");
        for (int i = 0; tags != null && i < tags.getJSONArray("resp").length(); i++) {
            cache.remove("Cache_News_" + tags.getJSONArray("resp").getJSONObject(i).getString("name"));
        }
        cache.remove("Cache_NewsTag");
    }

    /** The tab as MainActivity hosts it; waits for the tags and the first page of the first tag. */
    private InformationAdapter openTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        // Switching the TabHost to INFORMATION before startCurrentTab makes it return the
        // Information_Activity.
        tabHost.setCurrentTabByTag("INFORMATION");
        info = (Information_Activity) TestSupport.startCurrentTab(main, tabHost);
        LinearLayout tabs = info.findViewById(R.id.mRadioGroup_content);
        TestSupport.waitUntil(() -> tabs.getChildCount() > 0);
        // The tag views exist at this point. Advancing 200 ms lets the first fragment attach its
        // list before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        InformationAdapter adapter = adapterOf(list());
        TestSupport.waitUntil(() -> firstPageCache() != null && adapter.getCount() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what MainActivity started itself
        }
        return adapter;
    }

    private PullToRefreshListView pull() {
        return info.findViewById(R.id.pullRefreshListViewAll);
    }

    private ListView list() {
        return pull().getRefreshableView();
    }

    private static InformationAdapter adapterOf(ListView listView) {
        // The pull-to-refresh list wraps its data in a HeaderViewListAdapter, so the
        // InformationAdapter is unwrapped from it.
        return (InformationAdapter) ((android.widget.HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    /** The first tag's cached first page, written by each refresh reply. */
    private static JSONObject firstPageCache() {
        // Any exception, such as a missing tag list or an empty "resp", yields null. Wait
        // conditions read null as "not arrived yet".
        try {
            String tag = AppApplication.getApp().getCache().getAsJSONObject("Cache_NewsTag")
                    .getJSONArray("resp").getJSONObject(0).getString("name");
            return AppApplication.getApp().getCache().getAsJSONObject("Cache_News_" + tag);
        } catch (Exception e) {
            return null;
        }
    }

    private Information_Fragment firstFragment() {
        // "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives the fragment at
        // position 0.
        return (Information_Fragment) info.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
    }

    /** Registers a phone user (request 10) and keeps its login in AppApplication as the login screen does. */
    private static void logIn() throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        // The "137" prefix keeps these numbers apart from StartMainTest.newPhone's "139" numbers.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        SendServerRequestUtil.sendHttpRequest(10, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onError(String error) {
                // An empty object ends the wait. The getJSONArray("resp") call below then throws
                // and fails the test.
                reply[0] = new JSONObject();
            }
        }, phone, phone, "abc123", AppTag.Normal_SOURCE);
        TestSupport.waitUntil(() -> reply[0] != null);
        JSONObject token = reply[0].getJSONArray("resp").getJSONObject(0).getJSONObject("access_token");
        AppApplication app = AppApplication.getApp();
        // Only AppApplication's fields are set, not the preferences, which is enough for the list
        // to send logged-in requests.
        app.setUserSource(AppTag.Normal_SOURCE);
        app.setOauth_token(token.getString("oauth_token"));
        app.setOauth_token_secret(token.getString("oauth_token_secret"));
        app.setLoginStatus(true);
    }

    /** Pulls down until a refreshed first page meets the condition (a like may reach the server late). */
    private void refreshUntil(BooleanSupplier condition) {
        // Each time the condition is checked, it either sends a refresh or judges the last one.
        // The first call removes the page cache, pulls down and returns false. Later calls return
        // false while the cache is still null, because no reply has arrived. Once the reply is
        // cached, they return true if the condition holds; otherwise they clear the cache and pull
        // again. Clearing first ensures only a page written by a new reply is judged.
        boolean[] sent = {false};
        TestSupport.waitUntil(() -> {
            if (sent[0] && firstPageCache() == null) {
                return false;
            }
            if (sent[0] && condition.getAsBoolean()) {
                return true;
            }
            String tag = firstFragment().getArguments().getString("newsTag");
            AppApplication.getApp().getCache().remove("Cache_News_" + tag);
            pull().doPullRefreshing(false, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sent[0] = true;
            return false;
        });
    }

    private static Intent lastStarted(Activity activity) {
        // Drains the queue and returns the last intent, or null if nothing was started.
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    @Test
    public void guestSeesTagTabsAndCachedFirstPage() throws Exception {
        InformationAdapter adapter = openTab();
        JSONArray tags = AppApplication.getApp().getCache().getAsJSONObject("Cache_NewsTag").getJSONArray("resp");
        LinearLayout tabs = info.findViewById(R.id.mRadioGroup_content);
        assertEquals(tags.length(), tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        // More than 5 tags: each tab is a fifth of the screen and the bar scrolls.
        assertTrue(tags.length() > 5);
        assertEquals(AppTools.getWindowsWidth(info) / 5, tabs.getChildAt(0).getLayoutParams().width);

        JSONArray cached = firstPageCache().getJSONArray("resp").getJSONArray(0);
        assertEquals(cached.length(), adapter.getCount());
        // The adapter holds the cached first page in the same order, and a guest sees no item as
        // liked.
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(cached.getJSONObject(i).getInt("id"), (int) adapter.getItem(i).getNews_Id());
            assertFalse(adapter.getItem(i).getFavorited());
        }
        assertNotNull(adapter.getItem(0).getNews_Title());
    }

    @Test
    public void scrollingToTheEndLoadsThePageBelowTheLastId() throws Exception {
        InformationAdapter adapter = openTab();
        int firstPage = adapter.getCount();
        int lastId = adapter.getItem(firstPage - 1).getNews_Id();
        // Selecting the last row and reporting an idle scroll state is what triggers the load of
        // the next page.
        list().setSelection(firstPage - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(list().getCount() - 1, list().getLastVisiblePosition());
        pull().onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitUntil(() -> adapter.getCount() > firstPage);
        // The first tag shows every item, so the next page starts right below the last id (max_id).
        assertEquals(lastId - 1, (int) adapter.getItem(firstPage).getNews_Id());
        // Adding to the set fails on a repeated id, so the appended page must not overlap the
        // first.
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            assertTrue(ids.add(adapter.getItem(i).getNews_Id()));
        }
        // Older pages are not cached: the cache keeps the first page.
        assertEquals(firstPage, firstPageCache().getJSONArray("resp").getJSONArray(0).length());
    }

    @Test
    public void pullingDownWhileTheNextPageIsPendingKeepsItBelowTheFirst() throws Exception {
        InformationAdapter adapter = openTab();
        int firstPage = adapter.getCount();
        int firstId = adapter.getItem(0).getNews_Id();
        // Pulling down while the next page is still loading must leave the first page's top item
        // in place. The older page must be appended below it, with ids still descending where the
        // two pages meet.
        TestSupport.loadMoreThenPullDown(pull(), list());
        TestSupport.waitHeaderClosed(pull(), () -> adapter.getCount() > firstPage);
        assertEquals(firstId, (int) adapter.getItem(0).getNews_Id());
        assertTrue(adapter.getItem(firstPage).getNews_Id() < adapter.getItem(firstPage - 1).getNews_Id());
    }

    @Test
    public void likeToggleIsKeptByTheServerForTheLoggedInUserOnly() throws Exception {
        logIn();
        InformationAdapter adapter = openTab();
        NewsItemBean bean = adapter.getItem(0);
        int likes = bean.getFavoritedConut();
        assertFalse(bean.getFavorited());

        // The row's like area updates the bean at once: favorited becomes true and the count rises
        // by one, before any refresh.
        adapter.getView(0, null, list()).findViewById(R.id.ll_zanLayout).performClick();
        assertTrue(bean.getFavorited());
        assertEquals(likes + 1, bean.getFavoritedConut());
        // A logged-in refresh (23) carries the user's like; a guest refresh (19) does not.
        refreshUntil(() -> adapter.getItem(0).getFavorited() && adapter.getItem(0).getFavoritedConut() == likes + 1);
        AppApplication.getApp().setLoginStatus(false);
        // As a guest the refreshed item shows as not liked, yet its count still includes the like.
        refreshUntil(() -> true);
        assertFalse(adapter.getItem(0).getFavorited());
        assertEquals(likes + 1, adapter.getItem(0).getFavoritedConut());

        AppApplication.getApp().setLoginStatus(true);
        // Logged in again, the like is still recorded. Unliking must bring the count back to its
        // starting value.
        refreshUntil(() -> adapter.getItem(0).getFavorited());
        adapter.getView(0, null, list()).findViewById(R.id.ll_zanLayout).performClick();
        assertFalse(adapter.getItem(0).getFavorited());
        refreshUntil(() -> !adapter.getItem(0).getFavorited() && adapter.getItem(0).getFavoritedConut() == likes);
    }

    @Test
    public void guestLikeOpensLoginAndChangesNothing() throws Exception {
        InformationAdapter adapter = openTab();
        NewsItemBean bean = adapter.getItem(0);
        int likes = bean.getFavoritedConut();
        adapter.getView(0, null, list()).findViewById(R.id.ll_zanLayout).performClick();
        // A guest's tap starts Login_Activity and leaves the bean's flag and count untouched.
        assertEquals(Login_Activity.class.getName(), lastStarted(info).getComponent().getClassName());
        assertFalse(bean.getFavorited());
        assertEquals(likes, bean.getFavoritedConut());
    }

    @Test
    public void itemWithoutFavoritedShowsAsNotLikedAndCanBeLiked() throws Exception {
        logIn();
        InformationAdapter adapter = openTab();
        JSONObject cache = firstPageCache();
        JSONArray items = cache.getJSONArray("resp").getJSONArray(0);
        // Strips "favorited" from every cached item and writes the page back. setCacheResult then
        // reloads the list from it, so the rows are built without the field.
        for (int i = 0; i < items.length(); i++) {
            items.getJSONObject(i).remove("favorited");
        }
        String tag = firstFragment().getArguments().getString("newsTag");
        AppApplication.getApp().getCache().put("Cache_News_" + tag, cache);
        firstFragment().setCacheResult();
        assertEquals(items.length(), adapter.getCount());
        View row = adapter.getView(0, null, list());
        row.findViewById(R.id.ll_zanLayout).performClick();
        assertTrue(adapter.getItem(0).getFavorited());
        refreshUntil(() -> adapter.getItem(0).getFavorited());
    }

    @Test
    public void rowOpensArticleAndThumbnailOpensPicture() throws Exception {
        InformationAdapter adapter = openTab();
        NewsItemBean bean = adapter.getItem(0);
        // A row click opens the article screen, whose WebView loads the item's URL.
        list().performItemClick(adapter.getView(0, null, list()), 0, 0);
        Intent article = lastStarted(info);
        assertEquals(News_Detail_Activity.class.getName(), article.getComponent().getClassName());
        News_Detail_Activity detail = Robolectric.buildActivity(News_Detail_Activity.class, article).setup().get();
        WebView webView = detail.findViewById(R.id.webView);
        assertEquals(bean.getNews_Url(), shadowOf(webView).getLastLoadedUrl());

        // The thumbnail opens the picture screen with the item's first picture as "ImageUrl".
        adapter.getView(0, null, list()).findViewById(R.id.im_news).performClick();
        Intent picture = lastStarted(info);
        assertEquals(News_ImageDetail_Activity.class.getName(), picture.getComponent().getClassName());
        assertEquals(bean.getPic_List().get(0), picture.getStringExtra("ImageUrl"));
        News_ImageDetail_Activity image = Robolectric.buildActivity(News_ImageDetail_Activity.class, picture)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Back does not finish the picture screen at once. It is finishing only after another 500
        // ms of looper time.
        image.onBackPressed();
        assertFalse(image.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(image.isFinishing());
    }
}
