package com.netease.nim.uikit.common.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Pictures a message sends: scaled copies and thumbnails in the kit's folders.
 */
public final class ImageUtil {

    /** The longer side of a picture sent without "original". */
    private static final int MAX_SIDE = 1280;
    /** The longer side of a thumbnail. */
    private static final int THUMB_SIDE = 350;

    private ImageUtil() {
    }

    public static boolean isGif(String extension) {
        return "gif".equalsIgnoreCase(extension);
    }

    /**
     * A JPEG copy scaled down to at most 1280 pixels on the longer side, named by the source's MD5;
     * null when the picture cannot be decoded or written.
     */
    public static File getScaledImageFileWithMD5(File imageFile, String extension) {
        String md5 = MD5.getStreamMD5(imageFile.getAbsolutePath());
        if (md5 == null) {
            return null;
        }
        Bitmap bitmap = decode(imageFile, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        File out = new File(StorageUtil.getWritePath(md5 + ".jpg", StorageType.TYPE_IMAGE));
        return save(bitmap, out) ? out : null;
    }

    /** Writes the picture's thumbnail into the thumb folder (same file name); false when it fails. */
    public static boolean makeThumbnail(Context context, File imageFile) {
        Bitmap bitmap = decode(imageFile, THUMB_SIDE);
        if (bitmap == null) {
            return false;
        }
        File out = new File(StorageUtil.getWritePath(imageFile.getName(), StorageType.TYPE_THUMB_IMAGE));
        return save(bitmap, out);
    }

    private static Bitmap decode(File file, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static boolean save(Bitmap bitmap, File out) {
        try (OutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
        } catch (Exception e) {
            return false;
        }
    }
}
