package com.belvedor.orders;

import static com.belvedor.orders.Accounts.call;
import static com.belvedor.orders.Accounts.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.belvedor.R;
import com.belvedor.TestSupport;
import com.belvedor.activity.betting.Task_List_Activity;
import com.belvedor.beans.TaskBean;
import com.belvedor.views.pullrefresh_view.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The credit tasks: a share finishes one, pays its credit and shows the gold box once. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static TaskBean task(ListView list, int i) {
        return (TaskBean) list.getAdapter().getItem(i);
    }

    @Test
    public void aSharedTaskPaysItsCreditOnce() throws Exception {
        String token = Accounts.fresh();
        ActivityController<Task_List_Activity> controller = Robolectric.buildActivity(Task_List_Activity.class);
        // The gold box's light turns forever, a frame after each frame: stopped before the
        // screen is shown, so that idling the looper ends.
        controller.create();
        ValueAnimator.clearAllAnimations();
        Task_List_Activity screen = controller.start().postCreate(null).resume().visible().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("0", task(list, 0).getFinishStatus());
        View goldBox = screen.findViewById(R.id.goldBoxView);
        assertEquals(View.GONE, goldBox.getVisibility());

        // the share goes out through the share panel; back on this screen the task is reported
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        controller.pause().resume();
        TestSupport.waitUntil(() -> "1".equals(task(list, 0).getFinishStatus()));
        assertEquals(View.VISIBLE, goldBox.getVisibility());
        assertEquals("已完成", task(list, 0).getFinishTitle());
        assertEquals("1020.00", first(call(73, token)).getString("balancestr"));
        goldBox.performClick();
        assertEquals(View.GONE, goldBox.getVisibility());

        // a finished task shares no more and pays nothing more
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        Accounts.idle();
        assertEquals(View.GONE, goldBox.getVisibility());
        assertTrue(first(call(77, "1", token)).getInt("gold_type") == 0);
        assertEquals("1020.00", first(call(73, token)).getString("balancestr"));
    }
}
