// Stand-in for OpenCV's Mat (org.opencv.core), as far as com.zennetix.ocr calls it: an image matrix
// whose ARGB pixels are held in Java. Its "native address" (getNativeObjAddr()) is a number unique
// to the matrix.
package org.opencv.core;

import java.util.concurrent.atomic.AtomicLong;

public class Mat {

    private static final AtomicLong NEXT_ADDRESS = new AtomicLong(1);

    private final long address = NEXT_ADDRESS.getAndIncrement();
    private int rows;
    private int cols;
    private int[] pixels = new int[0];

    /** The matrix's native address. */
    public long getNativeObjAddr() {
        return address;
    }

    /** Releases the pixels. */
    public void release() {
        rows = 0;
        cols = 0;
        pixels = new int[0];
    }

    /** Number of columns (image width). */
    public int cols() {
        return cols;
    }

    /** Number of rows (image height). */
    public int rows() {
        return rows;
    }

    /** Gives the matrix a size and its ARGB pixels, row by row (used by Utils). */
    public void setPixels(int width, int height, int[] argb) {
        if (argb.length != width * height) {
            throw new IllegalArgumentException("pixels do not fit " + width + "x" + height);
        }
        cols = width;
        rows = height;
        pixels = argb;
    }

    /** The ARGB pixels, row by row (used by Utils). */
    public int[] getPixels() {
        return pixels;
    }
}
