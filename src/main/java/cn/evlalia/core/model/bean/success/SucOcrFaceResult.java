/*
 * Binds BaseResponseBean's type argument to GetOcrFaceResult, an inner payload holding a list of
 * OcrFaceResult images that is null until set and passed by reference.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.OcrFaceResult;

import java.util.List;

public class SucOcrFaceResult extends BaseResponseBean<SucOcrFaceResult.GetOcrFaceResult>{
    public class GetOcrFaceResult {
        private List<OcrFaceResult> images;

        public List<OcrFaceResult> getImages() {
            return images;
        }

        public void setImages(List<OcrFaceResult> images) {
            this.images = images;
        }
    }
}
