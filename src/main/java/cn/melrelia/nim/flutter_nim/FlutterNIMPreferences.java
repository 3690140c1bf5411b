package cn.melrelia.nim.flutter_nim;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import cn.leancloud.AVInstallation;

/**
 * What the NIM plugin keeps: the application context, the logged-in IM account and token (in
 * shared preferences), and the call that the call screen was last launched for.
 */
public class FlutterNIMPreferences {

    private static final String PREFS = "flutter_nim";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";

    private static Context context;

    /** The call the call screen was last launched for, and its media type. */
    static AvchatProtos.NetCallUIKitArgument argumentsProto;
    static AVChatType avChatType;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }

    /** This device's LeanCloud installation id, the token pushes are sent to. */
    static String getInstallationId() {
        return AVInstallation.getCurrentInstallation().getInstallationId();
    }

    static void saveUserAccount(String account) {
        prefs().edit().putString(KEY_ACCOUNT, account).apply();
    }

    static void saveUserToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /** The saved account and token, null while either is missing. */
    static LoginInfo getLoginInfo() {
        String account = prefs().getString(KEY_ACCOUNT, null);
        String token = prefs().getString(KEY_TOKEN, null);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        return new LoginInfo(account, token);
    }

    static void clear() {
        prefs().edit().remove(KEY_ACCOUNT).remove(KEY_TOKEN).apply();
    }

    static void setAVChatDataIntent(AvchatProtos.NetCallUIKitArgument arguments, AVChatType type) {
        argumentsProto = arguments;
        avChatType = type;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
