package com.zennetix.ocr;

import android.graphics.Bitmap;

/**
 * Gets a picture taken without auto-find: the (rectified) picture and whether it lies rotated.
 */
public interface OnTakePictureFinishListener {
    void onPictureFinish(boolean rotated, Bitmap bitmap);
}
