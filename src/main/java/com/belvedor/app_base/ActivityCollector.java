/*
 * Keeps a static list of open activities so finishAllActivity can close them all in one call.
 * BaseFragmentActivity adds itself in onCreate and removes itself in onDestroy.
 */
package com.belvedor.app_base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的 Activity,便于一次全部关闭
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        // Loops over a copy, so any removal from activities during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is emptied even for activities that are only finishing, so no references are
        // left behind.
        activities.clear();
    }
}
