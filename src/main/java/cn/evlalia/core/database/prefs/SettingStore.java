package cn.evlalia.core.database.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Launch settings in the preferences file "setting_store", and the installed version.
 */
public class SettingStore {

    private static final String FILE = "setting_store";
    private static final String FIRST_LAUNCH = "first_launch";

    private static SettingStore instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SettingStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized SettingStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingStore(context);
        }
        return instance;
    }

    /**
     * Stores the "first launch" flag the launch guide clears once it has been shown.
     */
    public void setGuideShown(boolean firstLaunch) {
        prefs.edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply();
    }

    /** The installed app's version name, empty if the package manager does not know it. */
    public String getVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
