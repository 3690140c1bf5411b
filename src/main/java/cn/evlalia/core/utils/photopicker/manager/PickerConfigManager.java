/*
 * Forwards the picker fragment's reads of options to the MediaPickerConfig singleton and holds no
 * state itself. Each getter reads the config at call time, so a setting changed there is seen at
 * once.
 */
package cn.evlalia.core.utils.photopicker.manager;

import cn.evlalia.core.utils.photopicker.loader.PhotoLoader;

/**
 * The picker fragment's view of the media picker's options (MediaPickerConfig).
 */
public class PickerConfigManager {

    private static final PickerConfigManager INSTANCE = new PickerConfigManager();

    private PickerConfigManager() {
    }

    public static PickerConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isShowCamera() {
        return MediaPickerConfig.getInstance().isShowCamera();
    }

    public boolean isShowPreview() {
        return MediaPickerConfig.getInstance().isShowPreview();
    }

    public int getMaxCount() {
        return MediaPickerConfig.getInstance().getMaxCount();
    }

    public PhotoLoader getImageLoader() {
        return MediaPickerConfig.getInstance().getImageLoader();
    }
}
