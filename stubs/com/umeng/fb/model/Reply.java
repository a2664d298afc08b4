// Stand-in for one Umeng feedback message (com.umeng.fb.model.Reply).
package com.umeng.fb.model;

public class Reply {

    static final String TYPE_USER_REPLY = "user_reply";
    static final String STATUS_NOT_SENT = "not_sent";
    static final String STATUS_SENDING = "sending";
    static final String STATUS_SENT = "sent";

    /** The text. */
    public final String content;
    /** "user_reply" or "dev_reply". */
    public final String type;
    /** "not_sent", "sending" or "sent". */
    public String status;
    /** Creation time, in ms. */
    public final long created_at;

    Reply(String content, String type, String status) {
        this.content = content;
        this.type = type;
        this.status = status;
        this.created_at = System.currentTimeMillis();
    }
}
