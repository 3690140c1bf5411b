/*
 * Builds content URIs under one fixed provider authority, and converts between bitmaps, PNG bytes
 * and URL-encoded strings for storage. Both build overloads set the scheme and authority the same
 * way, so every URI made here, or by subclasses through build, shares that authority. The two
 * picture URIs are created once, when the class loads.
 */
package cn.evlalia.core.database.sqlite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseDBUtil {
    public static final Uri PICTURE_DB_URI = build("picture_db/");

    public static final Uri PICTURE_SDCARD_URI = build("picture_sdcard/");

    public static Uri build(String table, String values) {
        Uri.Builder builder = new Uri.Builder();
        // appendPath adds values as one more encoded segment after the table path, so
        // build("user_uri/", "7") yields a URI whose last path segment is 7.
        builder.scheme("content").authority("cn.evlalia.core.heart.db")
                .path(table).appendPath(values);
        return builder.build();
    }

    public static Uri build(String table) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content").authority("cn.evlalia.core.heart.db")
                .path(table);
        return builder.build();
    }

    /**
     * URL编码字符串
     */
    public static String urlDecode(String content) {
        try {
            // Returns the UTF-8 form-encoded version of content, so a space becomes + and a slash
            // becomes %2F; on UnsupportedEncodingException the input is returned unchanged.
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return content;
        }
    }


    /**
     * 把Bitmap转Byte
     */
    public static byte[] changeBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output; the whole encoded
        // image is held in memory in the returned array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 把Byte转Bitmap
     */
    public static Bitmap changeByteToBitmap(byte[] b) {
        // An empty array returns null without decoding, and bytes that BitmapFactory cannot decode
        // also give null.
        return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }
}
