package com.zennetix.ocr;

/**
 * What looking for a sheet in a camera frame found.
 */
public enum DetectResult {
    OK,
    ERROR_NOTHING_DETECTED
}
