package com.zennetix.ocr;

/**
 * What was captured besides the picture file: whether the sheet lies rotated in it.
 */
public class ScanResultData {
    public boolean rotated;
}
