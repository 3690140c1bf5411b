// Stand-in for the NetEase IM SDK's MsgTypeEnum (com.netease.nimlib.sdk.msg.constant), which is not
// served at a version with the called API: the kind of an IM message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef,
    text,
    image,
    audio,
    video,
    location,
    file,
    avchat,
    notification,
    tip,
    robot,
    custom
}
