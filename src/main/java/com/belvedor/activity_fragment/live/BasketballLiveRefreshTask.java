package com.belvedor.activity_fragment.live;

/**
 * 每60秒刷新一次当前日期的篮球比分
 */
class BasketballLiveRefreshTask implements Runnable {

    private final Live_Basketball_Fragment fragment;

    BasketballLiveRefreshTask(Live_Basketball_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only the first run clears other queued copies, so one chain of refreshes remains.
        if (fragment.refreshCount == 0) {
            fragment.handler.removeCallbacks(this);
        }
        fragment.loadMatchesForDate();
        fragment.refreshCount++;
        fragment.handler.postDelayed(this, 60000);
    }
}
