// Stand-in for the NetEase IM SDK's FileAttachment (com.netease.nimlib.sdk.msg.attachment), which is
// not served at a version with the called API: a file sent with a message (its local path, size,
// name and MD5; url is where the server keeps it).
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileAttachment implements MsgAttachment, java.io.Serializable {

    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    /** Reads the local file's size and MD5; the server stand-in's url is a file: URL of it. */
    public FileAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.md5 = md5Of(file);
        // The url is a file: URL of the local file from the start, where in the SDK it is the
        // file's address on the server, set once uploaded.
        this.url = "file://" + path;
        this.displayName = displayName != null ? displayName : file.getName();
        int dot = file.getName().lastIndexOf('.');
        this.extension = dot >= 0 ? file.getName().substring(dot + 1) : "";
    }

    public String getPath() {
        return path;
    }

    /**
     * Same as getPath here, where in the SDK it is where a downloaded file is to be saved, and
     * getPath is null until the file exists.
     */
    public String getPathForSave() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileName() {
        return path == null ? null : new File(path).getName();
    }

    @Override
    public String toJson(boolean send) {
        return toJsonObject(send).toString();
    }

    protected JSONObject toJsonObject(boolean send) {
        JSONObject o = new JSONObject();
        try {
            if (!send) {
                o.put("path", path);
            }
            o.put("size", size);
            o.put("md5", md5);
            o.put("url", url);
            o.put("name", displayName);
            o.put("ext", extension);
        } catch (JSONException ignored) {
        }
        return o;
    }

    protected void fromJsonObject(JSONObject o) {
        path = o.optString("path", null);
        size = o.optLong("size");
        md5 = o.optString("md5", null);
        url = o.optString("url", null);
        displayName = o.optString("name", null);
        extension = o.optString("ext", null);
        if (path == null && url != null && url.startsWith("file://")) {
            path = url.substring("file://".length());
        }
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
