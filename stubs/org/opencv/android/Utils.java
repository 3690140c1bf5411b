// Stand-in for OpenCV's Android Utils (org.opencv.android), as far as com.zennetix.ocr calls it:
// copies pixels between a Bitmap and a Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public final class Utils {

    private Utils() {
    }

    /** Fills the Mat with the bitmap's pixels and size. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        mat.setPixels(width, height, pixels);
    }

    /** Writes the Mat's pixels into a bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        if (bitmap.getWidth() != mat.cols() || bitmap.getHeight() != mat.rows()) {
            throw new IllegalArgumentException("bitmap and Mat differ in size");
        }
        bitmap.setPixels(mat.getPixels(), 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
