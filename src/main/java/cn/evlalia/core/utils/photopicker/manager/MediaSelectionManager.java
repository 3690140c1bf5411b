package cn.evlalia.core.utils.photopicker.manager;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.utils.photopicker.media.MediaItem;

/**
 * The media picker's current picks, shared by its screens, in the order picked, up to a maximum.
 */
public class MediaSelectionManager {

    private static final MediaSelectionManager INSTANCE = new MediaSelectionManager();

    private final List<MediaItem> selected = new ArrayList<>();
    private int maxCount = 9;

    private MediaSelectionManager() {
    }

    public static MediaSelectionManager getInstance() {
        return INSTANCE;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Several picks are uploaded each with a thumbnail; a single pick alone. */
    public boolean isBatchUpload() {
        return maxCount > 1;
    }

    public boolean isSelected(MediaItem item) {
        return selected.contains(item);
    }

    /**
     * Picks the item, or drops it when picked; false when it would pass the maximum (nothing
     * changes then).
     */
    public boolean toggleSelect(MediaItem item) {
        if (selected.contains(item)) {
            selected.remove(item);
            return true;
        }
        if (selected.size() >= maxCount) {
            return false;
        }
        selected.add(item);
        return true;
    }

    public List<MediaItem> getSelectedItems() {
        return selected;
    }

    public List<MediaItem> getSelectedMedia() {
        return selected;
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : selected) {
            paths.add(item.getPath());
        }
        return paths;
    }

    public void clear() {
        selected.clear();
    }
}
