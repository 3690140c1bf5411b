/*
 * Runs a full-screen landscape CameraView with auto-find on and saves each capture into a
 * timestamped file in the public DCIM folder. onResume starts the camera with a fresh target file
 * and onPause releases it, so each return to the foreground gets a new photoPath. When a capture
 * ends, the static requestSource chooses between returning the path with RESULT_OK and opening
 * PhotoPicker with that path preselected; an error shows a toast and closes. Being static, the
 * source is shared by every instance and keeps its value between launches.
 */
package cn.evlalia.core.utils.photopicker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.orhanobut.logger.Logger;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zennetix.ocr.CameraView;
import com.zennetix.ocr.CaptureListener;
import com.zennetix.ocr.ScanResultData;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ZennetixActivity extends BaseActivity {
    private String photoPath;

    @BindView(R.id.cv_zennetix_camera)
    CameraView mCvZennetixCamera;
    @BindView(R.id.pb_zennetix_progress)
    ProgressBar mPbZennetixProgress;
    @BindView(R.id.fragmentContainer)
    FrameLayout mFragmentContainer;

    /**
     * Static so it can be set before the activity exists; onCaptured compares it with 1111 and
     * 1112.
     */
    private static int requestSource;
    private Unbinder unbinder;

    /** Set by the caller before it opens this screen: 1111 or 1112. */
    public static void setRequestSource(int source) {
        requestSource = source;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_zennetix);
        unbinder = ButterKnife.bind(this);
        initCamera();
    }

    private void initCamera() {
        mCvZennetixCamera.setAutoFind(true);
        // onCaptureStart shows the progress bar, onCaptured handles a finished capture, and
        // onError shows the error and closes.
        mCvZennetixCamera.setCaptureListener(new CaptureListener() {
            @Override
            public void onCaptureStart() {
                // Exceptions are only printed, so a failure showing the bar doesn't stop the
                // capture.
                try {
                    mPbZennetixProgress.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility((View) mPbZennetixProgress, View.VISIBLE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCaptured(final File imgPath, ScanResultData result) {
                try {
                    Logger.d(imgPath.toString());
                    mPbZennetixProgress.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility((View) mPbZennetixProgress, View.GONE);
                    Intent intent = new Intent();
                    // Sends photoPath, the file chosen in createPhotoFile, not the imgPath given
                    // to this callback.
                    intent.putExtra("current_photo_path", photoPath);
                    // Any other value, including the default 0, finishes without setting a result.
                    if(1111 == requestSource) {
                        setResult(RESULT_OK, intent);
                    } else if(1112 == requestSource) {
                        ArrayList<String> photos = new ArrayList<String>();
                        photos.add(photoPath);
                        // Opens PhotoPicker with request code 4, a limit of 9 and the captured
                        // photo preselected before this screen closes.
                        PhotoPicker.builder()
                                .setMaxCount(9)
                                .setShowCamera(true)
                                .setSelected(photos)
                                .setCurrentPhotoPath(photoPath)
                                .start(context, 4);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while handling the result still closes the screen.
                    finish();
                }
            }

            @Override
            public void onError(int resultCode, String errorMessage,File imgPath) {
                ToastUtils2.show(context, errorMessage);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from the background restarts the camera that onPause
        // released.
        takePhoto();
    }

    private void takePhoto() {
        try {
            mCvZennetixCamera.startCamera();
            // The file is created before preview starts; an IOException from createPhotoFile lands
            // in the catch, which shows a toast and closes.
            mCvZennetixCamera.setImageSaveFile(createPhotoFile());
            mCvZennetixCamera.startPreviewDelayed();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.show(context, R.string.user_photo_take_photo_error);
            finish();
        }
    }

    private File createPhotoFile() throws IOException {
        // The name has one-second resolution, so two captures in the same second would get the
        // same file name.
        String photoName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        File cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!cacheDir.exists()) {
            // mkdir creates only the last folder level; on failure the IOException is handled by
            // takePhoto.
            if(!cacheDir.mkdir()) {
                Log.e("TAG", "Throwing Errors....");
                throw new IOException();
            }
        }
        File photofile = new File(cacheDir, photoName);
        // Kept in the field because onCaptured reads it after the capture.
        photoPath = photofile.getAbsolutePath();
        return photofile;
    }


    @Override
    protected void onPause() {
        super.onPause();
        mCvZennetixCamera.release();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Empty override replaces the base class's window styling, leaving only the flags set in
     * onCreate.
     */
    @Override
    protected void setupWindowStyle() {
    }
}
