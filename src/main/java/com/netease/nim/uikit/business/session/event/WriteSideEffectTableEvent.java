package com.netease.nim.uikit.business.session.event;

/**
 * Asks the host to open the side-effect form; content is the message's JSON.
 */
public class WriteSideEffectTableEvent {
    private final String content;

    public WriteSideEffectTableEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
