package cn.evlalia.core.medicine;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The host's part of android-gif-drawable's native GIF decoder (libpl_droidsonroids_gif, built
 * for Android only): every GIF opens as a still picture of one frame. The box's cover animations
 * (MedicBoxGifView) show and stop as on a phone; their pictures are not decoded.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final long OPENED = 1;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded on the host
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) {
        return OPENED;
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) {
        return OPENED;
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) {
        return OPENED;
    }

    @Implementation
    protected static long openStream(InputStream stream) {
        return OPENED;
    }

    @Implementation
    protected static long openFile(String path) {
        return OPENED;
    }

    @Implementation
    protected static int getWidth(long gifFileInPtr) {
        return 1;
    }

    @Implementation
    protected static int getHeight(long gifFileInPtr) {
        return 1;
    }

    @Implementation
    protected static int getNumberOfFrames(long gifFileInPtr) {
        return 1;
    }

    /** The one frame is drawn; no later frame follows. */
    @Implementation
    protected static long renderFrame(long gifFileInPtr, Bitmap frameBuffer) {
        return -1;
    }
}
