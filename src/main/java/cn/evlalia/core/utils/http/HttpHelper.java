package cn.evlalia.core.utils.http;

import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.builder.RequestBuilder;

/** The builders the older photo screen starts its requests from. */
public final class HttpHelper {

    private HttpHelper() {
    }

    public static RequestBuilder postString() {
        return OkHttpManager.postString();
    }

    public static RequestBuilder putString() {
        return OkHttpManager.putString();
    }

    /** POST of a file body (the older uploads post to the signed URL). */
    public static RequestBuilder postFile() {
        return OkHttpManager.postString();
    }
}
