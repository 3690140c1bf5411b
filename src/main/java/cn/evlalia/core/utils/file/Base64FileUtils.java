package cn.evlalia.core.utils.file;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.evlalia.core.ui.common.XZLApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the Base64 images of the face liveness check (name to JPEG data) to files in the app's
 * cache, for upload.
 */
public class Base64FileUtils {

    private static final String FOLDER = "face";

    private Base64FileUtils() {
    }

    /**
     * Saves each image as &lt;cache&gt;/face/&lt;time&gt;_&lt;name&gt;.jpg and returns the paths
     * in the map's order; an image that can't be decoded or written is left out.
     */
    public static List<String> saveImages(TreeMap<String, String> base64Images) {
        List<String> paths = new ArrayList<>();
        if (base64Images == null || base64Images.isEmpty()) {
            return paths;
        }
        Context context = XZLApplication.getContext();
        File folder = new File(context.getCacheDir(), FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return paths;
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, String> entry : base64Images.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            File file = new File(folder, now + "_" + entry.getKey().replaceAll("[^A-Za-z0-9_-]", "_") + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(entry.getValue(), Base64.DEFAULT));
                paths.add(file.getAbsolutePath());
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }
}
