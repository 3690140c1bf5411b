package cn.evlalia.core.utils.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;

/** POST with a string body in the given media type, or the parameters as a form. */
public class PostRequest extends OkHttpRequest {

    public PostRequest(String url, Map<String, String> params, Map<String, String> headers, String content,
                       MediaType mediaType) {
        super("POST", url, null, params, headers, content, mediaType, null, 0);
    }
}
