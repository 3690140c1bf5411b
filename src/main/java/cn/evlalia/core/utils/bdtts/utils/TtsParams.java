package cn.evlalia.core.utils.bdtts.utils;

import java.util.Locale;

/**
 * How the medicine tips are spoken: Chinese, at a slightly slower rate than normal.
 */
public class TtsParams {

    public final Locale locale;
    public final float speechRate;
    public final float pitch;

    private TtsParams(Locale locale, float speechRate, float pitch) {
        this.locale = locale;
        this.speechRate = speechRate;
        this.pitch = pitch;
    }

    public static TtsParams create() {
        return new TtsParams(Locale.SIMPLIFIED_CHINESE, 0.9f, 1.0f);
    }
}
