/*
 * Drives the start-up screens under Robolectric: the welcome screen with a saved or refused login,
 * the main tab bar with its keyword prefetch and double-back exit, and the circle pager. Two
 * static helpers, registerUser and newPhone, create a fresh phone account through request code 10,
 * and the other test classes reuse them. Tests share state through AppApplication's login fields,
 * its cache and the "appSaveFile" preferences. So each test writes the keys it needs before
 * building an activity, then advances the main looper or waits on a condition until the
 * asynchronous reply has landed.
 */
package com.belvedor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.circle.Circle_Activity;
import com.belvedor.activity.main.MainActivity;
import com.belvedor.activity.main.WelcomeActivity;
import com.belvedor.activity.me.UserCenter_Activity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartMainTest {

    /**
     * The server is started before every test because registerUser, the welcome screen's login
     * refresh and MainActivity's keyword fetch all send requests.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** Registers a phone user through the app's request path (10 normal_regedit); returns resp[0]. */
    public static JSONObject registerUser(String phone) throws Exception {
        // A one-element array lets the anonymous callback hand its result back, since a local
        // variable captured by it must be effectively final. Both callbacks write into it, so the
        // wait below ends on success and on error alike.
        final Object[] reply = new Object[1];
        SendServerRequestUtil.sendHttpRequest(10, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onError(String error) {
                // The error text is stored as a String rather than a JSONObject, so the instanceof
                // check below fails and the assertion message shows that text.
                reply[0] = error;
            }
        }, phone, phone, "abc123", AppTag.Normal_SOURCE);
        TestSupport.waitUntil(() -> reply[0] != null);
        // String.valueOf(reply[0]) is the failure message, so a refused registration reports the
        // server's error or the reply that lacked "resp".
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof JSONObject && ((JSONObject) reply[0]).has("resp"));
        // Callers read "user.id", "token" and "access_token.oauth_token" from this first element
        // of the "resp" array.
        return ((JSONObject) reply[0]).getJSONArray("resp").getJSONObject(0);
    }

    public static String newPhone() {
        // Builds an 11-digit number from "139" and the last eight decimal digits of nanoTime. For
        // example, nanoTime 123456789012 gives 123456789012 % 100000000 = 56789012, so the result
        // is "13956789012". A remainder of 4321 is zero-padded to "13900004321".
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private SharedPreferences prefs() {
        return AppApplication.getApp().getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
    }

    @Test
    public void welcomeRefreshesSavedLoginThenStartsMain() throws Exception {
        String phone = newPhone();
        JSONObject user = registerUser(phone);
        // The saved versionCode matches the running build. In the refused-token test it is absent,
        // and there the guide is shown and the code gets written.
        prefs().edit().putString("versionCode", AppTools.getVersionCode())
                .putString("userId", user.getJSONObject("user").getString("id"))
                .putString("token", user.getString("token"))
                .putString("userSource", AppTag.Normal_SOURCE).commit();

        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen must turn the saved userId/token into a live login. The three
        // assertions then check the name, OAuth token and source it copied into AppApplication.
        TestSupport.waitUntil(() -> AppApplication.getApp().isLoginStatus());
        assertEquals(phone, AppApplication.getApp().getScreen_name());
        assertEquals(user.getJSONObject("access_token").getString("oauth_token"),
                AppApplication.getApp().getOauth_token());
        assertEquals(AppTag.Normal_SOURCE, AppApplication.getApp().getUserSource());

        // Allows up to 60 × 100 ms = 6 s of main-looper time for the welcome screen to start its
        // next activity. The loop stops as soon as one is found.
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeWithRefusedTokenStaysLoggedOutAndGuideOffersLogin() throws Exception {
        // The token "stale" must be refused. Login status is set to true first, so the wait below
        // only ends when the refusal switches it off.
        prefs().edit().putString("userId", "10001").putString("token", "stale")
                .putString("userSource", AppTag.Normal_SOURCE).commit();
        AppApplication.getApp().setLoginStatus(true);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitUntil(() -> !AppApplication.getApp().isLoginStatus());
        // first start of this version: the guide shows, and its login button opens Login_Activity
        assertTrue(AppApplication.getApp().isShowNewStart);
        assertEquals(AppTools.getVersionCode(), prefs().getString("versionCode", ""));
        // The guide's ViewPager may not be in the layout at once, so the looper is advanced in 100
        // ms steps, up to 6 s, until findViewById returns it.
        android.support.v4.view.ViewPager guide = null;
        for (int i = 0; i < 60 && guide == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            guide = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.viewpager);
        }
        assertNotNull(guide);
        // The guide has at least three pages. On the third (index 2), the "now in" button is
        // hidden and the login button is shown.
        guide.setCurrentItem(2);
        View login = welcome.findViewById(R.id.btn_wellCome_Login);
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_nowIn).getVisibility());
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals("com.belvedor.activity.main.Login_Activity",
                shadowOf(welcome).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Feeding result code 101 back from Login_Activity is what makes the welcome screen go on
        // to MainActivity.
        shadowOf(welcome).receiveResult(new Intent(welcome, com.belvedor.activity.main.Login_Activity.class), 101, null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainSwitchesTabsPrefetchesKeywordsAndShowsCenter() throws Exception {
        // Removing the cached keywords makes MainActivity fetch them. The wait then ends once a
        // reply has been cached under "Cache_SearchDate".
        AppApplication.getApp().getCache().remove("Cache_SearchDate");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> AppApplication.getApp().getCache().getAsJSONObject("Cache_SearchDate") != null);
        JSONObject keywords = AppApplication.getApp().getCache().getAsJSONObject("Cache_SearchDate");
        assertTrue(keywords.getJSONArray("resp").length() > 0);

        TabHost tabHost = main.getTabHost();
        // MainActivity opens on the ANALYSE tab, and the circle tab button stays hidden.
        assertEquals("ANALYSE", tabHost.getCurrentTabTag());
        assertEquals(View.GONE, main.findViewById(R.id.tab_circle).getVisibility());
        // Buttons and tags are parallel arrays: clicking buttons[i] must select tags[i]. The last
        // entry returns the bar to ANALYSE, where it began.
        int[] buttons = {R.id.tab_information, R.id.tab_result, R.id.tab_plan, R.id.tab_me, R.id.tab_analyse};
        String[] tags = {"INFORMATION", "RESULT", "PLAN", "CENTER", "ANALYSE"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(tags[i], tabHost.getCurrentTabTag());
        }
        TextView meText = (TextView) main.findViewById(R.id.tab_me).findViewById(R.id.tab_text);
        assertEquals(main.getString(R.string.user_center), meText.getText().toString());

        // Clicking the me tab colours its label with the pressed colour. startCurrentTab then
        // hands back the activity hosted in that tab, which for a guest shows the quick-login
        // label as its name.
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(main.getResources().getColor(R.color.tab_item_press_color), meText.getCurrentTextColor());
        Activity center = TestSupport.startCurrentTab(main, tabHost);
        assertTrue(center instanceof UserCenter_Activity);
        assertEquals("快速登录", ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void mainSkipsCachedKeywordsAndExitsOnDoubleBack() throws Exception {
        // A marker entry is cached with a lifetime of 21600 (in CacheTools' own units). It stands
        // in for a keyword list already fetched.
        JSONObject cached = new JSONObject().put("resp", new org.json.JSONArray().put("cached"));
        AppApplication.getApp().getCache().put("Cache_SearchDate", cached, 21600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The real 300 ms sleep gives any background request time to return before the looper is
        // drained. The marker surviving shows MainActivity kept the cached keywords instead of
        // overwriting them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cached", AppApplication.getApp().getCache().getAsJSONObject("Cache_SearchDate")
                .getJSONArray("resp").getString(0));

        // The first back press only shows the "press again" toast. The second, sent right after,
        // finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void circleTabPagesCircleAndTopic() {
        // Circle_Activity's pager holds two pages. Tapping the topic label moves to page 1 and
        // gives that label the all_tab colour; page 1's fragment shows the circle_topic title.
        Circle_Activity circle = Robolectric.buildActivity(Circle_Activity.class).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) circle.findViewById(R.id.vp_circle);
        assertEquals(2, pager.getAdapter().getCount());
        circle.findViewById(R.id.tv_topic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(circle.getResources().getColor(R.color.all_tab),
                ((TextView) circle.findViewById(R.id.tv_topic)).getCurrentTextColor());
        View topic = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(1)).getView();
        assertEquals(circle.getString(R.string.circle_topic),
                ((TextView) topic.findViewById(R.id.tv_circleTitle)).getText().toString());
    }
}
