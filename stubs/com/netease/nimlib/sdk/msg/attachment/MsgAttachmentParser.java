// Stand-in for the NetEase IM SDK's MsgAttachmentParser (com.netease.nimlib.sdk.msg.attachment),
// which is not served at a version with the called API: turns the JSON of a custom message back
// into its attachment (null when the JSON is of no known kind).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String json);
}
