package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;

/**
 * Where the kit writes the files messages send: UIKitOptions.appCacheDir when the app set one,
 * else the app's external (or internal) files folder, then "nim/" and the type's folder.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /** The path for a new file of this name and type; its folder exists. */
    public static String getWritePath(String fileName, StorageType type) {
        File dir = new File(root(), type.getStoragePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    private static File root() {
        String appDir = NimUIKit.getOptions() == null ? null : NimUIKit.getOptions().appCacheDir;
        if (appDir != null) {
            return new File(appDir);
        }
        Context context = NimUIKit.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "nim");
    }
}
