/*
 * Turns a response body into a Bitmap for a subclass's onResponse; a failed decode becomes an
 * error that this class only logs.
 */
package cn.evlalia.core.utils.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** Decodes the body as an image. */
public class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        Bitmap bitmap = response.body() != null ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        // decodeStream returns null for data it cannot decode, so a non-image body reaches onError
        // instead of handing null to onResponse.
        if (bitmap == null) {
            throw new IOException("response is not an image");
        }
        return bitmap;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        Log.w("OkHttp", "image request failed", e);
    }

    @Override
    public void onResponse(Bitmap response, int id) {
    }
}
