// Stand-in for the NetEase IM SDK's AVChatAttachment (com.netease.nimlib.sdk.avchat.model), which is
// not served at a version with the called API: the record of a voice or video call, kept as a
// message of the session.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class AVChatAttachment implements MsgAttachment, Serializable {

    private final int duration;
    private final AVChatRecordState state;
    private final AVChatType type;
    private final String extendMessage;

    public AVChatAttachment(int duration, AVChatRecordState state, AVChatType type, String extendMessage) {
        this.duration = duration;
        this.state = state;
        this.type = type;
        this.extendMessage = extendMessage;
    }

    /** Seconds talked. */
    public int getDuration() {
        return duration;
    }

    public AVChatRecordState getState() {
        return state;
    }

    public AVChatType getType() {
        return type;
    }

    /** The caller's extendMessage. */
    public String getExtendMessage() {
        return extendMessage;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        try {
            o.put("duration", duration);
            o.put("state", state.name());
            o.put("type", type.getValue());
            o.put("ext", extendMessage);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
