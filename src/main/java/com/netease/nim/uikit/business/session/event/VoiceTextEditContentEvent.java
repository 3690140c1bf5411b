package com.netease.nim.uikit.business.session.event;

/**
 * The text the user edited after typing it by voice: the chat input takes it.
 */
public class VoiceTextEditContentEvent {

    private final String content;

    public VoiceTextEditContentEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
