package cn.evlalia.core.utils.http.request;

import java.util.Map;

import cn.evlalia.core.utils.okhttp.request.JsonPutRequest;
import okhttp3.MediaType;

/** PUT of a string body: the older screens' updates (profile, password reset). */
public class BodyRequest extends JsonPutRequest {

    public BodyRequest(String url, Map<String, String> params, Map<String, String> headers, String content,
                       MediaType mediaType) {
        super(url, params, headers, content, mediaType);
    }
}
