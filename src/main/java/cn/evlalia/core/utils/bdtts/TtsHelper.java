/*
 * Wraps one system TextToSpeech engine: its init callback applies the TtsParams locale, rate and
 * pitch, sets ready and speaks the texts that speak queued before then. Each text is added behind
 * earlier speech, and release shuts the engine down.
 */
package cn.evlalia.core.utils.bdtts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import cn.evlalia.core.utils.bdtts.utils.TtsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks tips through the system's text-to-speech engine; text asked for before the engine is
 * ready is spoken once it is.
 */
public class TtsHelper {

    private final TtsParams params;
    private final List<String> pending = new ArrayList<>();
    private TextToSpeech tts;
    private boolean ready;

    public TtsHelper(Context context, TtsParams params) {
        this.params = params;
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            // If init fails, or tts has been cleared (as release does), ready stays false and
            // queued texts remain pending.
            if (status != TextToSpeech.SUCCESS || tts == null) {
                return;
            }
            tts.setLanguage(this.params.locale);
            tts.setSpeechRate(this.params.speechRate);
            tts.setPitch(this.params.pitch);
            ready = true;
            for (String text : pending) {
                // The utterance id is the text's hash, so equal texts share an id.
                tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
            }
            pending.clear();
        });
    }

    public void speak(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        } else {
            pending.add(text);
        }
    }

    public void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }
}
