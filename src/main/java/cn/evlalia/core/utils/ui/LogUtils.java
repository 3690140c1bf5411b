/*
 * Sends text lines to the Android log at debug, info, verbose or error level, under the fixed tag
 * or one the caller passes. The json form first tries to reformat its input as indented JSON. Each
 * method runs the message through String.valueOf, so a null message is logged as the text "null".
 */
package cn.evlalia.core.utils.ui;

import android.util.Log;

/** Log lines under the app's tag. */
public class LogUtils {

    private static final String TAG = "evlalia";

    /**
     * Only static methods are offered; the private constructor keeps the class from being
     * instantiated.
     */
    private LogUtils() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Logs a JSON text, indented for reading when it parses. */
    public static void json(String json) {
        String text = String.valueOf(json);
        try {
            // A parse or serialisation failure is caught below, so text keeps the original input
            // and is logged unchanged.
            com.google.gson.JsonElement element = new com.google.gson.JsonParser().parse(text);
            text = new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(element);
        } catch (RuntimeException ignored) {
            // not JSON: logged as it is
        }
        Log.d(TAG, text);
    }
}
