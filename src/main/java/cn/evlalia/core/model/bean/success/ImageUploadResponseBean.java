/*
 * Reply wrapper nested three levels deep: data holds responseBody, which carries the id,
 * contentType, originSignUrl and thumbSignUrl strings.
 */
package cn.evlalia.core.model.bean.success;

public class ImageUploadResponseBean extends BaseResponseBean<ImageUploadResponseBean.ImageUploadBean> {
    public class ImageUploadBean{
        public ResponseBody responseBody;

        public class ResponseBody{
            public String id;
            public String contentType;
            public String originSignUrl;
            public String thumbSignUrl;
        }
    }
}
