/*
 * Logs each HTTP exchange that passes through the chain, at the level last set. The level starts
 * as NONE, which passes requests through untouched. BASIC logs the method and URL before
 * proceeding, then the status, the response's URL and the elapsed milliseconds. BODY also logs the
 * request body, decoded by its content-type charset, and a peeked copy of the response body.
 */
package com.netease.nim.uikit.business.session.utils;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Logs the kit's HTTP requests and answers: nothing, the request line and status (BASIC), or
 * also the bodies (BODY).
 */
public class LoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        BODY
    }

    public interface Logger {

        void log(String message);

        /** Writes to logcat under the tag "okhttp". */
        Logger DEFAULT = message -> Log.d("okhttp", message);
    }

    private final Logger logger;
    /**
     * Volatile so that a level set on another thread is seen by the next request; setLevel returns
     * this so calls can be chained.
     */
    private volatile Level level = Level.NONE;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.log(buffer.readString(charset(request.body().contentType())));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated, so 2,499,999 ns
        // logs as 2ms.
        long ms = (System.nanoTime() - start) / 1000000;
        logger.log("<-- " + response.code() + " " + response.request().url() + " (" + ms + "ms)");
        ResponseBody body = response.body();
        if (level == Level.BODY && body != null) {
            // Peeks, so the caller can still read the whole body.
            String text = response.peekBody(Long.MAX_VALUE).string();
            logger.log(text);
        }
        return response;
    }

    /**
     * Falls back to UTF-8 when there is no content type or it names no charset, so
     * "application/json" with no charset decodes as UTF-8.
     */
    private static Charset charset(MediaType type) {
        Charset c = type == null ? null : type.charset(UTF8);
        return c == null ? UTF8 : c;
    }
}
