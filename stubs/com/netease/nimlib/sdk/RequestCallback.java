// Stand-in for the NetEase IM SDK's RequestCallback (com.netease.nimlib.sdk), which is not served at
// a version with the called API: the answer to one IM request, on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T result);

    /** code: the IM server's error code (302 wrong account or token, 1000 not logged in). */
    void onFailed(int code);

    void onException(Throwable exception);
}
