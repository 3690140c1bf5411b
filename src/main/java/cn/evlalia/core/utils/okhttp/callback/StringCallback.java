package cn.evlalia.core.utils.okhttp.callback;

import android.content.Context;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The body as a string. Success: onResponse, then onSuccess. Failure: onError(Call, Exception,
 * int) (a non-2xx status arrives as HttpErrorException with the body), then onFailure(code,
 * message), then a toast of the message.
 */
public class StringCallback extends Callback<String> {

    protected Context context;
    protected Context mContext;
    protected Context toastContext;

    public StringCallback(Context context) {
        this.context = context;
        this.mContext = context;
        this.toastContext = context;
        setUp(context, false, true);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() != null ? response.body().string() : "";
    }

    @Override
    public void onResponse(String response, int id) {
        onSuccess(response, id);
    }

    public void onSuccess(String response, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onFailure(errorCode(e), errorMessage(e));
    }

    public void onFailure(int code, String message) {
        reportError(code, message);
    }
}
