// Stand-in for the NetEase IM SDK's MsgAttachment (com.netease.nimlib.sdk.msg.attachment), which is
// not served at a version with the called API: the payload of a non-text message, as the JSON that
// travels with it.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {

    /** send: whether the JSON is for sending (true) or for keeping locally (false). */
    String toJson(boolean send);
}
