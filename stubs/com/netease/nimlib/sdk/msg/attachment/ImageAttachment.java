// Stand-in for the NetEase IM SDK's ImageAttachment (com.netease.nimlib.sdk.msg.attachment), which
// is not served at a version with the called API: a picture sent with a message, with its size in
// pixels.
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ImageAttachment extends FileAttachment {

    private int width;
    private int height;

    public ImageAttachment() {
    }

    public ImageAttachment(File file, String displayName) {
        super(file, displayName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The server stand-in keeps no separate thumbnails: the thumbnail is the picture itself. */
    public String getThumbPath() {
        return path;
    }

    public String getThumbUrl() {
        return url;
    }

    @Override
    protected JSONObject toJsonObject(boolean send) {
        JSONObject o = super.toJsonObject(send);
        try {
            o.put("w", width);
            o.put("h", height);
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    protected void fromJsonObject(JSONObject o) {
        super.fromJsonObject(o);
        width = o.optInt("w");
        height = o.optInt("h");
    }
}
