/*
 * Connects the Umeng feedback sync callbacks to the owning activity's views. Each result redraws
 * the reply list. A received sync also stops the refresh spinner.
 */
package com.belvedor.activity.me;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 意见反馈同步结果: 结束刷新并更新列表
 */
class FeedbackCallback implements SyncListener {

	private final Custom_Activity activity;

	FeedbackCallback(Custom_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		activity.refreshLayout.setRefreshing(false);
		activity.replyAdapter.notifyDataSetChanged();
		// A null or empty reply list still stops the spinner and redraws the list, but leaves the
		// scroll position where it was.
		if (replies != null && replies.size() > 0) {
			activity.scrollToBottom();
		}
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		activity.replyAdapter.notifyDataSetChanged();
	}
}
