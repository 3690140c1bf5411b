package cn.evlalia.core.utils.photopicker.entity;

/**
 * A picture of the photo picker: its media store id and path.
 */
public class Photo extends ImageItem {

    private int id;

    public Photo(int id, String path) {
        super(path);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
