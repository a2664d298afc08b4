/*
 * Adds timed page turning and a switch for swiping to ViewPager. One Runnable on a Handler turns
 * the pager to the next page and posts itself again every interval while isAutoScroll holds. start
 * and stop set the flag and manage the posted task. Detaching drops the task but keeps the flag,
 * so attaching again resumes.
 */
package com.belvedor.views.focusAutoView;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every interval while auto scroll is on, and whose swiping
 * can be switched off.
 */
public class AutoScrollViewPager extends ViewPager {

    private long interval = 4000;
    private boolean canScroll = true;
    private boolean isAutoScroll;
    private final Handler handler = new Handler();

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Guards against a run still arriving after stopAutoScroll.
            if (!isAutoScroll) {
                return;
            }
            // With fewer than two pages no page turns, but the task still reposts itself.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Wraps at the end: with 3 pages and page 2 shown, next is 3, so page 0 follows.
                setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Clearing first keeps repeated starts from queueing two tasks, which would turn pages
        // twice as often.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Milliseconds between two automatic page turns.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, super is never consulted, so the pager neither steals nor handles
        // swipes.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the task, so it is posted again here if auto scroll was on.
        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
