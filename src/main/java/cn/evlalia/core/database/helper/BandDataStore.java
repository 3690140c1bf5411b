package cn.evlalia.core.database.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evlalia.core.ui.common.XZLApplication;

import com.google.gson.Gson;
import com.heinlink.library.c.f;
import com.heinlink.library.c.h;
import com.heinlink.library.model.SedentarySettings;

/**
 * The bound smart band and the settings it last reported, in the preferences file "band_data".
 * Settings are kept as the JSON the band service stores and read back as the band SDK's types.
 */
public class BandDataStore {

    private static final String FILE = "band_data";

    private static final String BAND_NAME = "band_name";
    private static final String BAND_MAC = "band_mac";
    private static final String BAND_HID = "band_hid";
    private static final String DEVICE_ID = "device_id";
    private static final String STEP_GOAL = "step_goal";
    private static final String SETTINGS = "settings";
    private static final String DISTURB_SETTING = "disturb_setting";
    private static final String HEART_SETTING = "heart_setting";
    private static final String RESET_RESULT = "reset_result";
    private static final String SWITCH_STATE = "switch_state";
    private static final String REMIND_FLAGS = "remind_flags";

    /** The band's own goal until it reports another. */
    private static final int DEFAULT_STEP_GOAL = 8000;

    private static BandDataStore instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private BandDataStore(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized BandDataStore getInstance() {
        if (instance == null) {
            instance = new BandDataStore(XZLApplication.getContext());
        }
        return instance;
    }

    // ---- the bound band ----

    /**
     * Keeps the band just bound: its name, MAC and whether it supports HID (then it is bonded).
     */
    public void saveBand(String name, String mac, boolean supportHid) {
        prefs.edit()
                .putString(BAND_NAME, name)
                .putString(BAND_MAC, mac)
                .putBoolean(BAND_HID, supportHid)
                .apply();
    }

    /** Forgets the band and what it reported. */
    public void clearBand() {
        prefs.edit().clear().apply();
    }

    public String getBandName() {
        return prefs.getString(BAND_NAME, "");
    }

    public String getBandMac() {
        return prefs.getString(BAND_MAC, "");
    }

    public String getBandAddress() {
        return getBandMac();
    }

    public String getBoundDeviceMac() {
        return getBandMac();
    }

    /** HID bands are bonded with the phone when they connect. */
    public boolean isBondEnabled() {
        return prefs.getBoolean(BAND_HID, false);
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString(DEVICE_ID, deviceId).apply();
    }

    // ---- steps ----

    /** The daily step goal the band reported. */
    public void setStepCount(int stepGoal) {
        prefs.edit().putInt(STEP_GOAL, stepGoal).apply();
    }

    public int getStepGoal() {
        return prefs.getInt(STEP_GOAL, DEFAULT_STEP_GOAL);
    }

    // ---- settings ----

    /** The band's settings as JSON; the sedentary reminder is read from them. */
    public void saveSettings(String json) {
        prefs.edit().putString(SETTINGS, json).apply();
    }

    public SedentarySettings getSedentarySettings() {
        return fromJson(prefs.getString(SETTINGS, null), SedentarySettings.class);
    }

    /** The do-not-disturb setting as JSON. */
    public void saveDisturbSetting(String json) {
        prefs.edit().putString(DISTURB_SETTING, json).apply();
    }

    public f getDisturbConfig() {
        return fromJson(prefs.getString(DISTURB_SETTING, null), f.class);
    }

    /** The heart rate detection setting as JSON. */
    public void saveHeartSetting(String json) {
        prefs.edit().putString(HEART_SETTING, json).apply();
    }

    public h getHeartDetectSetting() {
        return fromJson(prefs.getString(HEART_SETTING, null), h.class);
    }

    /** Whether the last factory reset succeeded. */
    public void setResetResult(boolean success) {
        prefs.edit().putBoolean(RESET_RESULT, success).apply();
    }

    /** The state of the band's switch the band reported (0 is off). */
    public void setRemindState(int state) {
        prefs.edit().putInt(SWITCH_STATE, state).apply();
    }

    public boolean isSwitchOn() {
        return prefs.getInt(SWITCH_STATE, 0) != 0;
    }

    /** Which message reminders are on, one bit each. */
    public int getRemindFlags() {
        return prefs.getInt(REMIND_FLAGS, 0);
    }

    public void saveRemindFlags(int flags) {
        prefs.edit().putInt(REMIND_FLAGS, flags).apply();
    }

    private <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
