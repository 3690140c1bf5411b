package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * Answer to a picture upload request (IMAGE_URL): one signed upload slot per file name sent.
 */
public class AvatarUploadResponseBean extends BaseResponseBean<AvatarUploadResponseBean.AvatarUploadBean> {

    /**
     * The upload slots, in the order of the file names sent.
     */
    public static class AvatarUploadBean {

        private List<UploadData> uploadData;

        public List<UploadData> getUploadData() {
            return uploadData;
        }

        /**
         * Where to PUT one file (signUrl, with contentType), the id the confirm request names it
         * by (awsId), where it can be read afterwards (rawUrl) and the local file name it was asked
         * for.
         */
        public static class UploadData {

            private String filename;
            private String signUrl;
            private String awsId;
            private String rawUrl;
            private String contentType;

            public String getFilename() {
                return filename;
            }

            public String getSignUrl() {
                return signUrl;
            }

            public String getAwsId() {
                return awsId;
            }

            public String getRawUrl() {
                return rawUrl;
            }

            public String getContentType() {
                return contentType;
            }
        }
    }
}
