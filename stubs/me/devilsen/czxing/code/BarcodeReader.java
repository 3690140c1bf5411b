// Stand-in for CZXing's BarcodeReader (me.devilsen.czxing.code), which is not served: finds and decodes
// a QR code or barcode in a picture, through ZXing core.
package me.devilsen.czxing.code;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a bitmap's pixels with ZXing's MultiFormatReader, trying a hybrid binarizer and then a
 * global-histogram one, and returns the first code's text and format name, or null.
 */
public class BarcodeReader {

    private static final BarcodeReader INSTANCE = new BarcodeReader();

    public static BarcodeReader getInstance() {
        return INSTANCE;
    }

    /** The code in the picture, or null when none is found. */
    public CodeResult read(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        for (BinaryBitmap image : new BinaryBitmap[]{new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))}) {
            try {
                Result result = reader.decodeWithState(image);
                return new CodeResult(result.getText(), result.getBarcodeFormat().name());
            } catch (ReaderException e) {
                reader.reset();
            }
        }
        return null;
    }
}
