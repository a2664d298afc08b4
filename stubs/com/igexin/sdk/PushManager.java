// Stand-in for the Getui push client (com.igexin.sdk.PushManager). No push service is reached:
// it keeps whether push is on, and a client id, made on the first start, that it hands out
// only while push is on (null otherwise, as before registration). sendPassThrough hands a
// pass-through message to the app as the SDK does: a broadcast of ACTION_PREFIX + the package name
// to the app's own receivers, with int "action" == GET_MSG_DATA and byte[] "payload" in its extras.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    public static final String ACTION_PREFIX = "com.igexin.sdk.action.";
    /** The extras' "action" of a pass-through message. */
    public static final int GET_MSG_DATA = 10001;

    private static final PushManager instance = new PushManager();

    private boolean running;
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        running = true;
    }

    public synchronized void stopService(Context context) {
        running = false;
    }

    public synchronized String getClientid(Context context) {
        return running ? clientId : null;
    }

    /** Delivers a pass-through message; while push is off nothing arrives and false is returned. */
    public synchronized boolean sendPassThrough(Context context, byte[] payload) {
        if (!running) {
            return false;
        }
        Intent intent = new Intent(ACTION_PREFIX + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", GET_MSG_DATA);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
        return true;
    }
}
