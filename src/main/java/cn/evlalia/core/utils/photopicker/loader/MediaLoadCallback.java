package cn.evlalia.core.utils.photopicker.loader;

import java.util.List;

import cn.evlalia.core.utils.photopicker.entity.MediaFolder;

/**
 * Gets the media folders a load task found; called on the task's thread.
 */
public interface MediaLoadCallback {
    void onFoldersLoaded(List<MediaFolder> folders);
}
