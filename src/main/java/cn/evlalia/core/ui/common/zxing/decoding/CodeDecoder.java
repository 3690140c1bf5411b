package cn.evlalia.core.ui.common.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * The scanning of the bind-doctor screen: preview frames are decoded (by a
 * CaptureActivityHandler) until a code is read, which goes to the screen's handleDecode;
 * restartScan scans again, quit stops scanning.
 */
public class CodeDecoder extends Handler {

    private final CaptureActivityHandler scanner;

    public CodeDecoder(Activity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        scanner = new CaptureActivityHandler(activity, decodeFormats, characterSet);
    }

    public void restartScan() {
        scanner.restartPreview();
    }

    public void quit() {
        scanner.quitSynchronously();
        removeCallbacksAndMessages(null);
    }
}
