package cn.evlalia.core.utils.okhttp.callback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.utils.network.HttpErrorException;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What a request reports, always on the main thread: onBefore, then onResponse with the parsed
 * body or onError, then onAfter. A callback built to show progress shows a loading dialog in
 * onBefore and dismisses it in onAfter (an override that skips super keeps it up, and dismisses
 * it itself); one built to report failures shows the error as a toast when no override handles
 * it.
 */
public abstract class Callback<T> {

    private static final String TAG = "OkHttp";

    /** For calls nobody listens to. */
    public static final Callback<Object> NONE = new Callback<Object>() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.w(TAG, "request failed", e);
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };

    private Context toastTarget;
    private boolean showDialog;
    private boolean reportErrors;
    private LoadingDialog loadingDialog;

    /**
     * @param context      where the loading dialog shows (an Activity) and errors toast, or null
     * @param showDialog   whether to show the loading dialog while the request runs
     * @param reportErrors whether to toast errors no override handles
     */
    protected void setUp(Context context, boolean showDialog, boolean reportErrors) {
        this.toastTarget = context;
        this.showDialog = showDialog;
        this.reportErrors = reportErrors;
    }

    /** Shows this dialog (when showDialog) instead of making one. */
    protected void setUp(LoadingDialog dialog, boolean showDialog) {
        setUp(dialog != null ? dialog.getContext() : null, showDialog, showDialog);
        this.loadingDialog = dialog;
    }

    public void onBefore(Request request, int id) {
        showLoading();
        onBefore(id);
    }

    public void onBefore(int id) {
    }

    public void onAfter(int id) {
        dismissLoading();
        onFinish(id);
    }

    public void onFinish(int id) {
    }

    /** Percentage of the request body sent. */
    public void onProgress(int progress) {
    }

    /** Turns a 2xx response into what onResponse gets; runs on a background thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public final void dispatchBefore(Request request, int id) {
        onBefore(request, id);
    }

    public final void dispatchResponse(T response, int id) {
        try {
            onResponse(response, id);
        } finally {
            onAfter(id);
        }
    }

    public final void dispatchError(Call call, Exception e, int id) {
        try {
            onError(call, e, id);
        } finally {
            onAfter(id);
        }
    }

    private void showLoading() {
        if (!showDialog) {
            return;
        }
        if (loadingDialog == null && toastTarget instanceof Activity) {
            loadingDialog = new LoadingDialog(toastTarget, true);
        }
        if (loadingDialog != null && !loadingDialog.isShowing() && isAlive(loadingDialog.getContext())) {
            loadingDialog.show();
        }
    }

    /** Dismisses this callback's loading dialog. */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window went with its activity
            }
        }
    }

    private static boolean isAlive(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /** The HTTP status of a failure, or -1 when no answer came. */
    protected static int errorCode(Exception e) {
        return e instanceof HttpErrorException ? ((HttpErrorException) e).getCode() : -1;
    }

    /** What to tell the user about a failure: the server's message when it sent one. */
    protected String errorMessage(Exception e) {
        if (e instanceof HttpErrorException) {
            String message = ((HttpErrorException) e).getServerMessage();
            if (message != null) {
                return message;
            }
            return text(R.string.exception_request_server, e);
        }
        if (e instanceof IOException) {
            return text(R.string.exception_network_connect, e);
        }
        return text(R.string.exception_request_server, e);
    }

    private String text(int res, Exception e) {
        return toastTarget != null ? toastTarget.getString(res) : String.valueOf(e.getMessage());
    }

    /** The end of every error chain: logs, and toasts when this callback reports failures. */
    protected void reportError(int code, String message) {
        Log.w(TAG, "request failed: " + code + " " + message);
        if (reportErrors && toastTarget != null && isAlive(toastTarget) && message != null) {
            Toast.makeText(toastTarget, message, Toast.LENGTH_SHORT).show();
        }
    }
}
