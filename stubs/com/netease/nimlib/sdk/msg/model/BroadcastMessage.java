// Stand-in for the NetEase IM SDK's BroadcastMessage (com.netease.nimlib.sdk.msg.model), which is not
// served at a version with the called API: a message the server sends to every user.
package com.netease.nimlib.sdk.msg.model;

public class BroadcastMessage {

    private final long id;
    private final String fromAccount;
    private final long time;
    private final String content;

    public BroadcastMessage(long id, String fromAccount, long time, String content) {
        this.id = id;
        this.fromAccount = fromAccount;
        this.time = time;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
