/*
 * Scans the device's external video store, newest first by date taken, and turns each row into a
 * MediaItem. Each item holds path, MIME type, bucket id, bucket name, duration and date taken.
 * Unlike ImageScanner it sets no selection, so videos of every MIME type are returned.
 */
package cn.evlalia.core.utils.photopicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.evlalia.core.utils.photopicker.media.MediaItem;

public class VideoScanner extends AbsMediaScanner<MediaItem> {
    private Context context;

    public VideoScanner(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN, };
    }

    @Override
    protected String getSelection() {
        // A null selection together with null arguments makes the query match every row in the
        // video table.
        return null;
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected String getSortOrder() {
        // Descending order, so scan() returns the most recent video first.
        return MediaStore.Video.Media.DATE_TAKEN + " desc";
    }

    @Override
    protected MediaItem readItem(Cursor cursor) {
        return buildVideo(cursor);
    }

    /**
     * Reads the six projected columns by name into a new MediaItem; beyond what buildImage sets,
     * it also reads DURATION as a long and stores it.
     */
    protected MediaItem buildVideo(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        // Boxed from a primitive int, so bucket_id is never null.
        Integer bucket_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String bucket_display_name = cursor
            .getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long date_taken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));

        MediaItem video = new MediaItem();
        video.setPath(path);
        video.setMimeType(mime_type);
        video.setBucketId(bucket_id);
        video.setBucketDisplayName(bucket_display_name);
        video.setDuration(duration);
        video.setDateTaken(date_taken);
        return video;
    }
}
