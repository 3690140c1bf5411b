package cn.evlalia.core.database.helper;

import android.content.Context;

/**
 * The latest pushed message of type 1, in the preferences file "push_message".
 */
public class MessageStore {

    private static final String FILE = "push_message";
    private static final String CONTENT = "content";
    private static final String CREATED_AT = "created_at";

    /**
     * Keeps the message's content and when it was created (milliseconds), in place of the last one.
     */
    public static void save(Context context, String content, long createdAt) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(CONTENT, content)
                .putLong(CREATED_AT, createdAt)
                .apply();
    }
}
