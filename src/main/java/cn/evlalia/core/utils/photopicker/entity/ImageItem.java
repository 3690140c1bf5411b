package cn.evlalia.core.utils.photopicker.entity;

/**
 * A picture on the device, by its file path.
 */
public class ImageItem {

    private String path;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
