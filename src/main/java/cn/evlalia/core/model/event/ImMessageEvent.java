package cn.evlalia.core.model.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Carries an incoming IM message; a null message means the unread dot should be cleared.
 */
public class ImMessageEvent {
    private final IMMessage message;

    public ImMessageEvent(IMMessage message) {
        this.message = message;
    }

    public IMMessage getMessage() {
        return message;
    }
}
