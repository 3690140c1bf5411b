package cn.evlalia.core.utils.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;

/** PUT with a string body (JSON unless another media type is given). */
public class JsonPutRequest extends OkHttpRequest {

    public JsonPutRequest(String url, Map<String, String> params, Map<String, String> headers, String content,
                          MediaType mediaType) {
        super("PUT", url, null, params, headers, content, mediaType, null, 0);
    }
}
