package cn.evlalia.core.utils.bdtts.utils;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import cn.evlalia.core.model.event.VoiceMessageEvent;
import cn.evlalia.core.utils.image.ImageCompressUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Voice files for the pillbox cells: a medicine's name spoken into a wav file by the system's
 * text-to-speech engine, and a voice file's bytes to send.
 */
public class AudioFileUtil {

    /**
     * Speaks the name into Voice/<hash>.wav under the app's root folder; when the file is written,
     * a VoiceMessageEvent carries its path and the name.
     */
    public static void synthesize(Context context, final String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        final Context app = context.getApplicationContext();
        File folder = new File(ImageCompressUtils.getRootPath(app), "Voice");
        folder.mkdirs();
        final File file = new File(folder, Integer.toHexString(name.hashCode()) + ".wav");
        final TextToSpeech[] holder = new TextToSpeech[1];
        holder[0] = new TextToSpeech(app, status -> {
            TextToSpeech tts = holder[0];
            if (status != TextToSpeech.SUCCESS || tts == null) {
                if (tts != null) {
                    tts.shutdown();
                }
                return;
            }
            TtsParams params = TtsParams.create();
            tts.setLanguage(params.locale);
            tts.setSpeechRate(params.speechRate);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    VoiceMessageEvent event = new VoiceMessageEvent();
                    event.setVoicePath(file.getAbsolutePath());
                    event.setShowName(name);
                    event.setDownloaded(true);
                    EventBus.getDefault().post(event);
                    tts.shutdown();
                }

                @Override
                public void onError(String utteranceId) {
                    tts.shutdown();
                }
            });
            if (tts.synthesizeToFile(name, new Bundle(), file, String.valueOf(name.hashCode())) != TextToSpeech.SUCCESS) {
                tts.shutdown();
            }
        });
    }

    /** The whole file; null when there is no path or it can't be read. */
    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
