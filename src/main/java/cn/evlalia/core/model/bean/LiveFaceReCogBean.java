package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * Body of the face recognition request and of its result query: per user, the face photos taken
 * during the liveness check and the ID-card photo they are compared with.
 */
public class LiveFaceReCogBean {

    private List<ImagesBean> images;

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public static class ImagesBean {
        private String userId;
        private List<String> url;
        private String url_Id;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public List<String> getUrl() {
            return url;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public String getUrl_Id() {
            return url_Id;
        }

        public void setUrl_Id(String url_Id) {
            this.url_Id = url_Id;
        }
    }
}
