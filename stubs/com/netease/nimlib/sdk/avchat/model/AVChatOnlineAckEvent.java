// Stand-in for the NetEase IM SDK's AVChatOnlineAckEvent (com.netease.nimlib.sdk.avchat.model), which
// is not served at a version with the called API: the call ringing here was answered or refused on
// another device of the same account.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent {

    private final long chatId;
    private final AVChatEventType event;

    public AVChatOnlineAckEvent(long chatId, AVChatEventType event) {
        this.chatId = chatId;
        this.event = event;
    }

    public long getChatId() {
        return chatId;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
