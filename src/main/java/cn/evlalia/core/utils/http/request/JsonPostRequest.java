/*
 * Sends a JSON string as a POST body through PostRequest.
 */
package cn.evlalia.core.utils.http.request;

import java.util.Map;

import cn.evlalia.core.utils.okhttp.request.PostRequest;
import okhttp3.MediaType;

/** POST of a JSON string. */
public class JsonPostRequest extends PostRequest {

    public JsonPostRequest(String url, String json) {
        // Shortcut for a URL and body only: params, headers and media type are passed as null to
        // PostRequest.
        this(url, null, null, json, null);
    }

    public JsonPostRequest(String url, Map<String, String> params, Map<String, String> headers, String json,
                           MediaType mediaType) {
        super(url, params, headers, json, mediaType);
    }
}
