package cn.evlalia.core.utils.net.callback;

import android.content.Context;

import cn.evlalia.core.utils.http.callback.ResponseCallback;

/** The callback of the older login and upload requests; it reports as ResponseCallback does. */
public class LoginCallback extends ResponseCallback {

    public LoginCallback(Context context) {
        super(context);
    }
}
