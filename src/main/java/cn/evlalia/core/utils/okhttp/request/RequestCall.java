package cn.evlalia.core.utils.okhttp.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.evlalia.core.utils.network.HttpErrorException;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.Callback;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, ready to run: {@link #execute(Callback)} (or enqueue) runs it on OkHttp's
 * threads and hands the outcome to the callback on the main thread; {@link #execute()} runs it on
 * the calling thread and returns the response as it is.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private Call call;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public OkHttpRequest getOkHttpRequest() {
        return okHttpRequest;
    }

    public Call getCall() {
        return call;
    }

    /** Read, write and connect timeout for this call alone, in milliseconds. */
    public RequestCall timeout(long millis) {
        readTimeOut = writeTimeOut = connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    private Call newCall(Callback<?> callback) {
        Request request = okHttpRequest.generateRequest(callback);
        OkHttpClient client = OkHttpManager.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        call = client.newCall(request);
        return call;
    }

    /** Runs the request on the calling thread; any status comes back as it is. */
    public Response execute() throws IOException {
        return newCall(null).execute();
    }

    public Response executeSync() throws IOException {
        return execute();
    }

    public void enqueue(Callback<?> callback) {
        execute(callback);
    }

    /**
     * Runs the request in the background. On the main thread the callback then gets onBefore,
     * onResponse with the parsed body (2xx) or onError (no answer, a non-2xx status as
     * {@link HttpErrorException} with the body, or a body it could not parse), and onAfter.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback<?> callback) {
        final Callback<Object> cb = (Callback<Object>) (callback != null ? callback : Callback.NONE);
        final int id = okHttpRequest.getId();
        final OkHttpManager manager = OkHttpManager.getInstance();
        final Call newCall;
        try {
            newCall = newCall(cb);
        } catch (RuntimeException e) {
            manager.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    cb.dispatchError(null, e, id);
                }
            });
            return;
        }
        final Request request = newCall.request();
        manager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cb.dispatchBefore(request, id);
            }
        });
        newCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                fail(failed, e);
            }

            @Override
            public void onResponse(Call done, Response response) {
                try {
                    if (done.isCanceled()) {
                        fail(done, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        String body = response.body() != null ? response.body().string() : "";
                        fail(done, new HttpErrorException(response.code(), body));
                        return;
                    }
                    final Object result = cb.parseNetworkResponse(response, id);
                    manager.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.dispatchResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    fail(done, e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Call failed, final Exception e) {
                manager.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.dispatchError(failed, e, id);
                    }
                });
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
