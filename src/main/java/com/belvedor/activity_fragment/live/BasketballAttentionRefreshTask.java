package com.belvedor.activity_fragment.live;

/**
 * 每60秒重新加载关注的篮球比赛
 */
class BasketballAttentionRefreshTask implements Runnable {

    private final Live_Attention_Basketball_Fragment fragment;

    BasketballAttentionRefreshTask(Live_Attention_Basketball_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Only the first run clears other queued copies, so one chain of refreshes remains.
        if (fragment.refreshCount == 0) {
            fragment.uiHandler.removeCallbacks(this);
        }
        fragment.reloadAttention();
        fragment.refreshCount++;
        fragment.uiHandler.postDelayed(this, 60000);
    }
}
