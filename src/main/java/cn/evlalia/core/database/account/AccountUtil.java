package cn.evlalia.core.database.account;

import android.content.Context;

import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.success.SucLoginBean;

/**
 * The account as the older screens reach it; it is the one TokenStore keeps.
 */
public class AccountUtil {

    /** Keeps the session of a finished login; the next start then goes home. */
    public static void save(Context context, SucLoginBean info) {
        TokenStore.saveLoginInfo(context, info);
        AppPreferences.getInstance(context).setLoggedIn(false);
    }

    /** The login name of the account. */
    public static String getAccount(Context context) {
        return TokenStore.getUsername(context);
    }

    public static String getUserId(Context context) {
        return TokenStore.getUserId(context);
    }

    public static String getToken(Context context) {
        return TokenStore.getToken(context);
    }

    public static String getAccessToken(Context context) {
        return TokenStore.getAccessToken(context);
    }

    public static void saveDoctorId(Context context, String doctorId) {
        TokenStore.saveDoctorId(context, doctorId);
    }

    public static void setDoctorId(Context context, String doctorId) {
        TokenStore.saveDoctorId(context, doctorId);
    }

    /** Forgets the kept consultation session; the next chat asks the server again. */
    public static void clearSession(Context context) {
        TokenStore.clearSession(context);
    }

    /** When the app goes away the kept consultation session goes with it. */
    public static void onAppDestroy(Context context) {
        TokenStore.clearSession(context);
    }

    /** Signs out: the tokens and the account's data are forgotten. */
    public static void clearAccount(Context context) {
        TokenStore.clearToken(context);
        TokenStore.clearUserInfo(context);
    }
}
