// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity), which is not served: one
// picked picture or video (path and MIME type through h.a_2's a() and i()).
package com.luck.picture.lib.entity;

public class LocalMedia extends com.luck.picture.lib.h.a_2 {

    public LocalMedia(String path, String mimeType) {
        super(path, mimeType);
    }
}
