// Stand-in for the NetEase IM SDK's InvocationFuture (com.netease.nimlib.sdk), which is not served
// at a version with the called API: the pending answer of an IM request; the callback set here is
// called on the main thread once the stand-in server has answered (also when it answered before).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {

    private static final int PENDING = 0;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int EXCEPTION = 3;

    private int state = PENDING;
    private T result;
    private int code;
    private Throwable exception;
    private RequestCallback<T> callback;

    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (state != PENDING) {
            dispatch();
        }
    }

    synchronized void succeed(T result) {
        this.result = result;
        state = SUCCESS;
        dispatch();
    }

    synchronized void fail(int code) {
        this.code = code;
        state = FAILED;
        dispatch();
    }

    synchronized void fail(Throwable exception) {
        this.exception = exception;
        state = EXCEPTION;
        dispatch();
    }

    private void dispatch() {
        final RequestCallback<T> cb = callback;
        if (cb == null) {
            return;
        }
        callback = null;
        final int s = state;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (s == SUCCESS) {
                cb.onSuccess(result);
            } else if (s == FAILED) {
                cb.onFailed(code);
            } else {
                cb.onException(exception);
            }
        });
    }
}
