/*
 * Carries a photo path across activity recreation by writing it to, and reading it back from, a
 * saved-state Bundle under one fixed key.
 */
package cn.evlalia.core.utils.photopicker.utils;

import android.content.Context;
import android.os.Bundle;

public class ImageCaptureManager {
    private Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    public void saveState(Bundle outState) {
        // Nothing is written while the path is null, so no key exists and restoreState leaves the
        // field unchanged.
        if (outState != null && currentPhotoPath != null) {
            outState.putString("mCurrentPhotoPath", currentPhotoPath);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // The key check keeps the current path when the bundle has no entry.
        if (savedInstanceState != null && savedInstanceState.containsKey("mCurrentPhotoPath")) {
            currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
    }
}
