/*
 * Streams a file in 8 KB chunks through MessageDigest and renders the 16-byte digest as 32
 * lowercase hex characters.
 */
package com.netease.nim.uikit.common.util.string;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public final class MD5 {

    private MD5() {
    }

    /** The MD5 of the file's bytes, null when it cannot be read. */
    public static String getStreamMD5(String filePath) {
        // A missing or unreadable file, or any other exception, lands in the catch and returns
        // null. Try-with-resources closes the stream either way.
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x formats a negative byte as its unsigned value, so -1 becomes "ff", and it pads
            // small values, so 5 becomes "05".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
