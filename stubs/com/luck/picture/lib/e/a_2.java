// Stand-in for PictureSelector's MIME type helper under the obfuscated name its callers use
// (com.luck.picture.lib.e.a_2): b(mimeType) = whether it is a video.
package com.luck.picture.lib.e;

public class a_2 {

    public static boolean b(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
