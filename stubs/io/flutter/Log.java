// Stand-in for Flutter's Log (io.flutter), the engine's logging front, which is not served: passes
// each line on to Android's log.
package io.flutter;

public final class Log {

    private Log() {
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
