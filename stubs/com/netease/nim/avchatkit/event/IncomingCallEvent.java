// Stand-in for the NetEase AV-chat kit's IncomingCallEvent (com.netease.nim.avchatkit.event), which is
// not served at a version with the called API: posted on EventBus when a call rings in, so the app
// can fetch what the call screen shows (the remaining time).
package com.netease.nim.avchatkit.event;

import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class IncomingCallEvent {

    private final AVChatData data;

    public IncomingCallEvent(AVChatData data) {
        this.data = data;
    }

    public AVChatData getData() {
        return data;
    }
}
