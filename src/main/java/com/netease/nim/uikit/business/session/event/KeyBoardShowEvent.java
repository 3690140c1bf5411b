package com.netease.nim.uikit.business.session.event;

/**
 * The soft keyboard of the chat input was shown (true) or hidden (false).
 */
public class KeyBoardShowEvent {
    private final boolean show;

    public KeyBoardShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
