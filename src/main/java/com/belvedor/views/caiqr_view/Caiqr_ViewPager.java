/*
 * A ViewPager whose swipe paging stays off until setCanScroll(true). isCanScroll starts as false,
 * so a new pager ignores swipes, and its children still get touches because interception is
 * refused.
 */
package com.belvedor.views.caiqr_view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */
public class Caiqr_ViewPager extends ViewPager {

    private boolean isCanScroll;
    public Caiqr_ViewPager(Context context) {
        super(context);
    }

    public Caiqr_ViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public void setCanScroll(boolean flag) {
        isCanScroll = flag;
    }

    /* 禁止滑动时消费触摸事件且不拦截 */
    @Override
    public boolean onTouchEvent(MotionEvent arg0) {

        return !isCanScroll || super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {

        return isCanScroll && super.onInterceptTouchEvent(arg0);
    }


}
