/*
 * Runs a barcode scanning screen: it opens the camera through CameraManager once the activity is
 * resumed and its preview surface exists, hands decoding to CaptureActivityHandler, and reacts to
 * a decoded Result in handleDecode. The hasSurface flag links the SurfaceHolder callbacks to
 * onResume, so the camera is opened by whichever of the two happens last. onPause quits the
 * handler and closes the camera so the next resume starts fresh. A scan beeps and vibrates, sends
 * non-empty text as a ScanResultEvent on the default EventBus, shows a toast for empty text, and
 * finishes the activity either way.
 */
package cn.evlalia.core.ui.common.zxing;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.ScanResultEvent;
import cn.evlalia.core.ui.common.zxing.camera.CameraManager;
import cn.evlalia.core.ui.common.zxing.decoding.CaptureActivityHandler;
import cn.evlalia.core.ui.common.zxing.decoding.InactivityTimer;
import cn.evlalia.core.ui.common.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 二维码扫描activity
 * 
 */
public class MipcaCaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Decoding handler; it is non-null only between a successful initCamera and the next onPause,
     * and getHandler returns it to callers.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists; surfaceCreated sets it and surfaceDestroyed clears
     * it, and onResume reads it to decide whether to open the camera now or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * Passed unchanged to CaptureActivityHandler; onResume resets both this and characterSet to
     * null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * The beep is enabled only when the ringer is in normal mode, while vibrate is set to true on
     * every resume.
     */
    private boolean playBeep;
    private boolean vibrate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Must run before the CameraManager.getInstance calls made later in initCamera and
        // onPause.
        CameraManager.init(getApplication()); // 初始化 CameraManager
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Older Android versions need the push-buffer type for a camera preview surface, and
            // newer versions ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes turn the beep off, so initBeepSound then creates no
        // player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the decode handler before the camera is closed; clearing the field lets
            // initCamera build a new one on the next resume.
            handler.quit();
            handler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and frees the beep player, which is kept across pause and
        // resume.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 处理扫描结果
     * 
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Reports activity to the inactivity timer, then gives beep and vibration feedback before
        // reading the text.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String codeText = result.getText();
        if (codeText.equals("")) {
            Toast.makeText(MipcaCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        }else{
            ScanResultEvent event = new ScanResultEvent();
            event.text = codeText;
            EventBus.getDefault().post(event);   /**发送扫描结果*/
        }

        finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An IOException or RuntimeException from opening the camera returns early and leaves
        // handler null, so no decoding starts and getHandler returns null.
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Keeps a single handler if the camera is opened again before onPause clears it.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera; later calls while hasSurface is already true
        // do nothing.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not closed here; onPause does that.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        // A player is built only when beeping is on and none exists yet; if loading the raw beep
        // fails with IOException, the field goes back to null and no beep plays.
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Plays at one tenth of full volume on the music stream.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds the player after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }
}
