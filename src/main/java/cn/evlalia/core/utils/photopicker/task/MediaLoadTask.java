/*
 * Scans pictures and videos, as a subclass's loadsImages and loadsVideos allow, sorts them newest
 * taken first, then groups them. Each item is wrapped once as a Media, and that same object goes
 * into both the all folder and its album, so anything set on it shows in both. The callback is
 * called on the thread that runs the task.
 */
package cn.evlalia.core.utils.photopicker.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.photopicker.entity.Media;
import cn.evlalia.core.utils.photopicker.entity.MediaFolder;
import cn.evlalia.core.utils.photopicker.loader.ImageScanner;
import cn.evlalia.core.utils.photopicker.loader.MediaLoadCallback;
import cn.evlalia.core.utils.photopicker.loader.VideoScanner;
import cn.evlalia.core.utils.photopicker.media.MediaItem;

/**
 * Reads the device's pictures and videos into folders, newest first: "all" first, then one per
 * album, and hands them to the callback. Runs on a picker thread.
 */
public class MediaLoadTask implements Runnable {

    private final Context context;
    private final MediaLoadCallback callback;

    public MediaLoadTask(Context context, MediaLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected boolean loadsImages() {
        return true;
    }

    protected boolean loadsVideos() {
        return true;
    }

    @Override
    public void run() {
        List<MediaItem> items = new ArrayList<>();
        if (loadsImages()) {
            items.addAll(new ImageScanner(context).scan());
        }
        if (loadsVideos()) {
            items.addAll(new VideoScanner(context).scan());
        }
        Collections.sort(items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                // Putting o2 before o1 gives descending order; for example, dates 300, 100, 200
                // sort to 300, 200, 100.
                return Long.compare(o2.getDateTaken(), o1.getDateTaken());
            }
        });
        MediaFolder all = new MediaFolder(context.getString(R.string.user_photo_all_pictures));
        // Albums keep insertion order, so they come in the order of their newest item. Each
        // album's cover is its newest item, the first one added.
        Map<Integer, MediaFolder> albums = new LinkedHashMap<>();
        for (MediaItem item : items) {
            Media media = new Media(item);
            all.getMedias().add(media);
            // A null bucket id is a valid key here, so items without a bucket share one album.
            MediaFolder album = albums.get(item.getBucketId());
            if (album == null) {
                album = new MediaFolder(item.getBucketDisplayName());
                album.setCoverPath(item.getPath());
                albums.put(item.getBucketId(), album);
            }
            album.getMedias().add(media);
        }
        // With no items, the all folder is still delivered, alone and without a cover.
        if (!items.isEmpty()) {
            all.setCoverPath(items.get(0).getPath());
        }
        List<MediaFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(albums.values());
        callback.onFoldersLoaded(folders);
    }
}
