package cn.evlalia.core.utils.okhttp.request;

import java.util.Map;

/** GET with the parameters in the query. */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Map<String, String> params, Map<String, String> headers) {
        super("GET", url, null, params, headers, null, null, null, 0);
    }
}
