package cn.evlalia.core.utils.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files the screens upload: a picked path or content Uri as a local file. */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The file at the path; a content:// Uri (or a path that is no readable file) is copied into
     * the cache folder first. Null when nothing can be read.
     */
    public static File getFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isFile() && file.canRead()) {
            return file;
        }
        return copyToCacheFile(context, path);
    }

    /** A copy of the file or content Uri in the app's cache folder; null when it can't be read. */
    public static File copyToCacheFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        Uri uri = path.startsWith("content://") || path.startsWith("file://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        String name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "file";
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File out = new File(dir, System.currentTimeMillis() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }
}
