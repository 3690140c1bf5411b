// Stand-in for Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui.FaceLivenessActivity),
// which Maven Central does not serve. There is no camera or face engine here: the frames the
// camera would see are handed in with supplyFrame (a test does that). Each usable frame (bright
// enough for FaceConfig) passes the next liveness action of FaceConfig; when all have passed the
// check ends OK with the brightest frame, cropped square to FaceConfig's crop size, as the base64
// JPEG "bestImage". Without enough frames it ends with a timeout after DETECT_TIMEOUT_MS.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FaceLivenessActivity extends Activity {

    /** How long the check waits for its frames. */
    public static final long DETECT_TIMEOUT_MS = 20000L;

    private static final Queue<Bitmap> CAMERA_FRAMES = new ConcurrentLinkedQueue<>();
    private static volatile FaceLivenessActivity shown;

    /** Set once every liveness action has passed. */
    protected boolean mIsCompletion;
    /** This screen. */
    protected Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;
    private FaceConfig config;
    private List<LivenessTypeEnum> actions;
    private int passed;
    private boolean ended;
    private Bitmap bestFrame;
    private float bestBrightness = -1f;
    private TextView tipView;

    /** Hands in a frame as the camera would see it. */
    public static void supplyFrame(Bitmap frame) {
        CAMERA_FRAMES.add(frame);
        FaceLivenessActivity activity = shown;
        if (activity != null) {
            activity.handler.post(activity::processFrames);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        config = FaceSDKManager.getInstance().getFaceConfig();
        actions = new ArrayList<>(config.getLivenessTypeList());
        if (config.isLivenessRandom()) {
            Collections.shuffle(actions);
        }
        tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(20f);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(Color.BLACK);
        setContentView(tipView);
        showTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shown = this;
        if (!ended) {
            handler.postDelayed(timeout, DETECT_TIMEOUT_MS);
            handler.post(this::processFrames);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shown == this) {
            shown = null;
        }
        handler.removeCallbacks(timeout);
    }

    /** The check has ended; the screen shows the message. */
    public void onLiveNessCompletion(FaceStatusEnum status, String message, TreeMap<String, String> base64ImageMap) {
        tipView.setText(message);
    }

    private void processFrames() {
        Bitmap frame;
        while (!ended && (frame = CAMERA_FRAMES.poll()) != null) {
            float brightness = brightness(frame);
            if (brightness < config.getBrightnessValue()) {
                tipView.setText("光线太暗，请到明亮处");
                continue;
            }
            if (brightness > bestBrightness) {
                bestBrightness = brightness;
                bestFrame = frame;
            }
            passed++;
            if (passed >= Math.max(1, actions.size())) {
                end(FaceStatusEnum.OK, "活体检测通过");
            } else {
                showTip();
            }
        }
    }

    private void onTimeout() {
        if (!ended) {
            end(passed == 0 ? FaceStatusEnum.Error_DetectTimeout : FaceStatusEnum.Error_LivenessTimeout, "检测超时");
        }
    }

    private void end(FaceStatusEnum status, String message) {
        ended = true;
        handler.removeCallbacks(timeout);
        // The camera closes with the check: frames left over are not kept for a later check.
        CAMERA_FRAMES.clear();
        TreeMap<String, String> images = new TreeMap<>();
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
            images.put("bestImage", toBase64Jpeg(cropSquare(bestFrame, config.getCropFaceValue())));
        }
        onLiveNessCompletion(status, message, images);
    }

    private void showTip() {
        tipView.setText(passed < actions.size() ? actions.get(passed).getTip() : "请把脸移入框内");
    }

    /** Mean luma (0-255) over a grid of at most 64 x 64 samples. */
    private static float brightness(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int stepX = Math.max(1, width / 64);
        int stepY = Math.max(1, height / 64);
        double sum = 0;
        int count = 0;
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixel = frame.getPixel(x, y);
                sum += 0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel);
                count++;
            }
        }
        return count == 0 ? 0f : (float) (sum / count);
    }

    private static Bitmap cropSquare(Bitmap frame, int size) {
        int side = Math.min(frame.getWidth(), frame.getHeight());
        Bitmap square = Bitmap.createBitmap(frame, (frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2,
                side, side);
        return size > 0 && size != side ? Bitmap.createScaledBitmap(square, size, size, true) : square;
    }

    private static String toBase64Jpeg(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
