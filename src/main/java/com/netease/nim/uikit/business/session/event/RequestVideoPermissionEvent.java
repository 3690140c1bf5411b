/*
 * Carries one VideoAction reference, set in the constructor and replaceable through the setter.
 * The constructor parameter and the field have different names.
 */
package com.netease.nim.uikit.business.session.event;

import com.netease.nim.uikit.business.session.actions.VideoAction;

public class RequestVideoPermissionEvent {
    private VideoAction videoAction;

    public RequestVideoPermissionEvent(VideoAction mVideoAction) {
        this.videoAction = mVideoAction;
    }

    public VideoAction getVideoAction() {
        return videoAction;
    }

    public void setVideoAction(VideoAction mVideoAction) {
        this.videoAction = mVideoAction;
    }
}
