// Stand-in for the NetEase IM SDK's AVChatControlEvent (com.netease.nimlib.sdk.avchat.model), which is
// not served at a version with the called API: a control command from the other side of a call
// (microphone or camera on or off, a switch between voice and video, busy).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {

    private final long chatId;
    private final String account;
    private final byte controlCommand;

    public AVChatControlEvent(long chatId, String account, byte controlCommand) {
        this.chatId = chatId;
        this.account = account;
        this.controlCommand = controlCommand;
    }

    public long getChatId() {
        return chatId;
    }

    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
