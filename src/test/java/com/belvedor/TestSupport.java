package com.belvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.belvedor.views.pullrefresh_view.PullToRefreshBase;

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
     * Scrolls the list to its end, which asks for more rows, and then at once, before any reply
     * is handled, back to the top and pulls it down: a load-more and a refresh both pending.
     */
    public static void loadMoreThenPullDown(PullToRefreshBase<?> pull, ListView list) {
        showAtOnce(list, list.getAdapter().getCount() - 2);
        ((AbsListView.OnScrollListener) pull).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        showAtOnce(list, 0);
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    /** Shows the given row at the top, laying the list out with no looper turn. */
    private static void showAtOnce(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Runs the main looper, its clock moving, until the pulled-down header has closed again. */
    public static void waitHeaderClosed(PullToRefreshBase<?> pull, BooleanSupplier andThen) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return pull.getScrollY() == 0 && andThen.getAsBoolean();
        });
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
