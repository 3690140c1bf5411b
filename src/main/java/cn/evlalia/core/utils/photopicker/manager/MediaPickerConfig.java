package cn.evlalia.core.utils.photopicker.manager;

import cn.evlalia.core.utils.photopicker.loader.PhotoLoader;

/**
 * The media picker's options, shared by its screens: how many items may be picked, whether the
 * picks are uploaded as documents (else their paths are returned), whether the camera tile and
 * the preview show, and the loader pictures are shown with.
 */
public class MediaPickerConfig {

    private static final MediaPickerConfig INSTANCE = new MediaPickerConfig();

    private int maxCount = 9;
    private boolean needUpload = true;
    private boolean showCamera = true;
    private boolean showPreview = true;
    private PhotoLoader imageLoader = new PhotoLoader();

    private MediaPickerConfig() {
    }

    public static MediaPickerConfig getInstance() {
        return INSTANCE;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public PhotoLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(PhotoLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
