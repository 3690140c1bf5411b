package cn.evlalia.core.utils.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;

/** DELETE, with a string body in the given media type when one is given. */
public class DeleteRequest extends OkHttpRequest {

    public DeleteRequest(String url, Map<String, String> params, Map<String, String> headers, String content,
                         MediaType mediaType) {
        super("DELETE", url, null, params, headers, content, mediaType, null, 0);
    }
}
