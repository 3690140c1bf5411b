/*
 * Holds the pieces of one HTTP request and turns them into an OkHttp Request when a RequestCall
 * runs it. The constructor replaces null parameter and header maps with empty ones, so
 * generateRequest can iterate them without checks. generateRequest builds the URL, adding query
 * parameters for GET and DELETE, copies the headers and picks a body through buildBody. When a
 * callback is given, it wraps that body to report upload progress. build hands this object to a
 * RequestCall, which applies timeouts and executes it.
 */
package cn.evlalia.core.utils.okhttp.request;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.evlalia.core.utils.okhttp.callback.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One HTTP request: method, URL, query or form parameters, headers and an optional body (a
 * string in the given media type, or a file). GET and DELETE put the parameters in the query;
 * POST, PUT and PATCH send them as a form unless a body is given.
 */
public class OkHttpRequest {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    protected final String method;
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;
    protected final String content;
    protected final MediaType mediaType;
    protected final File file;
    protected final int id;

    public OkHttpRequest(String method, String url, Object tag, Map<String, String> params,
                         Map<String, String> headers, String content, MediaType mediaType, File file, int id) {
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.params = params == null ? new LinkedHashMap<String, String>() : params;
        this.headers = headers == null ? new LinkedHashMap<String, String>() : headers;
        this.content = content;
        this.mediaType = mediaType;
        this.file = file;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** The OkHttp request; a bad URL throws IllegalArgumentException. */
    public Request generateRequest(Callback<?> callback) {
        // GET and DELETE carry params in the query and get a body only when content is set; for
        // the other methods params go into a form body.
        boolean queryParams = "GET".equals(method) || "DELETE".equals(method);
        HttpUrl httpUrl = HttpUrl.get(url);
        if (queryParams && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (tag != null) {
            builder.tag(tag);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Entries with a null key or value are skipped, and header replaces any earlier value
            // of the same name.
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Only content decides here, so a GET or DELETE with a file but no content is sent without
        // a body.
        RequestBody body = queryParams && content == null ? null : buildBody();
        // RequestCall.execute() passes a null callback, so synchronous calls send the body
        // unwrapped.
        if (body != null && callback != null) {
            body = new ProgressRequestBody(body, callback);
        }
        return builder.method(method, body).build();
    }

    private RequestBody buildBody() {
        // Precedence is file, then content, then form, so a request with both a file and content
        // sends only the file. A missing media type defaults to octet-stream for files and JSON
        // for strings.
        if (file != null) {
            return RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_STREAM, file);
        }
        if (content != null) {
            return RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_JSON, content);
        }
        // With no params the form is empty but still built, so this method never returns null and
        // POST, PUT and PATCH always get a body.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        return form.build();
    }
}
