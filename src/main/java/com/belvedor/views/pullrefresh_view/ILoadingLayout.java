package com.belvedor.views.pullrefresh_view;

/**
 * This is the header/footer contract. onPull receives the pull distance, and getContentSize gives
 * the size used for pull thresholds.
 */
public interface ILoadingLayout {
    public enum State {
        NONE,
        /** 重置状态 */
        RESET,
        /** 下拉刷新的状态 */
        PULL_TO_REFRESH,
        /** 松开刷新的状态 */
        RELEASE_TO_REFRESH,
        /** 正在刷新的状态 */
        REFRESHING,
        /** 正在加载..的状态 */
        @Deprecated
        LOADING,
        /** 没有更多数据 */
        NO_MORE_DATA;
    }

    /**
     * 
     * 拉动控件
     * 
     * @param scrollY
     */
    public void onPull(float scrollY);

    /**
     * 
     * 设置状态
     * 
     * @param state
     */
    public void setState(State state);

    /**
     * 
     * 获取状态
     */
    public State getState();

    /**
     * 
     * 获取内容尺寸
     */
    public int getContentSize();

}
