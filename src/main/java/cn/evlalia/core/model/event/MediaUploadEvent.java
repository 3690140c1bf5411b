package cn.evlalia.core.model.event;

/**
 * Posted when a picture picker closes; needRefresh is true when pictures were uploaded.
 */
public class MediaUploadEvent {
    private boolean needRefresh;

    public void setUploaded(boolean uploaded) {
        this.needRefresh = uploaded;
    }

    public void setSuccess(boolean success) {
        this.needRefresh = success;
    }

    public boolean needRefresh() {
        return needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
