package cn.evlalia.core.utils.http.request;

import java.util.Map;

import cn.evlalia.core.utils.okhttp.request.GetRequest;

/** GET with the parameters in the query (the older screens' form of GetRequest). */
public class ApiRequest extends GetRequest {

    public ApiRequest(String url, Map<String, String> params, Map<String, String> headers) {
        super(url, params, headers);
    }
}
