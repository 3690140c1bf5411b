package cn.evlalia.core.box.bind.request;

import android.text.TextUtils;

import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The pillbox endpoints of the server and the one way the box layer calls them: the app's client
 * (which adds the Bearer token), the answer parsed into the callback's type on the main thread.
 */
public final class BoxHttp {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private BoxHttp() {
    }

    /** The user's boxes: GET lists them, POST {imei} binds one. */
    public static String boxesUrl() {
        return ApiUrls.getBaseUrl() + "/boxes";
    }

    /** One bound box: DELETE unbinds it. */
    public static String boxUrl(String imei) {
        return boxesUrl() + "/" + imei;
    }

    /** Commands the server relays to a box on the mobile network, answered with its messages. */
    public static String commandsUrl(String imei) {
        return boxUrl(imei) + "/commands";
    }

    /** A request with an optional JSON body (a String is sent as is, anything else as JSON). */
    public static <T> void call(String method, String url, Object body, final BindCallback<T> callback) {
        RequestBody requestBody = null;
        if (body != null) {
            String json = body instanceof String ? (String) body : GSON.toJson(body);
            requestBody = RequestBody.create(JSON, json);
        } else if (!"GET".equals(method) && !"DELETE".equals(method)) {
            requestBody = RequestBody.create(JSON, "{}");
        }
        Request request = new Request.Builder().url(url).method(method, requestBody).build();
        final OkHttpManager manager = OkHttpManager.getInstance();
        manager.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                manager.postToMainThread(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                final int code = response.code();
                response.close();
                manager.postToMainThread(() -> {
                    if (code < 200 || code >= 300) {
                        callback.onFailure(errorMessage(text, code));
                        return;
                    }
                    T value;
                    try {
                        value = parse(text, typeArgument(callback, BindCallback.class));
                    } catch (RuntimeException e) {
                        callback.onFailure(e.getMessage());
                        return;
                    }
                    callback.onSuccess(value);
                });
            }
        });
    }

    /** Parses JSON into the type; a raw or unknown type gives the text itself. */
    @SuppressWarnings("unchecked")
    public static <T> T parse(String json, Type type) {
        if (type == null || type == Object.class || type == String.class) {
            return (T) json;
        }
        return GSON.fromJson(json, type);
    }

    /** The type argument the callback's class gives the interface, e.g. X for BindCallback<X>. */
    public static Type typeArgument(Object callback, Class<?> iface) {
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == iface) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    private static String errorMessage(String text, int code) {
        try {
            JsonObject o = new JsonParser().parse(text).getAsJsonObject();
            for (String key : new String[]{"message", "error_description", "error"}) {
                if (o.has(key) && !o.get(key).isJsonNull() && !TextUtils.isEmpty(o.get(key).getAsString())) {
                    return o.get(key).getAsString();
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: fall back to the status
        }
        return "HTTP " + code;
    }
}
