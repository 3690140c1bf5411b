// Stand-in for the NetEase IM SDK's MsgDirectionEnum (com.netease.nimlib.sdk.msg.constant), which is
// not served at a version with the called API: whether a message was sent (Out) or received (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
