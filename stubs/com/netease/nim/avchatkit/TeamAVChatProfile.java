// Stand-in for the NetEase AV-chat kit's TeamAVChatProfile (com.netease.nim.avchatkit), which is not
// served at a version with the called API: whether a team (group) call is going on. The IM stand-in
// has no team calls, so none ever is.
package com.netease.nim.avchatkit;

public class TeamAVChatProfile {

    private static final TeamAVChatProfile instance = new TeamAVChatProfile();

    public static TeamAVChatProfile sharedInstance() {
        return instance;
    }

    public boolean isTeamAVChatting() {
        return false;
    }
}
