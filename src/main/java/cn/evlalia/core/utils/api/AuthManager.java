package cn.evlalia.core.utils.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;

/**
 * Hands a screen a valid access token: the stored one while it has not expired, else a new one
 * got with the stored refresh token from TOKEN_URL (and stored). onFailure when there is no
 * refresh token or the server refuses it: the user has to sign in again.
 */
public final class AuthManager {

    /** The client credentials the app sends with every token request. */
    private static final String CLIENT_AUTHORIZATION = "Basic cGF0aWVudF9hcHA6";

    public interface TokenCallback {
        void onSuccess(String token);

        void onFailure();
    }

    private AuthManager() {
    }

    public static void getToken(Context context, TokenCallback callback) {
        String token = TokenStore.getAccessToken(context);
        if (!TextUtils.isEmpty(token) && !DateUtils.isTokenExpired(context)) {
            callback.onSuccess(token);
        } else {
            refreshToken(context, callback);
        }
    }

    public static void checkToken(Context context, TokenCallback callback) {
        getToken(context, callback);
    }

    public static void requestAuth(Context context, TokenCallback callback) {
        getToken(context, callback);
    }

    /** Exchanges the stored refresh token for new tokens. */
    public static void refreshToken(final Context context, final TokenCallback callback) {
        String refreshToken = TokenStore.getRefreshToken(context);
        if (TextUtils.isEmpty(refreshToken)) {
            callback.onFailure();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        OkHttpManager.post()
                .url(ApiUrls.TOKEN_URL)
                .params(params)
                .addHeader("Authorization", CLIENT_AUTHORIZATION)
                .build()
                .execute(new StringCallback(context) {
                    @Override
                    public void onSuccess(String response, int id) {
                        SucLoginBean bean = new JsonParser<SucLoginBean>().parse(response, SucLoginBean.class);
                        if (bean == null || bean.getError() != null || TextUtils.isEmpty(bean.getAccess_token())) {
                            callback.onFailure();
                            return;
                        }
                        TokenStore.saveLoginInfo(context, bean);
                        callback.onSuccess(bean.getAccess_token());
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailure();
                    }
                });
    }
}
