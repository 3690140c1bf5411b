package com.zennetix.ocr;

import java.io.File;

/**
 * Follows an auto-find capture: it starts, the picture is saved (with what was found), or it
 * failed (code, message, the file it was to be saved to).
 */
public interface CaptureListener {
    void onCaptureStart();

    void onCaptured(File imageFile, ScanResultData result);

    void onError(int code, String message, File imageFile);
}
