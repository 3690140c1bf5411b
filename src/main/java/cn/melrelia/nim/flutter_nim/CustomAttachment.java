/*
 * Wraps a JSON string as a message attachment whose serialized form is that same string, whether
 * or not the message is being sent.
 */
package cn.melrelia.nim.flutter_nim;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

class CustomAttachment implements MsgAttachment {
    CustomAttachment(String jsonStr) {
        this.jsonStr = jsonStr;
    }


    /**
     * 发送自定义消息附件的json字符串
     */
    public String jsonStr;


    @Override
    public String toJson(boolean send) {
        return jsonStr;
    }
}
