/*
 * Remembers across launches whether the home screen guide was shown, as one boolean that reads
 * false until markGuideShown runs. One instance is built lazily under the class lock and reused,
 * so later context arguments are ignored.
 */
package cn.evlalia.core.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the phone remembers between launches, in the preferences file "local_data": whether the
 * home screen's new-feature guide was shown.
 */
public class LocalDataStore {

    private static final String FILE = "local_data";
    private static final String GUIDE_SHOWN = "guide_shown";

    private static LocalDataStore instance;

    private final SharedPreferences prefs;

    private LocalDataStore(Context context) {
        // Holding the application context keeps this long-lived singleton from pinning an
        // activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized LocalDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataStore(context);
        }
        return instance;
    }

    public boolean isGuideShown() {
        return prefs.getBoolean(GUIDE_SHOWN, false);
    }

    public void markGuideShown() {
        prefs.edit().putBoolean(GUIDE_SHOWN, true).apply();
    }
}
