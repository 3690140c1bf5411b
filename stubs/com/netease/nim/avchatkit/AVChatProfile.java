// Stand-in for the NetEase AV-chat kit's AVChatProfile (com.netease.nim.avchatkit), which is not
// served at a version with the called API: whether the kit is in a call, and the launch of its
// screen for a call ringing in (AVChatKit's call screen stand-in).
package com.netease.nim.avchatkit;

import com.netease.nim.avchatkit.bean.ExtMessageBean;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatProfile {

    private static final AVChatProfile instance = new AVChatProfile();

    private volatile boolean avChatting;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return avChatting;
    }

    public void setAVChatting(boolean chatting) {
        avChatting = chatting;
    }

    /** Opens the call screen for the call ringing in; source: where it was opened from. */
    public void launchActivity(AVChatData data, String displayName, String avatar, int source, ExtMessageBean ext) {
        AVChatKit.showIncomingCall(data, displayName, avatar, ext);
    }
}
