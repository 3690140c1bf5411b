package cn.evlalia.core.utils.photopicker.task;

import android.content.Context;

import cn.evlalia.core.utils.photopicker.loader.MediaLoadCallback;

/**
 * Reads only the device's videos into folders (the picker without camera, with preview).
 */
public class PreviewMediaLoadTask extends MediaLoadTask {

    public PreviewMediaLoadTask(Context context, MediaLoadCallback callback) {
        super(context, callback);
    }

    @Override
    protected boolean loadsImages() {
        return false;
    }
}
