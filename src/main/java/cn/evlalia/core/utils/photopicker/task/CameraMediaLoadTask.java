package cn.evlalia.core.utils.photopicker.task;

import android.content.Context;

import cn.evlalia.core.utils.photopicker.loader.MediaLoadCallback;

/**
 * Reads only the device's pictures into folders (the picker with camera, without preview).
 */
public class CameraMediaLoadTask extends MediaLoadTask {

    public CameraMediaLoadTask(Context context, MediaLoadCallback callback) {
        super(context, callback);
    }

    @Override
    protected boolean loadsVideos() {
        return false;
    }
}
