package cn.evlalia.core.utils.okhttp.callback;

import android.content.Context;

import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The body parsed with Gson into the class given, with a loading dialog while the request runs
 * unless built with false. Success: onResponse, then onSuccess, onResult and handleResponse. Failure (no
 * answer, a non-2xx status, or a body that does not parse): onError(Call, Exception, int), then
 * onFailure(Call, Exception, int), onFailure(code, message), then onFailure, onFail, onError
 * and onErrorMessage with the message in turn, then a toast of it (not for callbacks built
 * with false).
 */
public class ResultCallBack<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    protected Context context;
    protected Context mContext;
    protected Context activity;
    protected Context activityContext;
    protected Context callbackContext;
    private final Class<T> clazz;

    public ResultCallBack(Context context, Class<T> clazz) {
        this(context, clazz, true);
    }

    public ResultCallBack(Context context, Class<T> clazz, boolean showDialog) {
        this.context = context;
        this.mContext = context;
        this.activity = context;
        this.activityContext = context;
        this.callbackContext = context;
        this.clazz = clazz;
        setUp(context, showDialog, showDialog);
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body() != null ? response.body().string() : "";
        T result = GSON.fromJson(body, clazz);
        if (result == null) {
            throw new IllegalStateException("empty response body");
        }
        return result;
    }

    @Override
    public void onResponse(T response, int id) {
        onSuccess(response, id);
    }

    public void onSuccess(T response, int id) {
        onResult(response, id);
    }

    public void onResult(T response, int id) {
        handleResponse(response, id);
    }

    public void handleResponse(T response, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFailure(call, e, id);
    }

    public void onFailure(Call call, Exception e, int id) {
        onFailure(errorCode(e), errorMessage(e));
    }

    public void onFailure(int code, String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
        onFail(message);
    }

    public void onFail(String message) {
        onError(message);
    }

    public void onError(String message) {
        onErrorMessage(message);
    }

    public void onErrorMessage(String message) {
        reportError(-1, message);
    }
}
