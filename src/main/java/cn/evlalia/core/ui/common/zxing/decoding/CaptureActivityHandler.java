/*
 * Passes camera frames between the main thread and a background "decode" thread until a code is
 * read. The constructor sets the reader's hints, starts that thread and asks CameraManager for one
 * preview frame. The frame arrives on the decode thread as DECODE, and each decode posts
 * DECODE_SUCCEEDED or DECODE_FAILED back here on the main thread. A failure asks for the next
 * frame; a success ends scanning and hands the result to the screen. CameraManager.init must have
 * run first, since every camera call goes through CameraManager.get().
 */
package cn.evlalia.core.ui.common.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.evlalia.core.ui.common.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scanning of a capture screen: preview frames are decoded on a background thread until a
 * code is read, which is handed to the screen's handleDecode(Result, Bitmap). The screen may offer
 * drawViewfinder(), called when scanning (re)starts.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;
    private static final int QUIT = 5;

    private final Activity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Frames are decoded on this thread, so the main thread stays free while the reader works.
     */
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * True from restartPreview until a code is read or quitSynchronously runs; while false, no new
     * frame or focus is requested.
     */
    private boolean scanning;

    /** formats: the kinds of code to read (null: the usual 1D and 2D kinds); characterSet may be null. */
    public CaptureActivityHandler(Activity activity, Collection<BarcodeFormat> formats, String characterSet) {
        // Results are handled on the main thread, so the screen's handleDecode and drawViewfinder
        // run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // An empty collection also falls back to the default kinds, because EnumSet.copyOf of an
        // empty plain collection throws.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats == null || formats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.UPC_A)
                : EnumSet.copyOf(formats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // This runs on the decode thread, so the looper quit here is that thread's own
                    // and the thread then ends.
                    Looper.myLooper().quit();
                }
            }
        };
        // requestPreviewFrame does nothing unless the preview is running, so it is started before
        // the first request.
        CameraManager.get().startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                if (scanning) {
                    // CameraManager posts AUTO_FOCUS back 1500 ms after each focus ends, so this
                    // repeats about every 1.5 s while scanning.
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                scanning = false;
                // The bitmap argument is always null here; no image of the frame is kept.
                callActivity("handleDecode", new Class[]{Result.class, Bitmap.class}, message.obj, null);
                break;
            case DECODE_FAILED:
                if (scanning) {
                    // Requests exactly one more frame, so each failed decode leads to one new
                    // frame.
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            default:
                break;
        }
    }

    /** Scans again (after a code was read and handled). */
    public void restartPreview() {
        if (!scanning) {
            scanning = true;
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            callActivity("drawViewfinder", new Class[0]);
        }
    }

    /** Stops scanning and waits for the decoding thread to end. */
    public void quitSynchronously() {
        scanning = false;
        CameraManager.get().stopPreview();
        decodeHandler.obtainMessage(QUIT).sendToTarget();
        try {
            // Waits at most 500 ms; after that the method goes on even if a decode is still
            // running.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already queued, so no handleDecode reaches the screen after quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException | RuntimeException e) {
            // Nothing readable in this frame.
        } finally {
            // Resets the reader after every frame, read or not, so nothing from one frame carries
            // over to the next.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * Only public methods are found (getMethod); a missing one is skipped, while a method that
     * throws becomes an IllegalStateException naming the step.
     */
    private void callActivity(String name, Class<?>[] types, Object... args) {
        try {
            Method method = activity.getClass().getMethod(name, types);
            method.invoke(activity, args);
        } catch (NoSuchMethodException e) {
            // The screen does not offer this step.
        } catch (Exception e) {
            throw new IllegalStateException(name + " failed", e);
        }
    }
}
