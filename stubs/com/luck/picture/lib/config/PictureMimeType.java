// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config), which is not served:
// isHasVideo(mimeType) = whether it is a video.
package com.luck.picture.lib.config;

public class PictureMimeType {

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}
