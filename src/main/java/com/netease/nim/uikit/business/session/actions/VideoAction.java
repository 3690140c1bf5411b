/*
 * Records a video through the system camera and sends it as an IM video message in the open chat.
 * After the permission event, execAction picks a fresh file under the kit's video storage and
 * launches the capture. onActivityResult then copies the returned video into that file, reads its
 * duration and size, and sends it through the container's proxy. videoFile is the state carried
 * between the two calls.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.event.RequestVideoPermissionEvent;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.log.Dlog;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a video with the camera and sends it. A tap first asks the host for the camera, storage
 * and microphone permissions (RequestVideoPermissionEvent); the host then calls execAction.
 */
public class VideoAction extends BaseAction {

    /**
     * Only the lower 8 bits count. makeRequestCode turns this code into ((index + 1) << 8) + 2, so
     * at panel index 1 the camera is started with 514, while onActivityResult compares against
     * plain 2.
     */
    private static final int CAPTURE_VIDEO_REQUEST = 2;

    /**
     * Transient, so it is not serialized with the action and can be null when a result arrives;
     * onActivityResult handles that case.
     */
    private transient File videoFile;

    public VideoAction() {
        super(R.drawable.ic_menu_video, R.string.input_panel_video);
    }

    @Override
    public void onClick() {
        EventBus.getDefault().post(new RequestVideoPermissionEvent(this));
    }

    /** Opens the camera to record the video. */
    public void execAction() {
        // The file is named by the current time in milliseconds, so each recording gets its own
        // file.
        videoFile = new File(StorageUtil.getWritePath(System.currentTimeMillis() + ".mp4", StorageType.TYPE_VIDEO));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        getActivity().startActivityForResult(intent, makeRequestCode(CAPTURE_VIDEO_REQUEST));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != CAPTURE_VIDEO_REQUEST || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        // Recreates the target when the field was lost between launching the camera and receiving
        // the result.
        if (videoFile == null) {
            videoFile = new File(StorageUtil.getWritePath(System.currentTimeMillis() + ".mp4", StorageType.TYPE_VIDEO));
        }
        File file = copyToVideoFile(data.getData());
        if (file == null) {
            return;
        }
        // These values stay 0 when the metadata cannot be read, and the video is still sent.
        long duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // The duration comes in milliseconds; the width and height come in pixels.
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            Dlog.w("no video data: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
        sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height,
                file.getName()));
    }

    private File copyToVideoFile(Uri uri) {
        // A file URI is copied by its path; a negative count from AttachmentStore.copy means the
        // copy failed.
        if ("file".equals(uri.getScheme())) {
            long n = AttachmentStore.copy(uri.getPath(), videoFile.getAbsolutePath());
            return n < 0 ? null : videoFile;
        }
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(videoFile)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return videoFile;
        } catch (Exception e) {
            Dlog.e("cannot read the video: " + e);
            return null;
        }
    }

    /**
     * Missing or non-numeric metadata reads as 0.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
