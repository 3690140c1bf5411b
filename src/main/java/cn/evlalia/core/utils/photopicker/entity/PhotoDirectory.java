package cn.evlalia.core.utils.photopicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the photo picker with its pictures, newest first.
 */
public class PhotoDirectory extends ImageFolder {

    private List<Photo> photos = new ArrayList<>();
    private final List<String> photoPaths = new ArrayList<>();

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void addPhoto(int id, String path) {
        photos.add(new Photo(id, path));
    }

    /** The pictures' paths, in the order of getPhotos. */
    public List<String> getPhotoPaths() {
        photoPaths.clear();
        if (photos != null) {
            for (Photo photo : photos) {
                photoPaths.add(photo.getPath());
            }
        }
        return photoPaths;
    }

    @Override
    public int getImageCount() {
        return photos == null ? 0 : photos.size();
    }
}
