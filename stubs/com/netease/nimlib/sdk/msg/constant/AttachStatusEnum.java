// Stand-in for the NetEase IM SDK's AttachStatusEnum (com.netease.nimlib.sdk.msg.constant), which is
// not served at a version with the called API: the transfer state of a message's attachment file.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
