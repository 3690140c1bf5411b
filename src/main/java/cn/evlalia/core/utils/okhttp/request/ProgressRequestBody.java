/*
 * Passes a request body through unchanged while counting the bytes OkHttp writes, and posts each
 * new whole percentage to the callback's onProgress via the main thread. Content type and length
 * come from the wrapped body, so the percentage uses the same length OkHttp sends.
 */
package cn.evlalia.core.utils.okhttp.request;

import java.io.IOException;

import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/** Wraps a request body and reports the percentage written to the callback's onProgress. */
class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final Callback<?> callback;

    ProgressRequestBody(RequestBody delegate, Callback<?> callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // If the wrapped body reports -1 for an unknown length, or 0, total is not positive and no
        // progress is sent.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private int lastPercent = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after the underlying write returns, so 512 of 2048 bytes
                // gives 25, and a throwing write adds nothing.
                super.write(source, byteCount);
                written += byteCount;
                if (total > 0) {
                    final int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        OkHttpManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                }
            }
        });
        delegate.writeTo(counting);
        // flush pushes the bytes still held in the counting buffer through write, so they are sent
        // and counted before writeTo returns.
        counting.flush();
    }
}
