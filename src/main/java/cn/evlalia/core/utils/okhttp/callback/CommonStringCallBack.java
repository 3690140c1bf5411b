package cn.evlalia.core.utils.okhttp.callback;

import android.content.Context;

import cn.evlalia.core.ui.common.base.LoadingDialog;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The body as a string, with a loading dialog while the request runs unless built with false
 * (an onAfter override that skips super keeps it up until hideLoading).
 * Success: onResponse, then onSuccess. Failure: onError(Call, Exception, int), then
 * onFailure, onFail, onError and onRequestFailed with (code, message) in turn, then a toast
 * of the message (not for callbacks built with false).
 */
public class CommonStringCallBack extends Callback<String> {

    protected Context context;
    protected Context mContext;
    protected Context toastContext;

    public CommonStringCallBack(Context context) {
        this(context, true);
    }

    public CommonStringCallBack(Context context, boolean showDialog) {
        this.context = context;
        this.mContext = context;
        this.toastContext = context;
        setUp(context, showDialog, showDialog);
    }

    public CommonStringCallBack(LoadingDialog dialog, boolean showDialog) {
        setUp(dialog, showDialog);
        this.context = dialog != null ? dialog.getContext() : null;
        this.mContext = context;
        this.toastContext = context;
    }

    /** Ends the loading state when work after the response finishes (or fails) later. */
    public void hideLoading() {
        dismissLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void onFailure() {
        dismissLoading();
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
        onFail(code, message);
    }

    public void onFail(int code, String message) {
        onError(code, message);
    }

    public void onError(int code, String message) {
        onRequestFailed(code, message);
    }

    public void onRequestFailed(int code, String message) {
        reportError(code, message);
    }
}
