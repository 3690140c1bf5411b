/*
 * Shows a voice message's length in whole seconds and plays the recording on tap, through one
 * MediaPlayer shared by all rows. A tap while any recording is playing or preparing only stops it,
 * so a tap on another row stops the first recording rather than switching to the new one. Reaching
 * the end of the recording, or failing to start it, also releases the player.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;

/**
 * A voice message: its length in seconds; a tap plays it (a second tap stops it).
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {

    /** One recording plays at a time, whichever row started it. */
    private static MediaPlayer player;

    private TextView durationText;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        durationText = findViewById(R.id.message_item_audio_duration);
    }

    @Override
    protected void bindContentView() {
        long seconds = 0;
        if (message.getAttachment() instanceof AudioAttachment) {
            // Milliseconds round to the nearest second with a floor of 1, so 400 ms shows 1 and
            // 2,600 ms shows 3; an attachment that is not audio shows 0.
            seconds = Math.max(1, Math.round(((AudioAttachment) message.getAttachment()).getDuration() / 1000.0));
        }
        durationText.setText(context.getString(R.string.nim_audio_duration, seconds));
    }

    @Override
    protected void onItemClick() {
        if (player != null) {
            stop();
            return;
        }
        if (!(message.getAttachment() instanceof AudioAttachment)) {
            return;
        }
        AudioAttachment audio = (AudioAttachment) message.getAttachment();
        // A local path, when set, is preferred over the remote URL.
        String source = !TextUtils.isEmpty(audio.getPath()) ? audio.getPath() : audio.getUrl();
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setOnCompletionListener(mp -> stop());
            // prepareAsync returns at once, and playback starts in the prepared callback.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            Dlog.e("cannot play " + source + ": " + e);
            stop();
        }
    }

    /**
     * Static so that the completion listener and any row can release the shared player; setting it
     * to null lets the next tap start afresh.
     */
    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
