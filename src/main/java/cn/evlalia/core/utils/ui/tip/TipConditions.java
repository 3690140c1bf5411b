package cn.evlalia.core.utils.ui.tip;

import android.content.Context;
import android.media.AudioManager;

import cn.evlalia.core.ui.common.XZLApplication;

/**
 * Whether the spoken fill tips of the slot screen can be given: only while the media volume is
 * up, so the user hears them (tip 1 and tip 2 are for the two dosage forms).
 */
public class TipConditions {

    public static boolean isTip1Enabled() {
        return audible();
    }

    public static boolean isTip2Enabled() {
        return audible();
    }

    private static boolean audible() {
        Context context = XZLApplication.getContext();
        AudioManager audio = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }
}
