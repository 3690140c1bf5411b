/*
 * Binds BaseResponseBean's type argument to GetOcrPhotoResult, an inner payload holding a list of
 * OcrPhotoResult images that is null until set and passed by reference.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.OcrPhotoResult;

import java.util.List;

public class SucOcrPhotoResult extends BaseResponseBean<SucOcrPhotoResult.GetOcrPhotoResult>{
    public class GetOcrPhotoResult {
        private List<OcrPhotoResult> images;

        public List<OcrPhotoResult> getImages() {
            return images;
        }

        public void setImages(List<OcrPhotoResult> images) {
            this.images = images;
        }
    }
}
