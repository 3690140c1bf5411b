package com.netease.nim.uikit.common.util.file;

/**
 * File name helpers of the chat kit.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** The part after the last dot of the name ("jpg" for "a/b.jpg"), "" when there is none. */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int slash = filename.lastIndexOf('/');
        int dot = filename.lastIndexOf('.');
        return dot > slash && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }
}
