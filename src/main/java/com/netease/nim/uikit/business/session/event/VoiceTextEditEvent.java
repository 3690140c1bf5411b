package com.netease.nim.uikit.business.session.event;

/**
 * Asks the host to open the editor for text recognised from a voice message.
 */
public class VoiceTextEditEvent {
    private final String content;

    public VoiceTextEditEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
