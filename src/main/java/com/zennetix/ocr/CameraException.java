package com.zennetix.ocr;

/**
 * The camera could not be opened.
 */
public class CameraException extends Exception {

    public CameraException(String message) {
        super(message);
    }
}
