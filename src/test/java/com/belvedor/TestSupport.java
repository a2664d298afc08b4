package com.belvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Test host helpers: the server stand-in in-process on the configured port, waiting for replies
 * that arrive on the pool threads, and building a tab's activity the way the tab host would.
 */
public final class TestSupport {

    private static boolean serverStarted;

    private TestSupport() {
    }

    /** Starts the server stand-in once, on the port of the app's webUrl setting. */
    public static synchronized void startServer() throws Exception {
        if (!serverStarted) {
            String url = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.webUrl);
            server.StubServer.start(new java.net.URL(url).getPort());
            serverStarted = true;
        }
    }

    /** Runs the main looper until the condition holds (replies come back from the pool threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Builds the activity of the tab host's current tab as the host would: with the tab activity
     * (MainActivity) as its parent and as the parent's current activity.
     */
    public static Activity startCurrentTab(Activity main, TabHost tabHost) throws Exception {
        Intent intent = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, intent);
        shadowOf(controller.get()).setParent(main);
        controller.setup();
        shadowOf((android.app.ActivityGroup) main).setCurrentActivity(controller.get());
        return controller.get();
    }
}
