/*
 * Carries one AVChatType value from the chat SDK, given at construction and changeable through the
 * setter.
 */
package com.netease.nim.uikit.business.session.event;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class VoiceVideoEvent {
    private AVChatType avChatType;

    public VoiceVideoEvent(AVChatType avChatType) {
        this.avChatType = avChatType;
    }

    public AVChatType getAvChatType() {
        return avChatType;
    }

    public void setAvChatType(AVChatType avChatType) {
        this.avChatType = avChatType;
    }


}
