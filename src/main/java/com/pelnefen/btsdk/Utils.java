package com.pelnefen.btsdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    private static final String TAG = "BtSdkUtils";

    /**
     * Copies an asset (the GBK lattice font) into the cache folder once and returns the copy's
     * path; null when the asset cannot be read.
     */
    public static String copyAssetFileToCacheAndGetPath(Context context, String assetName) {
        File target = new File(context.getCacheDir(), assetName);
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy asset " + assetName + " failed", e);
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
