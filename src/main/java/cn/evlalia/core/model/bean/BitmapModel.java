/*
 * Pairs a Bitmap with the output width and height stored alongside it.
 */
package cn.evlalia.core.model.bean;

import android.graphics.Bitmap;

public class BitmapModel {
    public int outWidth;
    public int outHeight;
    public Bitmap bitmap;
}
