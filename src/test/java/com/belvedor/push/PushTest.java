package com.belvedor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belvedor.activity.analyse.Calendar_Basketball_Match_Activity;
import com.belvedor.activity.analyse.Calendar_JC_Match_Activity;
import com.belvedor.activity.analyse.Calendar_Over_Match_Activity;
import com.belvedor.activity.analyse.SelectionMatch_Activity;
import com.belvedor.activity.betting.Football_Match_Select_Activity;
import com.belvedor.activity.main.WebView_Focus_Activity;
import com.igexin.sdk.PushManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A Getui pass-through payload becomes a notification that opens the screen of its action. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().initialize(app);
    }

    /**
     * Returns every notification posted so far in this test, not only the one this payload made,
     * so callers check the count themselves.
     */
    private List<Notification> push(String payload) {
        assertTrue(PushManager.getInstance().sendPassThrough(app, payload.getBytes(StandardCharsets.UTF_8)));
        // The pass-through arrives as a broadcast, which only runs once the paused main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static JSONObject payload(String action) throws Exception {
        return new JSONObject().put("title", "今日推荐").put("content", "点击查看").put("ticker", "新消息")
                .put("action", action);
    }

    /** Pushes the action's payload and returns the intent the posted notification opens. */
    private Intent opened(JSONObject payload, Class<?> screen) {
        List<Notification> posted = push(payload.toString());
        // Exactly one notification must be posted. In the second-push test this also requires the
        // second post to replace the first rather than add to it.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("今日推荐", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点击查看", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("新消息", n.tickerText.toString());
        // Auto-cancel, so tapping the notification removes it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // What SDK 26+ and 31+ need for it to be posted: an existing channel, an immutability flag.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // The saved intent is the one the PendingIntent wraps, so the target screen can be checked
        // without launching it.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void footballOpensTheJcSchedule() throws Exception {
        opened(payload("FootBall"), Calendar_JC_Match_Activity.class);
    }

    @Test
    public void basketballOpensTheBasketballSchedule() throws Exception {
        opened(payload("BasketBall"), Calendar_Basketball_Match_Activity.class);
    }

    @Test
    public void focusMatchOpensThePicks() throws Exception {
        opened(payload("FocusMatch"), SelectionMatch_Activity.class);
    }

    @Test
    public void virtualDiskBetOpensTheBettingHub() throws Exception {
        opened(payload("VirtualDiskBet"), Football_Match_Select_Activity.class);
    }

    @Test
    public void totalMatchOpensTheFinishedMatches() throws Exception {
        opened(payload("TotalMatch"), Calendar_Over_Match_Activity.class);
    }

    @Test
    public void toWebViewOpensThePageWithItsExtras() throws Exception {
        // The payload's website and webViewTitle reach the intent under other keys, webViewUrl and
        // title; shareUrl, is_login and describe keep their names.
        Intent intent = opened(payload("ToWebView").put("website", "http://127.0.0.1:18080/page/guide")
                .put("shareUrl", "http://127.0.0.1:18080/page/guide?share=1").put("is_login", 1)
                .put("webViewTitle", "新手指南").put("describe", "三分钟看懂"), WebView_Focus_Activity.class);
        assertEquals("http://127.0.0.1:18080/page/guide", intent.getStringExtra("webViewUrl"));
        assertEquals("http://127.0.0.1:18080/page/guide?share=1", intent.getStringExtra("shareUrl"));
        // is_login must arrive as an int extra: if it were stored under another type, getIntExtra
        // would fall back to the default 0 and fail.
        assertEquals(1, intent.getIntExtra("is_login", 0));
        assertEquals("新手指南", intent.getStringExtra("title"));
        assertEquals("三分钟看懂", intent.getStringExtra("describe"));
    }

    @Test
    public void secondPushOfOneActionOpensItsOwnPage() throws Exception {
        opened(payload("ToWebView").put("website", "http://127.0.0.1:18080/page/wap/guide").put("shareUrl", "")
                .put("is_login", 0).put("webViewTitle", "新手指南").put("describe", ""), WebView_Focus_Activity.class);
        // Trace: the first push posts the guide page. The second push has the same action and must
        // leave one notification whose intent carries the model page, is_login 1 and its own
        // title, not the first push's extras.
        Intent second = opened(payload("ToWebView").put("website", "http://127.0.0.1:18080/page/wap/model?from=push")
                .put("shareUrl", "").put("is_login", 1).put("webViewTitle", "模型说明").put("describe", ""),
                WebView_Focus_Activity.class);
        assertEquals("http://127.0.0.1:18080/page/wap/model?from=push", second.getStringExtra("webViewUrl"));
        assertEquals(1, second.getIntExtra("is_login", 0));
        assertEquals("模型说明", second.getStringExtra("title"));
    }

    @Test
    public void malformedPayloadPostsNothing() throws Exception {
        // Each push returns the whole list, so an empty list after every call shows that none of
        // the three payloads posted anything.
        assertTrue(push("not json").isEmpty());
        // A ToWebView payload without its page fields is dropped too.
        assertTrue(push(payload("ToWebView").toString()).isEmpty());
        // Without a title no notification can be built.
        JSONObject noTitle = payload("FootBall");
        noTitle.remove("title");
        assertTrue(push(noTitle.toString()).isEmpty());
    }
}
