// Stand-in for the obfuscated logger library the app uses (com.c.a, class e), which is not
// served: a tag and a level set once, then messages written to the Android log under that tag,
// or under a tag given for one message.
package com.c.a;

import android.util.Log;

public final class e {

    private static volatile String tag = "Logger";
    private static volatile d_2 level = d_2.FULL;

    private e() {
    }

    /** Sets the tag of later messages; the returned settings set the level. */
    public static Settings a(String newTag) {
        if (newTag != null && !newTag.isEmpty()) {
            tag = newTag;
        }
        return new Settings();
    }

    /** Writes a message under the current tag. */
    public static void a(Object message) {
        print(tag, String.valueOf(message));
    }

    /** Gives a printer for messages under the given tag. */
    public static Printer b(String oneTimeTag) {
        return new Printer(oneTimeTag);
    }

    private static void print(String messageTag, String message) {
        if (level != d_2.NONE) {
            Log.d(messageTag, message);
        }
    }

    public static final class Settings {

        private Settings() {
        }

        public Settings a(d_2 newLevel) {
            level = newLevel;
            return this;
        }
    }

    public static final class Printer {

        private final String printerTag;

        private Printer(String printerTag) {
            this.printerTag = printerTag;
        }

        /** Writes a message. */
        public void a(Object message) {
            print(printerTag, String.valueOf(message));
        }

        /** Writes a JSON text, indented when it parses. */
        public void b(String json) {
            print(printerTag, indent(json));
        }

        private static String indent(String json) {
            if (json == null) {
                return "null";
            }
            try {
                String text = json.trim();
                if (text.startsWith("[")) {
                    return new org.json.JSONArray(text).toString(2);
                }
                return new org.json.JSONObject(text).toString(2);
            } catch (org.json.JSONException ex) {
                return json;
            }
        }
    }
}
