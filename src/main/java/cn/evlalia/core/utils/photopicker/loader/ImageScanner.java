/*
 * Scans the device's external image store for JPEG, PNG and GIF files, newest first by date taken.
 * Each row becomes a MediaItem holding path, MIME type, bucket id, bucket name and date taken. It
 * fills the query hooks of AbsMediaScanner, whose scan() runs the query and calls readItem once
 * per row.
 */
package cn.evlalia.core.utils.photopicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.evlalia.core.utils.photopicker.media.MediaItem;

public class ImageScanner extends AbsMediaScanner<MediaItem> {

    public ImageScanner(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN, };
    }

    @Override
    protected String getSelection() {
        // Three placeholders joined by or; each ? is filled in order from getSelectionArgs, so
        // both methods must keep the same count of three.
        return MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images
            .Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[] { "image/jpeg", "image/png", "image/gif" };
    }

    @Override
    protected String getSortOrder() {
        // Descending order, so the first item in scan()'s list is the most recently taken image.
        return MediaStore.Images.Media.DATE_TAKEN + " desc";
    }

    @Override
    protected MediaItem readItem(Cursor cursor) {
        return buildImage(cursor);
    }

    protected MediaItem buildImage(Cursor cursor) {
        // Columns are looked up by name, so each one read here must appear in getProjection;
        // getColumnIndex returns -1 for a column that is not in the cursor.
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        // Boxed from a primitive int, so bucket_id is never null.
        Integer bucket_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        String bucket_display_name = cursor
            .getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        long date_taken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

        MediaItem image = new MediaItem();
        image.setPath(path);
        image.setMimeType(mime_type);
        image.setBucketId(bucket_id);
        image.setBucketDisplayName(bucket_display_name);
        image.setDateTaken(date_taken);
        return image;
    }
}
