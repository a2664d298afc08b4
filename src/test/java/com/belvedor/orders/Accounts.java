package com.belvedor.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.belvedor.TestSupport;
import com.belvedor.tools.httptools.HttpCallbackListener;
import com.belvedor.tools.httptools.SendServerRequestUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/** Users, orders and replies of the server stand-in for the order screens' tests. */
final class Accounts {

    private Accounts() {
    }

    /** The reply of one request, through the app's request path. */
    static JSONObject call(int code, String... params) {
        JSONObject[] reply = new JSONObject[1];
        SendServerRequestUtil.sendHttpRequest(code, new HttpCallbackListener() {
            public void onFinish(JSONObject o) {
                reply[0] = o;
            }

            public void onError(String e) {
                throw new AssertionError(e);
            }
        }, params);
        TestSupport.waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    static JSONObject first(JSONObject reply) throws Exception {
        assertEquals(reply.toString(), 0, reply.getInt("code"));
        return reply.getJSONArray("resp").getJSONObject(0);
    }

    /** Logs in as the seeded user (it has a week of past orders) and returns its token. */
    static String seeded() throws Exception {
        String auth = Base64.encodeToString("13800138000:123456".getBytes(), Base64.NO_WRAP);
        return use(first(call(9, auth, "others_01")).getString("token"));
    }

    /** A new user (1000 彩金, no orders), logged in. */
    static String fresh() throws Exception {
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        return use(first(call(10, phone, phone, "123456", "others_01")).getString("token"));
    }

    private static String use(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appSaveFile", Context.MODE_PRIVATE).edit()
                .putString("loginToken", token).commit();
        return token;
    }

    /** A 2串1 of one pick on the first two football matches on sale, multiple x 2 元: its pay information. */
    static JSONObject order(String token, int multiple) throws Exception {
        JSONArray days = call(55, "200").getJSONArray("resp").getJSONArray(0);
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            JSONArray matches = days.getJSONObject(i).getJSONArray("matches");
            for (int j = 0; j < matches.length(); j++) {
                ids.add(matches.getJSONObject(j).getString("match_id"));
            }
        }
        String plan = ids.get(0) + ":spf-3/" + ids.get(1) + ":spf-3";
        JSONObject info = first(call(59, token, "200", String.valueOf(multiple), String.valueOf(multiple * 200), "2*1", plan));
        return info.put("amount", String.valueOf(multiple * 200));
    }

    /** The pay screen's intent as the bet slip makes it. */
    static Intent payIntent(JSONObject info) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), com.belvedor.activity.betting.Pay_Order_Activity.class);
        it.putExtra("fromActivity", "betting");
        for (String key : new String[]{"order_fail_time", "pre_handle_token", "account_type_name", "account_type_id",
                "task_enabled", "task_title", "amount"}) {
            it.putExtra(key, info.getString(key));
        }
        it.putExtra("orderId", info.getString("order_id"));
        it.putExtra("balance", info.getString("balancestr"));
        return it;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
