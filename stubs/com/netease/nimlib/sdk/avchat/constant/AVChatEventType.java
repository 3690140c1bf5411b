// Stand-in for the NetEase IM SDK's AVChatEventType (com.netease.nimlib.sdk.avchat.constant), which
// is not served at a version with the called API: how the callee answered a call, or the other side
// ended it.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY,
    /** This account answered the call on another of its devices. */
    CALLEE_ONLINE_CLIENT_ACK_AGREE,
    /** This account refused the call on another of its devices. */
    CALLEE_ONLINE_CLIENT_ACK_REJECT,
    PEER_HANG_UP
}
