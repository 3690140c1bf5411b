package cn.evlalia.core.utils.http.callback;

import android.content.Context;

import cn.evlalia.core.utils.okhttp.callback.StringCallback;

/**
 * The older screens' string callback. Success: onResponse, onSuccess, then onHttpSuccess.
 * Failure: onError(Call, Exception, int), onFailure(code, message), then onFailure and
 * onError with the message, then a toast of it.
 */
public class ResponseCallback extends StringCallback {

    public ResponseCallback(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(String response, int id) {
        onHttpSuccess(response, id);
    }

    public void onHttpSuccess(String response, int id) {
    }

    @Override
    public void onFailure(int code, String message) {
        onFailure(message);
    }

    public void onFailure(String message) {
        onError(message);
    }

    public void onError(String message) {
        reportError(-1, message);
    }
}
