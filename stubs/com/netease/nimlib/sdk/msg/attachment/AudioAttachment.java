// Stand-in for the NetEase IM SDK's AudioAttachment (com.netease.nimlib.sdk.msg.attachment), which
// is not served at a version with the called API: a voice recording sent with a message, with its
// length in milliseconds.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class AudioAttachment extends FileAttachment {

    private long duration;

    public AudioAttachment() {
    }

    public AudioAttachment(File file, long duration) {
        super(file, file.getName());
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected JSONObject toJsonObject(boolean send) {
        JSONObject o = super.toJsonObject(send);
        try {
            o.put("dur", duration);
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    protected void fromJsonObject(JSONObject o) {
        super.fromJsonObject(o);
        duration = o.optLong("dur");
    }
}
