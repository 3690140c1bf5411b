/*
 * Queries the media store's image table on the calling thread and builds the folder list before
 * returning. Both public entry points run the same loadFolders; they differ only in which callback
 * method they call and the list type they pass. Rows of size 0 are left out, and rows come newest
 * added first, so each folder's first photo is its newest.
 */
package cn.evlalia.core.utils.photopicker.utils;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.photopicker.entity.ImageFolder;
import cn.evlalia.core.utils.photopicker.entity.PhotoDirectory;

/**
 * Reads the device's pictures from the media store, newest first, into folders: "all pictures"
 * first, then one per album. It answers before returning, so a caller's list is filled at once;
 * the photo grid and the album list get folders in the same order.
 */
public class MediaLoader {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    private MediaLoader() {
    }

    /** The photo grid's folders. */
    public static void load(Activity activity, Bundle args, LoadCallback callback) {
        callback.onLoaded(loadFolders(activity));
    }

    /** The album list's folders. */
    public static void loadPhotoDirectories(Activity activity, Bundle args, LoadCallback callback) {
        // Copying into a list of ImageFolder compiles only because PhotoDirectory is an
        // ImageFolder.
        callback.onDirectoriesLoaded(new ArrayList<ImageFolder>(loadFolders(activity)));
    }

    private static List<PhotoDirectory> loadFolders(Activity activity) {
        PhotoDirectory all = new PhotoDirectory();
        // "ALL" marks the combined folder; album ids are the media store's bucket ids.
        all.setId("ALL");
        all.setName(activity.getString(R.string.user_photo_all_pictures));
        Map<String, PhotoDirectory> albums = new LinkedHashMap<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Since rows come newest first, an album's cover is its newest photo, and albums
                // are ordered by their newest photo.
                PhotoDirectory album = albums.get(bucketId);
                if (album == null) {
                    album = new PhotoDirectory();
                    album.setId(bucketId);
                    album.setName(bucketName);
                    album.setCoverPath(path);
                    albums.put(bucketId, album);
                }
                album.addPhoto(id, path);
                // Each photo goes into both its album and the combined folder. For example, 3
                // photos in 2 albums give all with 3 photos and albums with 2 and 1.
                all.addPhoto(id, path);
            }
            cursor.close();
        }
        List<PhotoDirectory> folders = new ArrayList<>();
        // With a null cursor or no rows, the combined folder has no cover but is still returned as
        // the only folder.
        if (!all.getPhotos().isEmpty()) {
            all.setCoverPath(all.getPhotos().get(0).getPath());
        }
        folders.add(all);
        folders.addAll(albums.values());
        return folders;
    }

    /** Each caller takes the answer it asks for. */
    public interface LoadCallback {
        /**
         * The empty default bodies let each caller implement only the method its entry point
         * calls.
         */
        default void onLoaded(List<PhotoDirectory> folders) {
        }

        default void onDirectoriesLoaded(List<ImageFolder> folders) {
        }
    }
}
