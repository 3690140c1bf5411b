package com.netease.nim.uikit.business.session.event;

/**
 * The chat session with the doctor team changed: the new session id to keep.
 */
public class UpdateSessionIdEvent {
    private final String sessionId;

    public UpdateSessionIdEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
