// Stand-in for Logger's Printer (com.orhanobut.logger.Printer), which is not served: given by
// Logger.t, it writes messages under its tag.
package com.orhanobut.logger;

public final class Printer {

    private final String printerTag;

    Printer(String printerTag) {
        this.printerTag = printerTag;
    }

    /** Writes a message. */
    public void d(Object message) {
        Logger.print(printerTag, String.valueOf(message));
    }

    /** Writes a JSON text, indented when it parses. */
    public void json(String json) {
        Logger.print(printerTag, indent(json));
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
