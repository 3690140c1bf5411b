package cn.evlalia.core.utils.okhttp.request;

import java.util.Map;

/** POST of the parameters as a form, with the given headers (the token request, logout). */
public class HeaderPostRequest extends OkHttpRequest {

    public HeaderPostRequest(String url, Map<String, String> params, Map<String, String> headers) {
        super("POST", url, null, params, headers, null, null, null, 0);
    }
}
