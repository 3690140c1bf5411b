/*
 * Scans a QR code, either from the camera preview or from an image picked from the gallery, and
 * acts on it by the type the server reports. The camera opens only once the activity is resumed
 * and the preview surface exists. handleDecode then beeps, vibrates and passes the text to
 * handleScanResult, which extracts the code and posts it to the scan-type endpoint. Depending on
 * the reply, the screen opens a doctor-binding or medicine dialog screen, starts box binding after
 * Bluetooth, location and permission checks, or restarts decoding. Binding outcomes are broadcast
 * as BindSuccessEvent, and the screen is then closed through the static ApiUrls.scanActivity
 * reference.
 */
package cn.evlalia.core.ui.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.evlalia.core.R;
import cn.evlalia.core.box.bind.request.MedicBoxBinder;
import cn.evlalia.core.box.bind.request.MedicBoxBindRequest;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.success.HomeScanBean;
import cn.evlalia.core.model.event.BindSuccessEvent;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.model.event.ScanEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.zxing.camera.CameraManager;
import cn.evlalia.core.ui.common.zxing.decoding.InactivityTimer;
import cn.evlalia.core.ui.common.zxing.decoding.CaptureActivityHandler2;
import cn.evlalia.core.ui.common.zxing.view.ViewfinderView;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.DialogDisplayActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;

import com.clj.fastble.BleManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The surface callbacks drive when the camera opens. The click listener serves the back button,
 * the album button and the manual doctor-id icon.
 */
public class ScanORActivity extends BaseActivity2 implements SurfaceHolder.Callback,View.OnClickListener {

    /**
     * Created in initCamera and set back to null in onPause. Every restartDecode call checks it
     * first, because a server reply can arrive while the screen is paused.
     */
    private CaptureActivityHandler2 captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists. onResume uses it to choose between opening the camera
     * at once and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Measured once after the first layout and handed to the camera manager. Until that happens it
     * is 0.
     */
    private int surfaceHeight;
    /**
     * The last code extracted from a scan. The ScanEvent handler reads it later to retry binding.
     */
    private String scanResult;
    private boolean showDoctorContainer = false;
    private boolean isFromHome = false;
    private LinearLayout doctorContainer;
    private ImageView inputDoctorIdView;
    private SurfaceView surfaceView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Close, scan and order events can
        // therefore reach this screen for its whole lifetime, paused or not.
        EventBus.getDefault().register(this);

        // Must run before any CameraManager.get() call in onResume, onPause or onDestroy.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // This static reference is how the bind callbacks and the result handler close the
        // scanner; each of them calls finish() through it.
        ApiUrls.scanActivity = this;

    }


    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_capture, null));
        viewfinderView = findViewById(R.id.viewfinder_view);
        doctorContainer = findViewById(R.id.ll_input_doctor);
        inputDoctorIdView = findViewById(R.id.iv_input_doctor_id);
        surfaceView = findViewById(R.id.preview_view);
    }

    @Override
    protected void initData() {
        showDoctorContainer = getIntent().getBooleanExtra("showDoctorContainer", false);
        isFromHome = getIntent().getBooleanExtra("isFromHome", false);
        if (showDoctorContainer) {
            doctorContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(doctorContainer, View.VISIBLE);
        } else {
            doctorContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(doctorContainer, View.GONE);
        }
    }

    @Override
    protected void setupViews() {

        initTitleBar();

        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The listener removes itself, so the height is taken from the first layout pass
                // only.
                surfaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                surfaceHeight = surfaceView.getHeight();
            }
        });


    }

    protected void initTitleBar() {
        hideButton(titleRightIcon);
        setTitleText(getString(R.string.scan));
        viewfinderView.setBottomText(getString(R.string.scan_box_bottom_tip));
        // The right title button acts as the gallery entry; onClick opens an image picker for it.
        titleRightText.setText(getString(R.string.user_photo_album));
    }


    @Override
    protected void setListeners() {
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        inputDoctorIdView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause in which the surface survived, the camera is reopened at once. Otherwise
        // this activity waits for surfaceCreated, which calls initCamera.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Both values are reset on each resume and passed to a newly created
        // CaptureActivityHandler2 as null.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode, so silent and vibrate modes get vibration
        // alone.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must follow the playBeep decision, because no player is created while playBeep is false.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped so that the next initCamera builds a fresh one for
        // the reopened camera.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }


    //关闭页面
    @Subscribe
    public void onEventMainThread(CloseEvent closeEvent) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanEvent messageEvent) {
        // Retries binding with the code from the most recent scan; this is the same path the
        // permission callback takes.
        handleBindResult(scanResult);
    }


    @Subscribe
    public void onEventMainThread(OrderStatusEvent messageEvent) {
        finish();
    }


    @Override
    protected void onDestroy() {
        // The timer and the beep player are released before the superclass teardown. The camera
        // and the EventBus registration are released after it.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        CameraManager.get().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each decoded frame resets the inactivity timer, gives audible and haptic feedback, and then
     * handles the decoded text.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();//播放音频和震动
        handleScanResult(result.getText());
    }

    /**
     * 二维码若是链接，则取其 qrcode 参数，否则直接使用原文，再向服务器查询类型
     */
    private void handleScanResult(String resultString) {
        // Empty text, including a failed decode of a picked image, shows a toast and closes the
        // screen.
        if (TextUtils.isEmpty(resultString)) {
            showToast("Scan failed!");
            finish();
        } else {
            // Removing every '#' before parsing lets getQueryParameter read a query that would
            // otherwise sit inside the fragment. A link without a qrcode parameter yields null
            // here.
            if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
                Uri data = Uri.parse(resultString.replace("#", ""));
                scanResult = data.getQueryParameter("qrcode");
            } else {
                scanResult = resultString;
            }
            queryScanResult(scanResult);
        }
    }


    /**
     * If opening the camera fails, only a toast appears. No capture handler is created, so no
     * decoding starts for this resume.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().setSurfaceHeight(surfaceHeight).openDriver(surfaceHolder);
        } catch (IOException ioe) {
            showToast("Camera unavailable");
            return;
        } catch (RuntimeException e) {
            showToast("Camera unavailable");
            return;
        }
        // The handler is created only once per resume; a repeated call while the handler exists
        // just reopens the driver.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler2(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        LogUtils.debug("++++++++++++++ width = " + width + " , height = " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps the camera from being opened twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surfaceCreated before opening
        // the camera.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null before the camera has opened and while the screen is paused.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    private void initBeepSound() {
        // The player is built once and only when beeping is allowed. If preparing it throws
        // IOException, the field goes back to null, and playBeepAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                // The start offset and length select the beep clip within the descriptor returned
                // for the raw resource.
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds on every decoded result, because vibrate is set to
            // true on each resume.
            vibrator.vibrate(200L);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start() replay the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_title_right:
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                //如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型" 所有类型则写 "image/*"
                intent.setType("image/*");
                // Request code 2 is the value onActivityResult checks; any other code is ignored
                // there.
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_input_doctor_id:
                // Opens the screen where the doctor id is typed in by hand.
                InputBindDoctorIdActivity.start(activity);
                break;
            default:
                break;
        }
    }


    /**
     * 处理后的结果
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissLoadingDialog();
                    EventBus.getDefault().post(new BindSuccessEvent());
                    ToastUtils2.showRes(ScanORActivity.this, R.string.bind_success);
                    ApiUrls.scanActivity.finish();
                    break;
                case 1:
                    dismissLoadingDialog();
                    // A failure without a message shows no toast, but the event and the close
                    // still follow.
                    if (msg.obj != null) {
                        try {
                            String errorMsg = String.valueOf(msg.obj);
                            ToastUtils2.show(ScanORActivity.this, errorMsg);
                        } catch (Exception e) {
                            ToastUtils2.show(ScanORActivity.this, getString(R.string.machine_connect_fail));
                        }
                    }
                    EventBus.getDefault().post(new BindSuccessEvent());
                    ApiUrls.scanActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * 请求服务器，该二维码是属于什么类型
     */
    private void queryScanResult(final String code) {
        Map<String, String> map = new HashMap<>();
        // The extracted code is sent as the "qrData" form parameter.
        map.put("qrData", code);
        OkHttpManager.request().params(map).url(ApiUrls.URL_QR_SCAN).build().execute(new CommonStringCallBack(ScanORActivity.this) {
            @Override
            public void onResponse(String response, int id) {
                HomeScanBean scanBean = new JsonParser<HomeScanBean>().parse(response, HomeScanBean.class);
                HomeScanBean.ScanDataBean data = scanBean.data;
                // A missing data or content restarts decoding and returns.
                if (data == null || data.getContent() == null) {
                    // Only a live capture handler can resume scanning; while paused, the reply is
                    // dropped.
                    if (captureHandler != null) captureHandler.restartDecode();
                    return;
                }
                String type = data.getType();
                //后台返回的是三种类型，分别是绑定医生、扫描药品、绑定盒子，根据不同的类型，来跳转响应的界面
                switch (type) {
                    case "BIND_DOCTOR":
                        DoctorInfoBean doctorInfo = data.getContent().getDoctorInfo();
                        if (doctorInfo != null) {
                            // SAME_DOCTOR, CONSULTATION_DOCTOR and OTHER_DEPARTMENT each reject
                            // the bind with their own toast, then resume scanning. Any other
                            // status moves on to the bind dialog.
                            if ("SAME_DOCTOR".equals(data.getContent().getBindStatus())){
                                showToast(getString(R.string.bind_doctor_already));
                                if ( captureHandler != null) captureHandler.restartDecode();
                                break;
                            }
                            if ("CONSULTATION_DOCTOR".equals(data.getContent().getBindStatus())) {
                                showToast(getString(R.string.bind_doctor_is_consultation_doctor));
                                if ( captureHandler != null) captureHandler.restartDecode();
                                break;
                            }
                            if ("OTHER_DEPARTMENT".equals(data.getContent().getBindStatus())) {
                                showToast(getString(R.string.bind_doctor_diff_department));
                                if ( captureHandler != null) captureHandler.restartDecode();
                                break;
                            }
                            // The dialog screen receives the raw code and the doctor info, and
                            // this scanner closes.
                            Intent intent = new Intent(ScanORActivity.this, DialogDisplayActivity.class);
                            intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "HOME_SCAN_BIND_DOCTOR");
                            intent.putExtra("SCAN_DOCTOR_RESULT", code);
                            intent.putExtra("DOCTOR_INFO_DATA", doctorInfo);
                            intent.putExtra("IS_FROM_HOME", isFromHome);
                            startActivity(intent);
                            finish();
                        } else {
                            if (captureHandler != null) captureHandler.restartDecode();
                        }
                        break;
                    case "SCAN_MEDICINE":
                        List data1 = data.getContent().getMedicineSummaries();
                        if (data1 != null && !data1.isEmpty()) {
                            Intent intent = new Intent(ScanORActivity.this, DialogDisplayActivity.class);
                            // Example: one summary is passed as a single Serializable item with
                            // the single-kind dialog type; three summaries are passed as the whole
                            // list with the many-kinds type.
                            if (data1.size() == 1) {
                                intent.putExtra("MEDIC_DIALOG_TYPE", "MEDIC_DIALOG_SINGLE_KIND");
                                intent.putExtra("MEDIC_KEY_WORD_DATA", (Serializable) data1.get(0));
                            } else if (data1.size() > 1) {
                                intent.putExtra("MEDIC_DIALOG_TYPE", "MEDIC_DIALOG_MANY_KINDS");
                                intent.putExtra("MEDIC_KEY_WORD_DATA", (Serializable) data1);
                            }
                            intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_OTHER_ACTIVITY");
                            intent.putExtra("search_by", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(getString(R.string.medicine_invalid_medicine_code));
                            if (captureHandler != null) captureHandler.restartDecode();
                        }
                        break;
                    case "BIND_BOX":
                        if (BleManager.getInstance().isSupportBle()) {
                            // When Bluetooth is off, the user is asked to turn it on, and
                            // bleRequestSource records that the request came from the scan screen.
                            // The method returns without restarting decoding.
                            if (!BleManager.getInstance().isBlueEnable()) {
                                DialogUtils.showBluetoothDialog((Context) ScanORActivity.this);
                                ApiUrls.bleRequestSource = ApiUrls.BLE_REQUEST_FROM_SCAN;
                                return;
                            }
                        } else {
                            // Devices without BLE support get a toast, and nothing else happens
                            // for this code.
                            ToastUtils2.show(context, context.getString(R.string.machine_not_support_ble));
                            return;
                        }
                        if (AppUtils.isLocationEnabled(ScanORActivity.this)) {
                            // The camera, location and phone-state permissions are requested, and
                            // binding starts only after they are granted.
                            PermissionRequester.with(ScanORActivity.this).request(() -> retryScan(code),
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE});
                        } else {
                            // With location services off, a non-cancelable dialog offers to open
                            // the location settings. Binding does not start from this path.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.notifyTitle)
                                    .setMessage(R.string.gpsNotifyMsg)
                                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which))
                                    .setPositiveButton(R.string.setting, (dialog, which) -> openLocationSettings(dialog, which))
                                    .setCancelable(false);
                            AlertDialog alertDialog = builder.show();
                            VdsAgent.showAlertDialogBuilder((AlertDialog.Builder) builder, alertDialog);
                        }
                        break;
                }
            }

            private void retryScan(String code) {
                handleBindResult(code);
            }


            private void dismissDialog(DialogInterface dialog, int which) {
                VdsAgent.lambdaOnDialogClick(dialog, which);
                dialog.dismiss();
            }

            private void openLocationSettings(DialogInterface dialog, int which) {
                VdsAgent.lambdaOnDialogClick(dialog, which);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }


            // A failed request resumes scanning after the base callback has handled the error.
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (captureHandler != null) captureHandler.restartDecode();
            }
        });

    }


    /**
     * 处理二维码的绑定步骤
     */
    private void handleBindResult(String code) {
        // Binding starts only when no box is stored in the local database. When a box already
        // exists, the user is told to use it and the scanner closes.
        if (MedicBoxDao.queryAll().isEmpty()) {
            // The code is stored as the IMEI before the request, so it is kept even if the bind
            // fails.
            TokenStore.saveImei(this, code);
            showLoadingDialog();
            // The static flags choose between the general bind and the Bluetooth bind. When
            // neither flag is set, the loading dialog shows but no request is sent.
            if (ApiUrls.isGeneralBox) {
                bindByImei(code);
            } else if (ApiUrls.isBleBox) {
                bindByImeiBle(code);
            }
        } else {
            ToastUtils2.show(this, getString(R.string.home_bind_box));
            ApiUrls.scanActivity.finish();
        }


    }

    /**
     * 绑定一般盒子
     */
    private void bindByImei(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("imei", code);
        MedicBoxBindRequest.create(this, map, 0).execute(new BindCallback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                EventBus.getDefault().post(new BindSuccessEvent());
                showToast(getString(R.string.bind_success));
                ApiUrls.scanActivity.finish();
            }

            @Override
            public void onFailure(String data) {
                dismissLoadingDialog();
                // The server's message is shown when it is not empty; otherwise a generic
                // connection failure message appears. Failure still posts BindSuccessEvent and
                // closes the screen, just like success.
                if (!StringUtils.isEmpty(data)) {
                    showToast(data);
                } else {
                    showToast(getString(R.string.machine_connect_fail));
                }
                EventBus.getDefault().post(new BindSuccessEvent());
                ApiUrls.scanActivity.finish();
            }
        });
    }

    /**
     * 绑定蓝牙盒子
     */
    private void bindByImeiBle(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("imei", code);
        MedicBoxBinder.create(this, map, 0).execute(new BindCallback() {
            @Override
            public void onSuccess(Object data) {
                // Both outcomes go through resultHandler instead of touching views here, so UI
                // work runs on the main thread whatever thread the callback comes on.
                resultHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String data) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data;
                resultHandler.sendMessage(msg);
            }
        });

    }

    //-------------------------------------------从相册选取扫描----------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Only a successful pick with request code 2 is handled.
        if (requestCode != 2 || resultCode != RESULT_OK) return;
        Uri uri = i.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        // The query passes a null projection, so every column is returned. proj is used only to
        // name the file-path column to read.
        Cursor cursor = getContentResolver().query(ImageCompressUtils.getContentUri(this, uri), null,
                null, null, null);
        if (cursor == null) return;
        int idx = cursor.getColumnIndex(proj[0]);
        // An empty cursor or a missing path column ends the pick without feedback.
        if (!cursor.moveToFirst() || idx < 0) {
            cursor.close();
            return;
        }
        String imagePath = cursor.getString(idx);
        cursor.close();
        // The QR code is decoded from the file path on the calling thread. A failed decode leads
        // to the empty-text branch of handleScanResult, which shows a toast and closes the screen.
        handleScanResult(cn.bingoogolapple.qrcode.zxing.QRCodeDecoder.syncDecodeQRCode(imagePath));
    }
}
