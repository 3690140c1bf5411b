// Stand-in for the NetEase IM SDK's AVChatRecordState (com.netease.nimlib.sdk.avchat.constant), which
// is not served at a version with the called API: how a call that the session's call record
// describes ended.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    /** Talked. */
    Success,
    Missed,
    Rejected,
    /** The caller hung up before an answer. */
    Canceled
}
