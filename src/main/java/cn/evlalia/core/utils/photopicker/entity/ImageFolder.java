package cn.evlalia.core.utils.photopicker.entity;

/**
 * A folder of pictures as the album list shows it: name, cover picture and how many pictures.
 */
public abstract class ImageFolder {

    private String id;
    private String name;
    private String coverPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public abstract int getImageCount();
}
