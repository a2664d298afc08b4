/*
 * Pull-down on the feedback screen only calls loadReplies; the spinner is stopped in
 * FeedbackCallback.onReceiveDevReply, not here.
 */
package com.belvedor.activity.me;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 意见反馈下拉刷新: 同步会话
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	private final Custom_Activity activity;

	RefreshListener(Custom_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadReplies();
	}
}
