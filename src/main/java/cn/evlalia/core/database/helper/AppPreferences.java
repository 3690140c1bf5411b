package cn.evlalia.core.database.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;

/**
 * The app's flags and small settings, in the preferences file "app_preferences". The screens
 * either hold the instance (getInstance) or call the static members after init/load, which read
 * and write the same file.
 */
public class AppPreferences {

    private static final String FILE = "app_preferences";

    private static final String LOGIN_PENDING = "login_pending";
    private static final String BOX_BOUND = "box_bound";
    private static final String BAND_BOUND = "band_bound";
    private static final String NEW_BOX_VERSION = "new_box_version";
    private static final String BOX_CACHED = "box_cached";
    private static final String BATTERY_REMAIN = "battery_remain";
    private static final String ALARM_TIP_ENABLED = "alarm_tip_enabled";
    private static final String PLAN_EDITING = "plan_editing";
    private static final String SHOW_ALARM_TIP = "show_alarm_tip";
    private static final String BOX_STILL_DIALOG = "box_still_dialog";
    private static final String EARLY_TAKE_DIALOG = "early_take_dialog";
    private static final String PENDING_ORDER_NO = "pending_order_no";
    private static final String EXPIRE_TIME = "expire_time";
    private static final String STEP_COUNT = "step_count";
    private static final String LAST_STOP_TIME = "last_stop_time";
    private static final String RESEARCH_STATE = "research_state";
    private static final String DATA_REMIND = "data_remind";
    private static final String HEALTH_NEWS = "health_news";
    private static final String APP_REMIND = "app_remind";
    private static final String CONSULTATION_REMIND = "consultation_remind";
    private static final String ENERGY_SAVING = "energy_saving";
    private static final String FONT_SCALE = "font_scale";
    private static final String SHOW_PILL_DOT = "show_pill_dot";

    private static AppPreferences instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /** Opens the preferences for the static members. */
    public static AppPreferences init(Context context) {
        return getInstance(context);
    }

    public static AppPreferences load(Context context) {
        return getInstance(context);
    }

    private static SharedPreferences prefs() {
        if (instance == null) {
            throw new IllegalStateException("AppPreferences.init(context) was not called");
        }
        return instance.prefs;
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // ---- login ----

    /**
     * Whether a login is still to be done. A finished login (password, code or WeChat) clears it.
     */
    public boolean needLogin() {
        return prefs.getBoolean(LOGIN_PENDING, true);
    }

    public boolean isLoginComplete() {
        return !needLogin();
    }

    public boolean isLoggedIn() {
        return !needLogin();
    }

    public void setFirstLogin(boolean pending) {
        putBoolean(LOGIN_PENDING, pending);
    }

    public void setLoggedIn(boolean pending) {
        putBoolean(LOGIN_PENDING, pending);
    }

    public static void setFlag(boolean pending) {
        putBoolean(LOGIN_PENDING, pending);
    }

    /**
     * Whether a WeChat authorisation signs in with the WeChat account (there is no session, or the
     * signed-in account is bound to WeChat, as its stored profile says) rather than binding it.
     */
    public boolean isWeChatRegistered() {
        UserBean user = UserDao.getUser(TokenStore.getUserId(context));
        return TextUtils.isEmpty(TokenStore.getAccessToken(context)) || user != null && TextUtils.equals(user.getWechatBindStatus(), "BIND");
    }

    // ---- pillbox ----

    /** Whether a pillbox is bound, so plans are sent to it too. */
    public static boolean isBound() {
        return prefs().getBoolean(BOX_BOUND, false);
    }

    public static boolean isConnected() {
        return isBound();
    }

    /** The medicine's slot can be chosen only with a bound box. */
    public static boolean canChangeBox() {
        return isBound();
    }

    public static void setBound(boolean bound) {
        putBoolean(BOX_BOUND, bound);
    }

    public static void setBoxBound(boolean bound) {
        putBoolean(BOX_BOUND, bound);
    }

    /** False when the box's data could not be loaded: plans are then kept off the box. */
    public void setDataLoaded(boolean loaded) {
        putBoolean(BOX_BOUND, loaded);
    }

    /** Opens the preferences and forgets the pillbox binding. */
    public static void clearBindState(Context context) {
        init(context);
        putBoolean(BOX_BOUND, false);
    }

    public static boolean isBandBound() {
        return prefs().getBoolean(BAND_BOUND, false);
    }

    public static void setBandBound(boolean bound) {
        putBoolean(BAND_BOUND, bound);
    }

    /** Set once a V3 or V4 box is bound; those boxes take actions per slot. */
    public void setNewBoxVersion(boolean newVersion) {
        putBoolean(NEW_BOX_VERSION, newVersion);
    }

    public static boolean isFourthBox() {
        return prefs().getBoolean(NEW_BOX_VERSION, false);
    }

    /** Whether the boxes were fetched from the server and stored. */
    public boolean isBoxCached() {
        return prefs.getBoolean(BOX_CACHED, false);
    }

    public void setBoxCached(boolean cached) {
        putBoolean(BOX_CACHED, cached);
    }

    /** The box's battery left in percent, as text; empty when unknown. */
    public static String getBattery() {
        return prefs().getString(BATTERY_REMAIN, "");
    }

    public static void setBatteryRemain(String battery) {
        prefs().edit().putString(BATTERY_REMAIN, battery).apply();
    }

    public String getBatteryLevel() {
        return getBattery();
    }

    public void setBatteryLevel(String battery) {
        setBatteryRemain(battery);
    }

    // ---- medication plan tips ----

    /** Whether the alarm tip is shown before a plan is saved; its "don't show again" box clears it. */
    public boolean isAlarmTipRequired() {
        return prefs.getBoolean(ALARM_TIP_ENABLED, true);
    }

    public void setAlarmTipEnabled(boolean enabled) {
        putBoolean(ALARM_TIP_ENABLED, enabled);
    }

    /**
     * Whether the plan being edited still needs the alarm tip: the tip is wanted and the plan is
     * not of an unknown medicine.
     */
    public boolean isUnsavedState() {
        return isAlarmTipRequired() && prefs.getBoolean(PLAN_EDITING, true);
    }

    /** False while an unknown medicine's plan is edited; true again when the screen closes. */
    public static void setPlanEditing(boolean editing) {
        putBoolean(PLAN_EDITING, editing);
    }

    /** Whether the home screen shows the medication alarm tip. */
    public static boolean isShowAlarmTip() {
        return prefs().getBoolean(SHOW_ALARM_TIP, true);
    }

    public static void setShowAlarmTip(boolean show) {
        putBoolean(SHOW_ALARM_TIP, show);
    }

    public static boolean isBoxStillDialogEnabled() {
        return prefs().getBoolean(BOX_STILL_DIALOG, true);
    }

    public static void setBoxStillDialogEnabled(boolean enabled) {
        putBoolean(BOX_STILL_DIALOG, enabled);
    }

    public static boolean isEarlyTakeDialogEnabled() {
        return prefs().getBoolean(EARLY_TAKE_DIALOG, true);
    }

    public static void setEarlyTakeDialogEnabled(boolean enabled) {
        putBoolean(EARLY_TAKE_DIALOG, enabled);
    }

    // ---- payment ----

    /** The order being paid, empty once the payment has answered. */
    public static void setPendingOrderNo(String orderNo) {
        prefs().edit().putString(PENDING_ORDER_NO, orderNo).apply();
    }

    /** The paid service's end date as shown (yyyy-MM-dd); empty when none. */
    public static void setExpireTime(String expireTime) {
        prefs().edit().putString(EXPIRE_TIME, expireTime).apply();
    }

    public static void saveExpireTime(String expireTime) {
        setExpireTime(expireTime);
    }

    public static String getExpireTime() {
        return prefs().getString(EXPIRE_TIME, "");
    }

    // ---- step counter ----

    /** Today's steps counted by the phone. */
    public static int getStepCount() {
        return prefs().getInt(STEP_COUNT, 0);
    }

    public static void setStepCount(int steps) {
        prefs().edit().putInt(STEP_COUNT, steps).apply();
    }

    /** When the step counter stopped last (milliseconds). */
    public long getLastStopTime() {
        return prefs.getLong(LAST_STOP_TIME, 0L);
    }

    public void setLastStopTime(long time) {
        prefs.edit().putLong(LAST_STOP_TIME, time).apply();
    }

    // ---- red dots ----

    /** Research project state: 0 none, 1 joined but not seen, 2 seen. */
    public int getResearchState() {
        return prefs.getInt(RESEARCH_STATE, 0);
    }

    public void setResearchState(int state) {
        prefs.edit().putInt(RESEARCH_STATE, state).apply();
    }

    public boolean hasDataRemind() {
        return prefs.getBoolean(DATA_REMIND, false);
    }

    public void setDataRemind(boolean remind) {
        putBoolean(DATA_REMIND, remind);
    }

    public boolean hasHealthNews() {
        return prefs.getBoolean(HEALTH_NEWS, false);
    }

    public void setHealthNews(boolean news) {
        putBoolean(HEALTH_NEWS, news);
    }

    /** Unread app notices. */
    public void setAppRemind(boolean remind) {
        putBoolean(APP_REMIND, remind);
    }

    public void setNeedUpgrade(boolean remind) {
        putBoolean(APP_REMIND, remind);
    }

    public void setRemindUnread(boolean remind) {
        putBoolean(APP_REMIND, remind);
    }

    public void setNoticeRemind(boolean remind) {
        putBoolean(APP_REMIND, remind);
    }

    /** Unread consultation messages. */
    public boolean isConsultationRemind() {
        return prefs.getBoolean(CONSULTATION_REMIND, false);
    }

    public void setAskDoctorRemind(boolean remind) {
        putBoolean(CONSULTATION_REMIND, remind);
    }

    public void setMessageNotified(boolean remind) {
        putBoolean(CONSULTATION_REMIND, remind);
    }

    public void setSwitchTab(boolean remind) {
        putBoolean(CONSULTATION_REMIND, remind);
    }

    public boolean isShowPillDot() {
        return prefs.getBoolean(SHOW_PILL_DOT, false);
    }

    // ---- display ----

    /** Whether the keep-alive energy saving mode is on. */
    public boolean getEnergySavingSetting() {
        return prefs.getBoolean(ENERGY_SAVING, false);
    }

    /** The font scale chosen in the app, 1 when none. */
    public float getFontScale() {
        return prefs.getFloat(FONT_SCALE, 1.0f);
    }
}
