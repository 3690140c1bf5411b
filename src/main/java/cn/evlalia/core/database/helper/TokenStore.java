package cn.evlalia.core.database.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.utils.user.UserInfoHelper;

/**
 * The signed-in account and what belongs to it, in the preferences file "user_info" (the IM kit's
 * SpUiKitUtils reads the access token from there too): tokens, user id, login name and password,
 * the bound doctor, the IM account, the current consultation session and the pillbox slot chosen
 * last.
 */
public class TokenStore {

    private static final String FILE = "user_info";

    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String USER_ID = "user_id";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String USER_NAME = "user_name";
    private static final String DOCTOR_ID = "doctor_id";
    private static final String DOCTOR_NAME = "doctor_name";
    private static final String DOCTOR_TITLE = "doctor_title";
    private static final String DOCTOR_AVATAR = "doctor_avatar";
    private static final String ADVICE_TIME = "advice_time";
    private static final String IM_ACCID = "im_accid";
    private static final String IM_TOKEN = "im_token";
    private static final String SESSION_KEY = "session_key";
    private static final String SESSION_ID = "session_id";
    private static final String SESSION_ACCID = "session_accid";
    private static final String SESSION_USER = "session_user";
    private static final String ORGANIZATION_ID = "organization_id";
    private static final String MEDIC_RATE = "medic_rate";
    private static final String BOX_POSITION = "box_position";
    private static final String IMEI = "imei";
    private static final String PLAN_COUNT = "plan_count";
    private static final String ACCOUNT_ID = "account_id";
    private static final String PAY_CATEGORY = "pay_category";
    private static final String PAY_EXPIRE = "pay_expire";
    private static final String EXPIRE_TIME_TYPE = "expire_time_type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    // ---- login ----

    /**
     * Keeps the tokens and the user id of a successful login or token refresh; the signed-in user
     * gets its row in the local user table, which the screens read and fill in: a new row is filled
     * from the server's copy of the user.
     */
    public static void saveLoginInfo(Context context, SucLoginBean bean) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putString(ACCESS_TOKEN, bean.getAccess_token())
                .putString(REFRESH_TOKEN, bean.getRefresh_token());
        boolean newUser = false;
        if (!TextUtils.isEmpty(bean.getUid())) {
            editor.putString(USER_ID, bean.getUid());
            if (UserDao.getUser(bean.getUid()) == null) {
                UserBean user = new UserBean();
                user.setUserId(bean.getUid());
                UserDao.insert(user);
                newUser = true;
            }
        }
        editor.apply();
        if (newUser) {
            UserInfoHelper.loadUser(context);
        }
    }

    public static void saveLoginBean(Context context, SucLoginBean bean) {
        saveLoginInfo(context, bean);
    }

    public static void saveLogin(Context context, SucLoginBean bean) {
        saveLoginInfo(context, bean);
    }

    public static String getAccessToken(Context context) {
        return getString(context, ACCESS_TOKEN);
    }

    public static String getToken(Context context) {
        return getAccessToken(context);
    }

    public static String getRefreshToken(Context context) {
        return getString(context, REFRESH_TOKEN);
    }

    /** The token the cloud sync signs in with: the session's access token. */
    public static String getSyncToken(Context context) {
        return getAccessToken(context);
    }

    public static String getUserId(Context context) {
        return getString(context, USER_ID);
    }

    public static String getUid(Context context) {
        return getUserId(context);
    }

    /** The user is the patient: the patient id is the user id. */
    public static String getPatientId(Context context) {
        return getUserId(context);
    }

    /** Messages the user sends carry the user id as sender. */
    public static String getSenderId(Context context) {
        return getUserId(context);
    }

    /** The signed-in user's data is synced under the user id. */
    public static String getSyncKey(Context context) {
        return getUserId(context);
    }

    public static String getSyncTag(Context context) {
        return getUserId(context);
    }

    /** Forgets the tokens: the session ends. */
    public static void clearToken(Context context) {
        prefs(context).edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).apply();
    }

    /**
     * Forgets everything of the account but the login name, which the login screen offers again.
     */
    public static void clearUserInfo(Context context) {
        String username = getUsername(context);
        prefs(context).edit().clear().putString(USERNAME, username).apply();
    }

    // ---- login name and password (also the cloud sync account) ----

    public static void saveUsername(Context context, String username) {
        putString(context, USERNAME, username);
    }

    public static String getUsername(Context context) {
        return getString(context, USERNAME);
    }

    /** The login name is the phone number. */
    public static String getPhone(Context context) {
        return getUsername(context);
    }

    public static String getSyncAccount(Context context) {
        return getUsername(context);
    }

    public static String getCloudAccount(Context context) {
        return getUsername(context);
    }

    /** Keeps the password as the caller gives it (the callers pass it Base64 encoded). */
    public static void savePassword(Context context, String password) {
        putString(context, PASSWORD, password);
    }

    public static String getPassword(Context context) {
        return getString(context, PASSWORD);
    }

    public static String getSyncPassword(Context context) {
        return getPassword(context);
    }

    public static String getCloudPassword(Context context) {
        return getPassword(context);
    }

    // ---- the user's display name ----

    public static void saveUserName(Context context, String name) {
        putString(context, USER_NAME, name);
    }

    public static String getUserName(Context context) {
        return getString(context, USER_NAME);
    }

    public static String getName(Context context) {
        return getUserName(context);
    }

    // ---- the bound doctor ----

    public static void saveDoctorId(Context context, String doctorId) {
        putString(context, DOCTOR_ID, doctorId);
    }

    public static String getDoctorId(Context context) {
        return getString(context, DOCTOR_ID);
    }

    /** The consultation service is the bound doctor's: its code is the doctor id. */
    public static String getServiceCode(Context context) {
        return getDoctorId(context);
    }

    /** Visits are booked with the bound doctor's team, which the doctor id names. */
    public static String getHospitalId(Context context) {
        return getDoctorId(context);
    }

    /** The doctor's chat account is the doctor id. */
    public static String getDoctorChatId(Context context) {
        return getDoctorId(context);
    }

    public static String getDoctorChatName(Context context) {
        return getDoctorName(context);
    }

    /**
     * Keeps the doctor who gave the latest advice and when (milliseconds).
     */
    public static void saveDoctorAdvice(Context context, long createdAt, String name, String title, String avatar) {
        prefs(context).edit()
                .putLong(ADVICE_TIME, createdAt)
                .putString(DOCTOR_NAME, name)
                .putString(DOCTOR_TITLE, title)
                .putString(DOCTOR_AVATAR, avatar)
                .apply();
    }

    public static long getAdviceTime(Context context) {
        return prefs(context).getLong(ADVICE_TIME, 0L);
    }

    public static String getDoctorName(Context context) {
        return getString(context, DOCTOR_NAME);
    }

    public static String getDoctorTitle(Context context) {
        return getString(context, DOCTOR_TITLE);
    }

    public static String getDoctorAvatar(Context context) {
        return getString(context, DOCTOR_AVATAR);
    }

    // ---- the IM account ----

    public static void saveImAccid(Context context, String accid) {
        putString(context, IM_ACCID, accid);
    }

    public static void saveImToken(Context context, String token) {
        putString(context, IM_TOKEN, token);
    }

    public static String getImAccid(Context context) {
        return getString(context, IM_ACCID);
    }

    public static String getImAccount(Context context) {
        return getImAccid(context);
    }

    public static String getChatAccount(Context context) {
        return getImAccid(context);
    }

    /** The user's open id for the chat is the IM account id. */
    public static String getOpenId(Context context) {
        return getImAccid(context);
    }

    public static String getImToken(Context context) {
        return getString(context, IM_TOKEN);
    }

    public static String getChatToken(Context context) {
        return getImToken(context);
    }

    // ---- the consultation session ----

    /** The session's key, made of the organization id and the session id. */
    public static void saveSessionKey(Context context, String sessionKey) {
        putString(context, SESSION_KEY, sessionKey);
    }

    public static void saveDialogId(Context context, String dialogId) {
        saveSessionKey(context, dialogId);
    }

    public static void setGroupId(Context context, String groupId) {
        saveSessionKey(context, groupId);
    }

    public static String getGroupId(Context context) {
        return getString(context, SESSION_KEY);
    }

    /** Keeps the session id, as a session of the signed-in user. */
    public static void saveSessionId(Context context, String sessionId) {
        prefs(context).edit()
                .putString(SESSION_ID, sessionId)
                .putString(SESSION_USER, getUserId(context))
                .apply();
    }

    public static void setSessionId(Context context, String sessionId) {
        saveSessionId(context, sessionId);
    }

    public static String getSessionId(Context context) {
        return getString(context, SESSION_ID);
    }

    public static void saveSessionAccid(Context context, String accid) {
        putString(context, SESSION_ACCID, accid);
    }

    public static String getSessionAccid(Context context) {
        return getString(context, SESSION_ACCID);
    }

    public static void saveOrganizationId(Context context, String organizationId) {
        putString(context, ORGANIZATION_ID, organizationId);
    }

    public static void setOrganizationId(Context context, String organizationId) {
        saveOrganizationId(context, organizationId);
    }

    public static String getOrganizationId(Context context) {
        return getString(context, ORGANIZATION_ID);
    }

    /**
     * Drops a kept session that another user opened, so the screen asks the server for the signed-in
     * user's session.
     */
    public static void initSession(Context context) {
        if (!TextUtils.equals(getString(context, SESSION_USER), getUserId(context))) {
            clearSession(context);
        }
    }

    /** Forgets the kept consultation session. */
    public static void clearSession(Context context) {
        prefs(context).edit()
                .remove(SESSION_KEY)
                .remove(SESSION_ID)
                .remove(SESSION_ACCID)
                .remove(SESSION_USER)
                .remove(ORGANIZATION_ID)
                .apply();
    }

    // ---- medication ----

    /** The share of doses taken (percent). */
    public static void saveMedicRate(Context context, int rate) {
        putInt(context, MEDIC_RATE, rate);
    }

    public static void saveMcr(Context context, int rate) {
        saveMedicRate(context, rate);
    }

    public static int getMedicRate(Context context) {
        return prefs(context).getInt(MEDIC_RATE, 0);
    }

    /** The pillbox slot chosen last (1-based; 0 means none, the medicine is out of the box). */
    public static void setBoxPosition(Context context, int position) {
        putInt(context, BOX_POSITION, position);
    }

    public static int getBoxPosition(Context context) {
        return prefs(context).getInt(BOX_POSITION, 0);
    }

    public static void saveBoxPosition(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static void setPositionNo(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static int getPositionNo(Context context) {
        return getBoxPosition(context);
    }

    public static void setBoxCode(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static void saveBoxCode(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static int getBoxCode(Context context) {
        return getBoxPosition(context);
    }

    public static void saveSlot(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static int getSlotCount(Context context) {
        return getBoxPosition(context);
    }

    public static void saveCellPosition(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static int getCellPosition(Context context) {
        return getBoxPosition(context);
    }

    public static void putBoxIndex(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static void saveBoxSlot(Context context, int position) {
        setBoxPosition(context, position);
    }

    /** Resets the chosen slot, e.g. to 0 before a box is scanned. */
    public static void save(Context context, int position) {
        setBoxPosition(context, position);
    }

    public static void saveFlag(Context context, int position) {
        setBoxPosition(context, position);
    }

    /** The IMEI of the box scanned last. */
    public static void saveImei(Context context, String imei) {
        putString(context, IMEI, imei);
    }

    /** How many plans the box being bound holds. */
    public static void setPlanCount(Context context, int count) {
        putInt(context, PLAN_COUNT, count);
    }

    public static int getPlanCount(Context context) {
        return prefs(context).getInt(PLAN_COUNT, 0);
    }

    /** The managed plan's account the plan screen works for. */
    public static void setAccountId(Context context, int accountId) {
        putInt(context, ACCOUNT_ID, accountId);
    }

    public static int getAccountId(Context context) {
        return prefs(context).getInt(ACCOUNT_ID, 0);
    }

    // ---- paid service ----

    /** Keeps the paid service's category and its expiry (milliseconds). */
    public static void savePayExpire(Context context, String category, Long expireTimestamp) {
        prefs(context).edit()
                .putString(PAY_CATEGORY, category)
                .putLong(PAY_EXPIRE, expireTimestamp == null ? 0L : expireTimestamp)
                .apply();
    }

    /** Until when the paid service lasts (milliseconds), so paying later is possible; 0 if unknown. */
    public static long getPayLaterInfo(Context context) {
        return prefs(context).getLong(PAY_EXPIRE, 0L);
    }

    /** PAYMENTED once the service is paid for. */
    public static void saveExpireTimeType(Context context, String type) {
        putString(context, EXPIRE_TIME_TYPE, type);
    }

    public static String getExpireTimeType(Context context) {
        return getString(context, EXPIRE_TIME_TYPE);
    }
}
