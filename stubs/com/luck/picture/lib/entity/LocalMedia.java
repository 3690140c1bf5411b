// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity), which is not served: one
// picked picture or video: getPath() = the file path, getMimeType() = the MIME type.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;
    private final String mimeType;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    /** The file path. */
    public String getPath() {
        return path;
    }

    /** The MIME type, e.g. image/jpeg or video/mp4. */
    public String getMimeType() {
        return mimeType;
    }
}
