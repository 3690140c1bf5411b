// Stand-in for orhanobut's Logger (com.orhanobut.logger.Logger), which is not served: a tag and a
// level set once (init, Settings.logLevel), then messages written to the Android log under that
// tag, or under a tag given for one message (t, Printer).
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static volatile String tag = "Logger";
    static volatile LogLevel level = LogLevel.FULL;

    private Logger() {
    }

    /** Sets the tag of later messages; the returned settings set the level. */
    public static Settings init(String newTag) {
        if (newTag != null && !newTag.isEmpty()) {
            tag = newTag;
        }
        return new Settings();
    }

    /** Writes a message under the current tag. */
    public static void d(Object message) {
        print(tag, String.valueOf(message));
    }

    /** Gives a printer for messages under the given tag. */
    public static Printer t(String oneTimeTag) {
        return new Printer(oneTimeTag);
    }

    static void print(String messageTag, String message) {
        if (level != LogLevel.NONE) {
            Log.d(messageTag, message);
        }
    }
}
