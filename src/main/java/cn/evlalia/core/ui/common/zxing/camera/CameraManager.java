package cn.evlalia.core.ui.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the scan screens: opens it onto the preview surface, hands preview frames to
 * the decoder and gives the square the viewfinder draws (70% of the screen width, centred in the
 * preview or placed at the top offset). init must run before get.
 */
public class CameraManager {

    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int topOffset;
    private int previewHeight;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /** Distance of the viewfinder square from the top of the preview, in pixels (0: centred). */
    public CameraManager withTopOffset(int topOffset) {
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset;
            framingRect = null;
        }
        return this;
    }

    /** Height of the preview surface in pixels (0: the screen height). */
    public CameraManager withPreviewHeight(int previewHeight) {
        if (this.previewHeight != previewHeight) {
            this.previewHeight = previewHeight;
            framingRect = null;
        }
        return this;
    }

    public CameraManager setPreviewHeight(int previewHeight) {
        return withPreviewHeight(previewHeight);
    }

    public CameraManager setSurfaceHeight(int surfaceHeight) {
        return withPreviewHeight(surfaceHeight);
    }

    /** Opens the camera (once) and shows its preview on the surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        framingRect = null;
    }

    /** Lets go of the camera when the scan screen goes away. */
    public void release() {
        closeDriver();
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to the handler: message what, arg1 width, arg2 height, obj the NV21 bytes. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** Focuses once, then sends the message to the handler. */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        handler.sendEmptyMessageDelayed(what, 1500L);
                    }
                });
            } catch (RuntimeException e) {
                // A camera without auto focus: frames are decoded as they come.
            }
        }
    }

    /** The viewfinder square in screen pixels. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            int size = screen.x * 7 / 10;
            int height = previewHeight > 0 ? previewHeight : screen.y;
            int left = (screen.x - size) / 2;
            int top = topOffset > 0 ? topOffset : Math.max(0, (height - size) / 2);
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /** The frame as the decoder reads it (the whole frame: the code may be anywhere in it). */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    private static Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The largest size up to 1920 pixels wide decodes well without slowing down.
                if (size.width <= 1920 && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        return best;
    }
}
