package cn.evlalia.core.utils.okhttp.interceptor;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.ui.common.XZLApplication;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored access token as "Authorization: Bearer ..." on every request that carries no
 * Authorization header of its own (the token request sends its Basic header, some screens their
 * own Bearer one).
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Authorization") == null) {
            Context context = XZLApplication.getContext();
            String token = context != null ? TokenStore.getToken(context) : null;
            if (!TextUtils.isEmpty(token)) {
                request = request.newBuilder().header("Authorization", "Bearer " + token).build();
            }
        }
        return chain.proceed(request);
    }
}
