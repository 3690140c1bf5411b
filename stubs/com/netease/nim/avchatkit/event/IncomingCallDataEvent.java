// Stand-in for the NetEase AV-chat kit's IncomingCallDataEvent (com.netease.nim.avchatkit.event),
// which is not served at a version with the called API: the app's answer to an IncomingCallEvent,
// the remaining time the call screen shows.
package com.netease.nim.avchatkit.event;

public class IncomingCallDataEvent {

    private final String remainTime;

    public IncomingCallDataEvent(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getRemainTime() {
        return remainTime;
    }
}
