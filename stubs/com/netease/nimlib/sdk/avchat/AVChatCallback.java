// Stand-in for the NetEase IM SDK's AVChatCallback (com.netease.nimlib.sdk.avchat), which is not
// served at a version with the called API: the answer to one call request, on the main thread.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
