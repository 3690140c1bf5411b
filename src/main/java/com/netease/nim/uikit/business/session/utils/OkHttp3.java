/*
 * Wraps one shared OkHttpClient for asynchronous GET and JSON PATCH calls. Both methods attach a
 * Bearer Authorization header built from the token SpUiKitUtils reads at call time, enqueue the
 * call, then post the outcome through the handler. The outcome is either the body text or the
 * IOException, and it goes to the caller's NetCallBack.
 */
package com.netease.nim.uikit.business.session.utils;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttp3 {

    private final OkHttpClient client;         //OkHttpClient 是okHttp网络请求的核心类，网络请求配置信息就是从这里配置的
    private static volatile OkHttp3 instance = null;     //由于要保证线程的安全性，所以要增加volatile关键字
    public static final String HEADER_KEY_AUTHORIZATION = "Authorization";
    public static final String HEADER_TOKEN_PRE = "Bearer ";
    private static final String TAG = "okhttp";
    /**
     * new Handler() binds to the Looper of the thread that constructs the singleton. The first
     * getInstance call must therefore come from a thread with a Looper, and every callback below
     * runs on that thread.
     */
    public Handler handler = new Handler();

    private  OkHttp3() {
        final LoggingInterceptor logging = new LoggingInterceptor(LoggingInterceptor.Logger.DEFAULT);

        logging.setLevel(LoggingInterceptor.Level.BASIC);
        // Both read and connect timeouts are 10 seconds, and the logging interceptor is added at
        // BASIC level to the one client that all requests share.
        client = new OkHttpClient().newBuilder()
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(logging)
                .build();
    }

    public static OkHttp3 getInstance(){
        if(instance ==null) {
            synchronized (OkHttp3.class) {
                if(instance ==null) {
                     //创建OkHttp3实例
                    instance =new OkHttp3();
                }
            }
        }
        return instance;
    }

    /**
     *  封装 get 请求
     * @param url  请求 地址
     * @param param 参数
     * @param netCallBack 成功或者失败的数据
     */
    public void doGet(String url, Map<String,String> param,NetCallBack netCallBack){
        // The token is read from preferences on every request, so a newly saved token applies to
        // the next call without rebuilding the client.
        Request.Builder builder = new Request.Builder()
                .get()
                .url(url)
                .addHeader(HEADER_KEY_AUTHORIZATION,HEADER_TOKEN_PRE+ SpUiKitUtils.getInstance().getHttpToken());
        // A throwaway Request is built only to parse url into an HttpUrl. Each map entry is then
        // added as an encoded query parameter after any already in url, and the result replaces
        // the builder's url.
        HttpUrl.Builder httpBuilder = builder.url(url).build().url().newBuilder();
        for (Map.Entry<String, String> stringEntry : param.entrySet()) {
            httpBuilder.addQueryParameter(stringEntry.getKey(),stringEntry.getValue());
        }
        builder.url(httpBuilder.build());
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a String here on OkHttp's worker thread before posting,
                // because string() does I/O; any HTTP status, including error codes, reaches
                // onSuccess.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onSuccess(result);
                    }
                });

            }
        });
    }

    /**
     *  封装 带 json 请求体的请求
     * @param url  请求 地址
     * @param param  请求 参数（json）
     * @param netCallBack 成功或者失败的数据
     */
    public void doPatch(String url,String param,NetCallBack netCallBack){
        Request.Builder  builder = new Request.Builder()
                .addHeader(HEADER_KEY_AUTHORIZATION,HEADER_TOKEN_PRE+ SpUiKitUtils.getInstance().getHttpToken());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // param is sent verbatim as the PATCH body with a UTF-8 JSON content type.
        RequestBody body = RequestBody.create(JSON,param);
        Request request = builder
                .url(url)
                .patch(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // As in doGet, this failure callback is posted through handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onFailure(e);
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        netCallBack.onSuccess(str);
                    }
                });

            }
        });
    }

    /**
     * Callers receive either the raw response text or the IOException from OkHttp, both on the
     * handler's thread.
     */
    public interface NetCallBack{
        void onSuccess(String str);
        void onFailure(Exception e);
    }


}
