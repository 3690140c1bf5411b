package com.netease.nim.uikit.business.session.event;

import java.util.List;

/**
 * Asks the host to show the pictures of a doctor message full screen, starting at position.
 */
public class BrowseImPictureEvent {
    private final List<String> pictureList;
    private final int position;

    public BrowseImPictureEvent(List<String> pictureList, int position) {
        this.pictureList = pictureList;
        this.position = position;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public int getPosition() {
        return position;
    }
}
