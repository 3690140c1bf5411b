package com.netease.nim.uikit.business.session.event;

/**
 * Asks the chat list to reload its messages; content may name what changed (often empty).
 */
public class RefreshImMessageEvent {
    private final String content;

    public RefreshImMessageEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
