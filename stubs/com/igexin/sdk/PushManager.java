// Stand-in for the Getui push client (com.igexin.sdk.PushManager). No push service is reached:
// it keeps whether push is on, and a client id, made on the first start, that it hands out
// only while push is on (null otherwise, as before registration).
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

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
}
