package cn.evlalia.core.utils.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;

/** PATCH with a string body in the given media type. */
public class PatchRequest extends OkHttpRequest {

    public PatchRequest(String url, Map<String, String> params, Map<String, String> headers, String content,
                        MediaType mediaType) {
        super("PATCH", url, null, params, headers, content, mediaType, null, 0);
    }
}
