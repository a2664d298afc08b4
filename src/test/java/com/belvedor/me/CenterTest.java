/*
 * Tests the user-centre tab and the screens it leads to: guest versus logged-in header, the push
 * switch, link rows, nickname rules, logout and the settings page. Each test builds activities
 * with Robolectric and checks three things: what they start, the toasts they show, and what they
 * write to the "appSaveFile" preferences and to AppApplication. The rename test first registers a
 * real account through StartMainTest.registerUser and stores its id and token, because the rename
 * request needs them. centerTab and started are the shared helpers.
 */
package com.belvedor.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.analyse.My_Collect_Activity;
import com.belvedor.activity.live.MyAttention_Activity;
import com.belvedor.activity.main.Login_Activity;
import com.belvedor.activity.main.MainActivity;
import com.belvedor.activity.me.AboutUs_Activity;
import com.belvedor.activity.me.Change_Nickname_Activity;
import com.belvedor.activity.me.Custom_Activity;
import com.belvedor.activity.me.SettingActivity;
import com.belvedor.activity.plan.MyFootballProgramCollectActivity;
import com.belvedor.app_base.AppApplication;
import com.belvedor.app_base.AppTag;
import com.belvedor.main.StartMainTest;
import com.belvedor.tools.apptools.AppTools;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private SharedPreferences prefs() {
        return AppApplication.getApp().getSharedPreferences("appSaveFile", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh MainActivity, switches to the me tab and returns the activity that tab hosts.
     * It is called again after a login change so the header is rebuilt from the new state.
     */
    private Activity centerTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        return TestSupport.startCurrentTab(main, main.getTabHost());
    }

    /**
     * getNextStartedActivity takes the oldest started intent off the queue, so each call returns
     * the activity launched by this click, provided nothing earlier is still queued. It throws a
     * NullPointerException if the click started nothing.
     */
    private String started(Activity a, int clickId) {
        a.findViewById(clickId).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void userCenterShowsLoginStatePushSwitchAndLinks() throws Exception {
        Activity center = centerTab();
        assertEquals("快速登录", ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(Login_Activity.class.getName(), started(center, R.id.ll_centerTop));

        // The switch flips the "openPush" preference. The defaults passed to getBoolean are the
        // opposite of the expected value, so each assertion proves the key was really written.
        // While push is off, PushManager has no client id.
        View push = center.findViewById(R.id.btn_switch);
        push.performClick();
        assertFalse(prefs().getBoolean("openPush", true));
        assertNull(PushManager.getInstance().getClientid(center));
        push.performClick();
        assertTrue(prefs().getBoolean("openPush", false));

        // links and targets are parallel arrays: each row must start the class at the same index.
        int[] links = {R.id.ll_collect, R.id.ll_attention, R.id.ll_programCollect, R.id.ll_feedback, R.id.ll_setting};
        Class<?>[] targets = {My_Collect_Activity.class, MyAttention_Activity.class,
                MyFootballProgramCollectActivity.class, Custom_Activity.class, SettingActivity.class};
        for (int i = 0; i < links.length; i++) {
            assertEquals(targets[i].getName(), started(center, links[i]));
        }

        // Once logged in, the header shows the screen name and tapping it starts nothing, where a
        // guest's tap opened Login_Activity.
        AppApplication.getApp().setLoginStatus(true);
        AppApplication.getApp().setScreen_name("球迷小王");
        center = centerTab();
        assertEquals("球迷小王", ((TextView) center.findViewById(R.id.tv_name)).getText().toString());
        center.findViewById(R.id.ll_centerTop).performClick();
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void nicknameRulesThenRenameThroughRequest13() throws Exception {
        // A real account's userId and token are stored because the rename (request 13) is sent
        // with them.
        JSONObject user = StartMainTest.registerUser(StartMainTest.newPhone());
        prefs().edit().putString("userId", user.getJSONObject("user").getString("id"))
                .putString("token", user.getString("token")).putString("userSource", AppTag.Normal_SOURCE).commit();
        Change_Nickname_Activity screen = Robolectric.buildActivity(Change_Nickname_Activity.class).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.et_nickname);
        // Each of these is refused with the same toast: blank after trimming, a '#', a full-width
        // punctuation mark, and 16 characters against a limit of 15. The toast is reset each round
        // so the latest toast belongs to this click.
        for (String bad : new String[]{"   ", "ab#c", "好名字！", "abcdefghijklmnop"}) {
            ShadowToast.reset();
            name.setText(bad);
            screen.findViewById(R.id.btn_changeNickname).performClick();
            assertEquals(bad, "请输入长度1-15位的中文、英文或数字", ShadowToast.getTextOfLatestToast());
        }
        // Surrounding spaces are trimmed, and underscore and hyphen are accepted. The stored name
        // is "新名字_a-b", 7 characters.
        name.setText(" 新名字_a-b ");
        screen.findViewById(R.id.btn_changeNickname).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("新名字_a-b", AppApplication.getApp().getScreen_name());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsEveryLoginKey() {
        // Every key the logout must clear is filled, including a loginToken, with the QQ source.
        prefs().edit().putString("userId", "10001").putString("token", "t").putString("userSource", AppTag.QQ_SOURCE)
                .putString("loginToken", "lt").commit();
        AppApplication.getApp().setLoginStatus(true);
        AppApplication.getApp().setUser_image_url("http://127.0.0.1/head.png");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_changeNikeName).getVisibility());
        setting.findViewById(R.id.ll_logout).performClick();
        // The default "x" would come back for a removed key. Getting "" shows that logout
        // overwrites each key with an empty string.
        for (String key : new String[]{"userId", "token", "userSource", "loginToken"}) {
            assertEquals(key, "", prefs().getString(key, "x"));
        }
        assertFalse(AppApplication.getApp().isLoginStatus());
        assertEquals("", AppApplication.getApp().getUser_image_url());
        assertEquals(View.GONE, setting.findViewById(R.id.ll_logout).getVisibility());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingsAboutUpdateCacheAndFeedback() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // As a guest the logout row is hidden, and the cache-size label is filled in on start.
        assertEquals(View.GONE, setting.findViewById(R.id.ll_logout).getVisibility());
        assertFalse(((TextView) setting.findViewById(R.id.tv_cacheSize)).getText().toString().isEmpty());
        setting.findViewById(R.id.ll_updateApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        // no app store on this device: the rate row's tap does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setting.findViewById(R.id.ll_app_zan).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        String about = started(setting, R.id.ll_aboutUs);
        assertEquals(AboutUs_Activity.class.getName(), about);
        // The about screen shows the version name with a "v" prefix.
        Activity aboutUs = Robolectric.buildActivity(AboutUs_Activity.class).setup().get();
        assertEquals("v" + AppTools.getVersionName(),
                ((TextView) aboutUs.findViewById(R.id.tv_versionName)).getText().toString());

        Custom_Activity feedback = Robolectric.buildActivity(Custom_Activity.class).setup().get();
        ListView list = (ListView) feedback.findViewById(R.id.fb_reply_list);
        // Sending feedback appends one reply at index before, clears the input and marks that
        // reply "sent".
        int before = list.getAdapter().getCount();
        ((EditText) feedback.findViewById(R.id.fb_send_content)).setText("比分更新慢");
        feedback.findViewById(R.id.fb_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, list.getAdapter().getCount());
        assertEquals("", ((EditText) feedback.findViewById(R.id.fb_send_content)).getText().toString());
        assertEquals("sent", ((com.umeng.fb.model.Reply) list.getAdapter().getItem(before)).status);
    }
}
