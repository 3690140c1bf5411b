// Stand-in for the NetEase IM SDK's MessageReceipt (com.netease.nimlib.sdk.msg.model), which is not
// served at a version with the called API: the peer has read the session's messages up to a time.
package com.netease.nimlib.sdk.msg.model;

public class MessageReceipt {

    private final String sessionId;
    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
