// Stand-in for CZXing's BitmapUtil (me.devilsen.czxing.util), which is not served: loads a picture file
// at a size a code can be decoded from.
package me.devilsen.czxing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtil {

    private static final int MAX_SIDE = 1500;

    private BitmapUtil() {
    }

    /** The picture, scaled down by powers of two until its longer side is at most 1500 px; null if unreadable. */
    public static Bitmap getDecodeAbleBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
