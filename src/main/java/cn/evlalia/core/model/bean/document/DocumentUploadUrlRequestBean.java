package cn.evlalia.core.model.bean.document;

import java.util.List;

/**
 * Asks for signed upload addresses for document pictures or videos: the files (name and, for
 * videos, the length as mm:ss), the document type and the label (folder) they go under.
 */
public class DocumentUploadUrlRequestBean {

    private List<ImageBean> imageNews;
    private String type;
    private String label;

    public void setImageNews(List<ImageBean> imageNews) {
        this.imageNews = imageNews;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * One file to upload.
     */
    public static class ImageBean {

        private String filename;
        private String mediatime;

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public void setMediatime(String mediatime) {
            this.mediatime = mediatime;
        }
    }
}
