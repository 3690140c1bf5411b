/*
 * Accumulates a request's URL, tag, id, parameters, headers and body through chained setters.
 * build then picks the HTTP method from the Kind and hands everything to OkHttpRequest, which
 * makes the RequestCall. Parameters and headers keep insertion order and skip null keys or values,
 * and a repeated key overwrites the earlier value.
 */
package cn.evlalia.core.utils.okhttp.builder;

import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.evlalia.core.utils.okhttp.request.OkHttpRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import okhttp3.MediaType;

/**
 * Collects a request's URL, parameters, headers and body, then builds a {@link RequestCall}.
 * Objects given as a body go out as JSON (Gson).
 */
public class RequestBuilder {

    /** What the builder makes; see OkHttpManager. */
    public enum Kind { GET, AUTO, POST, POST_BODY, PUT, DELETE }

    private static final Gson GSON = new Gson();

    protected final Kind kind;
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected String content;
    protected MediaType mediaType;
    protected File file;
    /**
     * Passed through untouched to OkHttpRequest; it is 0 unless id is called.
     */
    protected int id;

    public RequestBuilder(Kind kind) {
        this.kind = kind;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestBuilder addParam(String key, Object value) {
        if (key != null && value != null) {
            // Values are stored as text: addParam("page", 2) stores "2", and a later call with the
            // same key replaces it.
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public RequestBuilder addParams(String key, Object value) {
        return addParam(key, value);
    }

    public RequestBuilder param(String key, Object value) {
        return addParam(key, value);
    }

    public RequestBuilder params(String key, Object value) {
        return addParam(key, value);
    }

    public RequestBuilder params(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public RequestBuilder addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    /** The body: a string as it is, any other object as JSON. */
    public RequestBuilder content(Object body) {
        // A String is kept verbatim, so an already-serialized JSON string is not quoted again. A
        // map {a=1} becomes {"a":1}, and null clears an earlier body.
        this.content = body == null ? null : body instanceof String ? (String) body : GSON.toJson(body);
        return this;
    }

    public RequestBuilder body(Object body) {
        return content(body);
    }

    public RequestBuilder json(Object body) {
        return content(body);
    }

    public RequestBuilder bean(Object body) {
        return content(body);
    }

    public RequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestBuilder file(File file) {
        this.file = file;
        return this;
    }

    public RequestCall build() {
        String method;
        // The body starts as the given content; only PUT and POST_BODY may fill it from the
        // parameters.
        String body = content;
        switch (kind) {
            case GET:
                method = "GET";
                break;
            case DELETE:
                method = "DELETE";
                break;
            case AUTO:
                // With neither content nor file, AUTO stays a GET. For example,
                // request().url(u).addParam("q", "x") sends a GET, while adding body(obj) turns it
                // into a POST.
                method = content != null || file != null ? "POST" : "GET";
                break;
            case PUT:
                method = "PUT";
                // PUT without a body or file sends the parameters as JSON. With no parameters it
                // stays bodiless, unlike POST_BODY, which always serializes them and gives {} when
                // they are empty.
                if (body == null && file == null && !params.isEmpty()) {
                    body = GSON.toJson(params);
                }
                break;
            case POST_BODY:
                method = "POST";
                if (body == null && file == null) {
                    body = GSON.toJson(params);
                }
                break;
            default:
                // POST keeps whatever content was set, or else a null body, and passes the
                // parameters alongside.
                method = "POST";
                break;
        }
        return new OkHttpRequest(method, url, tag, params, headers, body, mediaType, file, id).build();
    }

    /** POST with a JSON body: the body given, or else the parameters. */
    public RequestCall buildJson() {
        // The Kind and any file are ignored: the file argument is always null here, so a file set
        // earlier is dropped.
        String body = content != null ? content : GSON.toJson(params);
        return new OkHttpRequest("POST", url, tag, params, headers, body, mediaType, null, id).build();
    }

    /** PUT with a JSON body: the body given, or else the parameters. */
    public RequestCall buildPut() {
        // Works like buildJson but with PUT; unlike build for Kind.PUT, empty parameters still
        // give the body {}.
        String body = content != null ? content : GSON.toJson(params);
        return new OkHttpRequest("PUT", url, tag, params, headers, body, mediaType, null, id).build();
    }

    public RequestCall buildRequest() {
        return build();
    }
}
