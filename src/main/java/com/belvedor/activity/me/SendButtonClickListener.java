/*
 * Sends the trimmed feedback text. It clears the field, appends the text as a user reply, redraws
 * and scrolls the list, then starts a sync.
 */
package com.belvedor.activity.me;

import android.text.TextUtils;
import android.view.View;

/**
 * 意见反馈发送按钮: 加入会话并同步
 */
class SendButtonClickListener implements View.OnClickListener {

	private final Custom_Activity activity;

	SendButtonClickListener(Custom_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.contentInput.getText().toString().trim();
		// Blank or whitespace-only input is ignored, and the field is left exactly as typed.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		activity.contentInput.getEditableText().clear();
		activity.feedbackHandler.addUserReply(content);
		activity.replyAdapter.notifyDataSetChanged();
		activity.scrollToBottom();
		activity.loadReplies();
	}
}
