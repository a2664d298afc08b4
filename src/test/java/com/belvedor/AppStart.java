/*
 * Drives the app from launch to its first tab under Robolectric and prints the visible text of
 * each screen it reaches. The server is started first, then WelcomeActivity is built, and the main
 * looper is advanced in 100 ms steps until the welcome screen starts another activity. If it never
 * does, the guide pager is moved to its last page and its button is clicked. The resulting intent
 * builds MainActivity, whose current tab's activity is started through TestSupport and given time
 * to settle before printing.
 */
package com.belvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvedor.activity.main.MainActivity;
import com.belvedor.activity.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start (README): the server stand-in, then the launcher activity under Robolectric as the
 * app's host; prints what the first screens show. Not part of the test run (run it by name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print("WelcomeActivity", welcome.getWindow().getDecorView());
        Intent next = null;
        // Up to 100 turns of 100 ms each, about ten seconds of looper time, waiting for the
        // welcome screen to move on by itself.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        // If no activity has started by then, the welcome screen is taken to be showing the guide,
        // which is left through its final page's button.
        if (next == null) {
            android.support.v4.view.ViewPager guide = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.viewpager);
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            print("WelcomeActivity (guide, last page)", welcome.getWindow().getDecorView());
            welcome.findViewById(R.id.btn_wellCome).performClick();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabHost = main.getTabHost();
        Activity tab = TestSupport.startCurrentTab(main, tabHost);
        // The condition is already true, so this only runs the main looper once.
        TestSupport.waitUntil(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time let timers fire, and the real sleep gives pool threads time
        // to answer before the last idle delivers their replies.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        print("MainActivity, tab " + tabHost.getCurrentTabTag() + ": " + tab.getClass().getSimpleName(),
                tab.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children, so only text a user could see
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped. Others are trimmed, newlines become spaces, and each is
            // followed by " | ".
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
