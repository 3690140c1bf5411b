// Stand-in for PictureSelector's picked-media class under the obfuscated name its callers use
// (com.luck.picture.lib.h.a_2, LocalMedia's base here): a() = the file path, i() = the MIME type.
package com.luck.picture.lib.h;

import java.io.Serializable;

public class a_2 implements Serializable {

    private final String path;
    private final String mimeType;

    public a_2(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    /** The file path. */
    public String a() {
        return path;
    }

    /** The MIME type, e.g. image/jpeg or video/mp4. */
    public String i() {
        return mimeType;
    }
}
