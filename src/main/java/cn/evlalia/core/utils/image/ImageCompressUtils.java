package cn.evlalia.core.utils.image;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The app's folders for files and images, and small copies (thumbnails) of pictures. */
public class ImageCompressUtils {

    private ImageCompressUtils() {
    }

    private static String path(File dir, File fallback) {
        File d = dir != null ? dir : fallback;
        if (!d.exists()) {
            d.mkdirs();
        }
        return d.getAbsolutePath();
    }

    /** The app's cache folder (external when there is one). */
    public static String getCachePath(Context context) {
        return path(context.getExternalCacheDir(), context.getCacheDir());
    }

    /**
     * The folder the box voice files live in ("/Voice" under it): the cache folder, where the
     * voice sync service downloads them.
     */
    public static String getRootPath(Context context) {
        return getCachePath(context);
    }

    /** The app's folder for files it keeps (external when there is one). */
    public static String getStorageDir(Context context) {
        return path(context.getExternalFilesDir(null), context.getFilesDir());
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The media store's own Uri for a picture the document picker returned, so its columns
     * (the file path among them) can be queried; other Uris are returned as they are.
     */
    public static Uri getContentUri(Context context, Uri uri) {
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if (parts.length == 2 && "image".equals(parts[0])) {
                try {
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(parts[1]));
                } catch (NumberFormatException ignored) {
                    // not a media store id
                }
            }
        }
        return uri;
    }

    public static Uri toContentUri(Context context, Uri uri) {
        return getContentUri(context, uri);
    }

    /**
     * A JPEG copy of the picture that fits in {@code maxWidth} x {@code maxHeight}, written to the
     * temporary folder (the app's cache on Android); null when the file is no picture.
     */
    public static File compress(String path, int maxWidth, int maxHeight) {
        if (!fileExists(path)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File out = new File(System.getProperty("java.io.tmpdir"),
                "thumb_" + maxWidth + "x" + maxHeight + "_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    public static File compressImage(String path, int maxWidth, int maxHeight) {
        return compress(path, maxWidth, maxHeight);
    }
}
