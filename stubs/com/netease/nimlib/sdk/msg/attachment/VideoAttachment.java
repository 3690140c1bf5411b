// Stand-in for the NetEase IM SDK's VideoAttachment (com.netease.nimlib.sdk.msg.attachment), which
// is not served at a version with the called API: a video sent with a message, with its length in
// milliseconds and its size in pixels.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class VideoAttachment extends FileAttachment {

    private long duration;
    private int width;
    private int height;

    public VideoAttachment() {
    }

    public VideoAttachment(File file, long duration, int width, int height, String displayName) {
        super(file, displayName);
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The cover picture's path: null, as the stand-in makes no cover pictures of videos. */
    public String getThumbPath() {
        return null;
    }

    /** The cover picture's URL: null, as the stand-in makes no cover pictures of videos. */
    public String getThumbUrl() {
        return null;
    }

    @Override
    protected JSONObject toJsonObject(boolean send) {
        JSONObject o = super.toJsonObject(send);
        try {
            o.put("dur", duration);
            o.put("w", width);
            o.put("h", height);
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    protected void fromJsonObject(JSONObject o) {
        super.fromJsonObject(o);
        duration = o.optLong("dur");
        width = o.optInt("w");
        height = o.optInt("h");
    }
}
