// Stand-in for the Umeng self-update agent (com.umeng.update.UmengUpdateAgent). There is no
// update server: a check always finds no newer version, and says so through the registered
// listener on the main thread, as the callers show toasts from it.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** Status handed to the listener when no newer version exists. */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    public static void setRichNotification(boolean rich) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setDeltaUpdate(boolean delta) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** A silent check finds no update either, and a silent check tells nobody. */
    public static void silentUpdate(Context context) {
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
            }
        });
    }

    /** Never reached: no check reports an update. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
