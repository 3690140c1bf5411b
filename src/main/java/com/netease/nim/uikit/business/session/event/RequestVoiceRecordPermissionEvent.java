/*
 * Carries one VoiceAction reference, set in the constructor and replaceable through the setter. No
 * other state or logic is held.
 */
package com.netease.nim.uikit.business.session.event;

import com.netease.nim.uikit.business.session.actions.VoiceAction;

public class RequestVoiceRecordPermissionEvent {

    private VoiceAction voiceAction;

    public RequestVoiceRecordPermissionEvent(VoiceAction mVoiceAction) {
        this.voiceAction = mVoiceAction;
    }

    public VoiceAction getVoiceAction() {
        return voiceAction;
    }

    public void setVoiceAction(VoiceAction mVoiceAction) {
        this.voiceAction = mVoiceAction;
    }
}
