/*
 * Streams a download into destDir/fileName and reports read progress, replacing the base
 * callback's before and after hooks with download-specific ones. parseNetworkResponse runs on the
 * background thread: it creates the directory if needed, copies the body in 8 KB chunks and posts
 * each new whole percentage to the main thread. onResponse and onError then run on the main
 * thread. Because onBefore and onAfter do not call super, the base class's dialog handling is
 * skipped.
 */
package cn.evlalia.core.utils.okhttp.callback;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.evlalia.core.utils.okhttp.OkHttpManager;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the body to dir/fileName and hands over the file. Before: onStartDownload, then
 * parseResponse with the request. While reading: onProgress. Success: onResponse, then onSuccess.
 * After: onFinishDownload, then onFinish.
 */
public class FileDownloadCallback extends Callback<File> {

    private final String destDir;
    private final String fileName;

    public FileDownloadCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public void onBefore(Request request, int id) {
        onStartDownload(request, id);
    }

    public void onStartDownload(Request request, int id) {
        parseResponse(request, id);
    }

    public void parseResponse(Request request, int id) {
    }

    @Override
    public void onAfter(int id) {
        onFinishDownload(id);
    }

    public void onFinishDownload(int id) {
        onFinish(id);
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        // A missing directory is created together with its parents; if that fails, the download
        // stops before the body is read.
        File dir = new File(destDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName);
        // contentLength is -1 when the server sends no length; total is then not positive and no
        // progress is reported.
        long total = body.contentLength();
        long read = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams, also when reading or writing throws.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (total > 0) {
                    // Multiplying before dividing keeps whole percentages: 4096 of 8192 bytes read
                    // gives 50. Only a changed value is posted, so many small reads do not queue
                    // many identical updates.
                    final int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        OkHttpManager.getInstance().postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                onProgress(percent);
                            }
                        });
                    }
                }
            }
        }
        return file;
    }

    @Override
    public void onResponse(File file, int id) {
        onSuccess(file, id);
    }

    public void onSuccess(File file, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.w("OkHttp", "download of " + fileName + " failed", e);
    }
}
