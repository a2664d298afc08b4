package com.belvedor.views.pullrefresh_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.belvedor.views.pullrefresh_view.ILoadingLayout.State;

/**
 * A vertical LinearLayout holding a header LoadingLayout, the refreshable view and a footer
 * LoadingLayout. The header and footer sit outside the visible area (negative padding); pulling
 * the refreshable view at its top (or bottom) scrolls them in. Released past the header's (footer's)
 * size, the listener's onPullDownToRefresh (onPullUpToRefresh) runs, and the header (footer) stays
 * shown until onPullDownRefreshComplete (onPullUpRefreshComplete).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /** The header was released past its size, or doPullRefreshing ran. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The footer was released past its size, or the list was scrolled to its end. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A finger move of n px moves the header n / FRICTION px. */
    private static final float FRICTION = 2.5f;
    private static final int SCROLL_DURATION = 150;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private OnRefreshListener<? super T> refreshListener;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    private boolean handlingTouch = false;
    private float lastMotionY = -1;
    private State pullDownState = State.NONE;
    private State pullUpState = State.NONE;
    private View titleView;
    private SmoothScroll smoothScroll;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerLayout.getContentSize()));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, footerLayout.getContentSize()));
        // Header above and footer below the visible area; the refreshable view fills it.
        setPadding(0, -headerLayout.getContentSize(), 0, -footerLayout.getContentSize());
    }

    /** Creates the view this layout refreshes; called once from the constructor. */
    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<? super T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    /** Whether pulling up at the bottom loads more. */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    /** Whether scrolling to the bottom loads more (lists only). */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /** With false the footer says there is no more data and loading at the bottom stops. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!isPullLoading()) {
            setFooterState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    protected boolean hasMoreData() {
        return hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /** A view laid over the top of this one (a title bar); it is hidden while the header shows. */
    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    protected boolean isPullRefreshing() {
        return pullDownState == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return pullUpState == State.REFRESHING;
    }

    /**
     * Starts a refresh as if the header had been pulled and released: after delayMillis the
     * header is shown (scrolled in when smoothScroll) and the listener set by then is called.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
                if (isPullRefreshing()) {
                    scrollToY(-headerLayout.getContentSize(), smoothScroll ? SCROLL_DURATION : 0);
                }
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            pullDownState = State.RESET;
            headerLayout.setState(State.RESET);
            if (getScrollY() < 0) {
                scrollToY(0, SCROLL_DURATION);
            }
        }
    }

    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            pullUpState = State.RESET;
            setFooterState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
            if (getScrollY() > 0) {
                scrollToY(0, SCROLL_DURATION);
            }
        }
    }

    /** Ends whichever refresh or load is running. */
    public void onRefreshComplete() {
        onPullDownRefreshComplete();
        onPullUpRefreshComplete();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = State.REFRESHING;
        headerLayout.setState(State.REFRESHING);
        if (refreshListener != null) {
            ((OnRefreshListener) refreshListener).onPullDownToRefresh(this);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        pullUpState = State.REFRESHING;
        setFooterState(State.REFRESHING);
        if (refreshListener != null) {
            ((OnRefreshListener) refreshListener).onPullUpToRefresh(this);
        }
    }

    /** Shows a footer state; subclasses with a footer of their own show it there too. */
    protected void setFooterState(State state) {
        footerLayout.setState(state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handlingTouch = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && handlingTouch) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastMotionY = ev.getY();
            handlingTouch = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = ev.getY() - lastMotionY;
            if (Math.abs(deltaY) > touchSlop || getScrollY() != 0) {
                lastMotionY = ev.getY();
                if (isReadyForPullDown() && (getScrollY() < 0 || deltaY > 0)) {
                    handlingTouch = true;
                } else if (pullLoadEnabled && isReadyForPullUp() && (getScrollY() > 0 || deltaY < 0)) {
                    handlingTouch = true;
                }
            }
        }
        return handlingTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastMotionY;
                lastMotionY = ev.getY();
                int scrollY = getScrollY();
                if (scrollY < 0 || (scrollY == 0 && deltaY > 0 && isReadyForPullDown())) {
                    pullHeader(deltaY / FRICTION);
                    handlingTouch = true;
                } else if (pullLoadEnabled && (scrollY > 0 || (deltaY < 0 && isReadyForPullUp()))) {
                    pullFooter(deltaY / FRICTION);
                    handlingTouch = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handlingTouch = false;
                if (getScrollY() < 0) {
                    if (pullDownState == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    }
                    scrollToY(isPullRefreshing() ? -headerLayout.getContentSize() : 0, SCROLL_DURATION);
                } else if (getScrollY() > 0) {
                    if (pullUpState == State.RELEASE_TO_REFRESH) {
                        startLoading();
                    }
                    scrollToY(isPullLoading() ? footerLayout.getContentSize() : 0, SCROLL_DURATION);
                }
                return true;
            default:
                return false;
        }
    }

    private void pullHeader(float delta) {
        stopSmoothScroll();
        scrollTo(0, Math.min(0, (int) (getScrollY() - delta)));
        int pulled = -getScrollY();
        headerLayout.onPull(pulled);
        if (!isPullRefreshing()) {
            pullDownState = pulled > headerLayout.getContentSize()
                    ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            headerLayout.setState(pullDownState);
        }
    }

    private void pullFooter(float delta) {
        stopSmoothScroll();
        scrollTo(0, Math.max(0, (int) (getScrollY() - delta)));
        int pulled = getScrollY();
        footerLayout.onPull(pulled);
        if (!isPullLoading() && hasMoreData) {
            pullUpState = pulled > footerLayout.getContentSize()
                    ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            footerLayout.setState(pullUpState);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (titleView != null) {
            titleView.setVisibility(t < 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void stopSmoothScroll() {
        if (smoothScroll != null) {
            removeCallbacks(smoothScroll);
            smoothScroll = null;
        }
    }

    private void scrollToY(int y, int duration) {
        stopSmoothScroll();
        if (duration <= 0 || getScrollY() == y) {
            scrollTo(0, y);
            return;
        }
        smoothScroll = new SmoothScroll(getScrollY(), y, duration);
        post(smoothScroll);
    }

    /** Moves the scroll position from one value to another over a duration, one frame a post. */
    private class SmoothScroll implements Runnable {
        private final int fromY;
        private final int toY;
        private final int duration;
        private final long startTime = SystemClock.uptimeMillis();
        private final DecelerateInterpolator interpolator = new DecelerateInterpolator();

        SmoothScroll(int fromY, int toY, int duration) {
            this.fromY = fromY;
            this.toY = toY;
            this.duration = duration;
        }

        @Override
        public void run() {
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
            scrollTo(0, fromY + Math.round((toY - fromY) * interpolator.getInterpolation(progress)));
            if (progress < 1f) {
                postDelayed(this, 16);
            } else if (smoothScroll == this) {
                smoothScroll = null;
            }
        }
    }
}
