/*
 * Checks, against the in-process server, how SendServerRequestUtil reports results. A reply
 * arrives through onFinish as JSON with a code and either a resp array or a msg. A missing network
 * is reported at once through onError, and CacheTools entries expire after their given time. The
 * listener writes into the reply and error fields, which start as null in each test because JUnit
 * builds a new instance per test.
 */
package com.belvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.belvedor.app_base.AppApplication;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;
import com.belvedor.tools.imageLoaderTools.CacheTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the request path rests on: envelope, error codes, offline message, cache expiry. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    /**
     * Written by the listener and read by the tests; a reply only appears after the main looper
     * has run.
     */
    private JSONObject reply;
    private String error;

    private final HttpCallbackListener listener = new HttpCallbackListener() {
        @Override
        public void onFinish(JSONObject jsonObject) {
            reply = jsonObject;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void replyComesInTheEnvelope() throws Exception {
        SendServerRequestUtil.sendHttpRequest(31, listener);
        // The reply comes from a pool thread by way of the main looper, so the test waits rather
        // than reading at once.
        TestSupport.waitUntil(() -> reply != null);
        assertEquals(0, reply.optInt("code"));
        assertTrue(reply.getJSONArray("resp").length() > 0);
    }

    @Test
    public void badRequestGivesCodeAndMessage() throws Exception {
        // Request 9 with credentials the server rejects. The rejection still arrives through
        // onFinish, carrying a non-zero code and a message.
        SendServerRequestUtil.sendHttpRequest(9, listener, "nobody:wrong", "others_01");
        TestSupport.waitUntil(() -> reply != null);
        assertNotEquals(0, reply.getInt("code"));
        assertTrue(reply.getString("msg").length() > 0);
    }

    @Test
    public void offlineGivesTheNoNetworkMessageWithoutSending() {
        ConnectivityManager manager = (ConnectivityManager) AppApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the error is set inside sendHttpRequest itself, so no wait is
        // needed. A reply still null shows onFinish never ran.
        shadowOf(manager).setActiveNetworkInfo(null);
        SendServerRequestUtil.sendHttpRequest(31, listener);
        assertEquals(AppApplication.context.getString(R.string.Unable_to_connect_internet), error);
        assertNull(reply);
    }

    @Test
    public void cachedEntryExpiresAfterItsTime() throws Exception {
        CacheTools cache = AppApplication.getApp().getCache();
        // The third argument is the lifetime: 1 here, which the 1100 ms sleep below outlasts. The
        // entry put without a time stays until it is removed.
        cache.put("k", new JSONObject().put("a", 1), 1);
        cache.put("forever", new JSONObject().put("a", 2));
        assertEquals(1, cache.getAsJSONObject("k").getInt("a"));
        Thread.sleep(1100);
        assertNull(cache.getAsJSONObject("k"));
        assertEquals(2, cache.getAsJSONObject("forever").getInt("a"));
        cache.remove("forever");
        assertNull(cache.getAsJSONObject("forever"));
    }
}
