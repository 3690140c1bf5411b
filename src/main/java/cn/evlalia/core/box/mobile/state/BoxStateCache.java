package cn.evlalia.core.box.mobile.state;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * What the app last did with one box, kept per IMEI: the last command sent through the cloud, the
 * cells it filled and its default cell. The box pages show these cells as taken.
 */
public class BoxStateCache {

    private static final String PREFS = "box_state_";
    private static final String KEY_COMMAND = "last_command";
    private static final String KEY_USED = "used_cells";
    private static final String KEY_DEFAULT = "default_cell";

    private final SharedPreferences prefs;

    private BoxStateCache(Context context, String imei) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS + imei, Context.MODE_PRIVATE);
    }

    public static BoxStateCache get(Context context, String imei) {
        return new BoxStateCache(context, imei);
    }

    public void updateCommand(int command) {
        prefs.edit().putInt(KEY_COMMAND, command).apply();
    }

    public int getCommand() {
        return prefs.getInt(KEY_COMMAND, 0);
    }

    /** Marks the cell as filled (true) or emptied (false). */
    public void updatePosition(boolean used, int position) {
        Set<String> cells = new HashSet<>(prefs.getStringSet(KEY_USED, new HashSet<>()));
        if (used) {
            cells.add(String.valueOf(position));
        } else {
            cells.remove(String.valueOf(position));
        }
        prefs.edit().putStringSet(KEY_USED, cells).apply();
    }

    public boolean isUsed(int position) {
        return prefs.getStringSet(KEY_USED, new HashSet<>()).contains(String.valueOf(position));
    }

    public void setDefaultPosition(int position) {
        prefs.edit().putInt(KEY_DEFAULT, position).apply();
    }

    public int getDefaultPosition() {
        return prefs.getInt(KEY_DEFAULT, 0);
    }
}
