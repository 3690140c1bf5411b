package cn.evlalia.core.utils.net.request;

import java.util.Map;

import cn.evlalia.core.utils.okhttp.request.HeaderPostRequest;

/** POST of the parameters as a form with the given headers (the older login's token request). */
public class ApiRequest2 extends HeaderPostRequest {

    public ApiRequest2(String url, Map<String, String> params, Map<String, String> headers) {
        super(url, params, headers);
    }
}
