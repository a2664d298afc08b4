// Stand-in for the Umeng feedback conversation (com.umeng.fb.model.Conversation), kept in
// memory. A sync sends the user's unsent replies: they show "sending" at once and "sent" when
// the listener is told, on the main thread. No developer answers, so no dev reply ever comes.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, Reply.STATUS_NOT_SENT));
    }

    public void sync(final SyncListener listener) {
        final List<Reply> sending = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && !Reply.STATUS_SENT.equals(reply.status)) {
                reply.status = Reply.STATUS_SENDING;
                sending.add(reply);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Reply reply : sending) {
                    reply.status = Reply.STATUS_SENT;
                }
                if (listener != null) {
                    listener.onReceiveDevReply(Collections.<Reply>emptyList());
                    listener.onSendUserReply(sending);
                }
            }
        });
    }
}
