/*
 * Has only an empty public constructor and carries no data at all.
 */
package com.netease.nim.uikit.business.session.event;

public class VoiceActionEvent {
    public VoiceActionEvent() {
    }
}
