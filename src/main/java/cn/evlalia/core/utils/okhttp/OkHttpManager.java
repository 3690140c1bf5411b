package cn.evlalia.core.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import cn.evlalia.core.utils.okhttp.builder.OkHttpPostBuilder;
import cn.evlalia.core.utils.okhttp.builder.RequestBuilder;
import cn.evlalia.core.utils.okhttp.interceptor.RequestInterceptor;
import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client and the builders requests start from. GET builders put their
 * parameters in the query; POST builders send them as a form, or as a body when one is given
 * (content/body/json/bean; objects go out as JSON); PUT and upload builders send a body or file.
 * The neutral builders (request, newRequest, getInstance().url) make a GET, or a POST once a body
 * is given. Callbacks run on the main thread.
 */
public class OkHttpManager {

    private static final long DEFAULT_TIMEOUT_MS = 20000L;
    private static volatile OkHttpManager instance;

    private final OkHttpClient client;
    private Handler mainHandler;

    private OkHttpManager(OkHttpClient client) {
        this.client = client;
    }

    /** Sets the client every request goes through (the application does this at start). */
    public static OkHttpManager initClient(OkHttpClient client) {
        synchronized (OkHttpManager.class) {
            instance = new OkHttpManager(client != null ? client : defaultClient());
        }
        return instance;
    }

    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager(defaultClient());
                }
            }
        }
        return instance;
    }

    private static OkHttpClient defaultClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestInterceptor())
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** The client, for callers that work with its dispatcher. */
    public OkHttpClient getTaskManager() {
        return client;
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    /** Always posts, so a callback never runs inside the call that started the request. */
    public synchronized void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /** Cancels every request queued or running. */
    public static void cancelAll() {
        getInstance().client.dispatcher().cancelAll();
    }

    public RequestBuilder url(String url) {
        return request().url(url);
    }

    public OkHttpPostBuilder getAsyn(String url) {
        OkHttpPostBuilder builder = new OkHttpPostBuilder();
        builder.url(url);
        return builder;
    }

    // GET
    public static RequestBuilder get() {
        return new RequestBuilder(RequestBuilder.Kind.GET);
    }

    public static RequestBuilder getRequest() {
        return get();
    }

    public static RequestBuilder getBuilder() {
        return get();
    }

    public static RequestBuilder backgroundGet() {
        return get();
    }

    // GET, or POST once a body is given
    public static RequestBuilder request() {
        return new RequestBuilder(RequestBuilder.Kind.AUTO);
    }

    public static RequestBuilder newRequest() {
        return request();
    }

    // POST form (or body when given)
    public static RequestBuilder post() {
        return new RequestBuilder(RequestBuilder.Kind.POST);
    }

    public static RequestBuilder postForm() {
        return post();
    }

    public static RequestBuilder postParams() {
        return post();
    }

    public static RequestBuilder postRequest() {
        return post();
    }

    // POST body (string or JSON; the parameters as JSON when no body is given)
    public static RequestBuilder postString() {
        return new RequestBuilder(RequestBuilder.Kind.POST_BODY);
    }

    public static RequestBuilder postStringBuilder() {
        return postString();
    }

    public static RequestBuilder stringRequest() {
        return postString();
    }

    public static RequestBuilder postJson() {
        return postString();
    }

    public static RequestBuilder postObject() {
        return postString();
    }

    public static RequestBuilder postBeanBuilder() {
        return postString();
    }

    // PUT body or file
    public static RequestBuilder put() {
        return new RequestBuilder(RequestBuilder.Kind.PUT);
    }

    public static RequestBuilder putString() {
        return put();
    }

    public static RequestBuilder putJson() {
        return put();
    }

    public static RequestBuilder putRequest() {
        return put();
    }

    public static RequestBuilder putFile() {
        return put();
    }

    public static RequestBuilder fileRequest() {
        return put();
    }

    public static RequestBuilder uploadBuilder() {
        return put();
    }

    public static RequestBuilder uploadRequest() {
        return put();
    }

    public static RequestBuilder delete() {
        return new RequestBuilder(RequestBuilder.Kind.DELETE);
    }
}
