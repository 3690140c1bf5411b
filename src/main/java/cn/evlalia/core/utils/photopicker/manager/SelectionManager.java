/*
 * Forwards the picker fragment's pick calls to the MediaSelectionManager singleton and keeps
 * nothing itself, so both classes see the same picks and the same limit.
 */
package cn.evlalia.core.utils.photopicker.manager;

import java.util.List;

import cn.evlalia.core.utils.photopicker.entity.Media;
import cn.evlalia.core.utils.photopicker.media.MediaItem;

/**
 * The picker fragment's view of the media picker's picks (MediaSelectionManager).
 */
public class SelectionManager {

    private static final SelectionManager INSTANCE = new SelectionManager();

    private SelectionManager() {
    }

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    public void setMaxCount(int maxCount) {
        MediaSelectionManager.getInstance().setMaxCount(maxCount);
    }

    /**
     * False means the item was not picked because the limit was reached. Dropping an item that is
     * already picked always answers true.
     */
    public boolean toggle(Media media) {
        return MediaSelectionManager.getInstance().toggleSelect(media);
    }

    public boolean isSelected(Media media) {
        return MediaSelectionManager.getInstance().isSelected(media);
    }

    /**
     * This is the manager's own list, not a copy.
     */
    public List<MediaItem> getSelectedMedias() {
        return MediaSelectionManager.getInstance().getSelectedItems();
    }
}
