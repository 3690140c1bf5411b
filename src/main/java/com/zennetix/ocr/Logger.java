/*
 * Writes messages to Android's debug log under one fixed tag; the class cannot be instantiated.
 */
package com.zennetix.ocr;

import android.util.Log;

/**
 * The scanner's debug log.
 */
public final class Logger {

    private static final String TAG = "SheetScanner";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
