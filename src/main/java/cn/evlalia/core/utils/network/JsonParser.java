/*
 * Turns a JSON string into an instance of the given class through one shared Gson; fromJson just
 * calls parse.
 */
package cn.evlalia.core.utils.network;

import com.google.gson.Gson;

/** Parses JSON with Gson; null for empty or malformed input. */
public class JsonParser<T> {

    private static final Gson GSON = new Gson();

    public T parse(String json, Class<? extends T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public T fromJson(String json, Class<? extends T> clazz) {
        return parse(json, clazz);
    }
}
