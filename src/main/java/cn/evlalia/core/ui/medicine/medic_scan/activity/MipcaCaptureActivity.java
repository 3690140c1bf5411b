/*
 * Runs a camera barcode scanner whose decoded text takes one of two paths, chosen by requestType.
 * For 10 and 12 the text is sent to a medicine search, and the page opens a result dialog. For 11
 * the text is treated as a box IMEI: it is looked up and then bound, by request objects for V2
 * boxes or over Bluetooth for V3 and V4. The camera opens only once a preview surface exists, in
 * onResume or surfaceCreated. onPause stops the decode handler and closes the driver, and the next
 * resume reopens both. Bind results from callbacks go through uiHandler messages, which finish the
 * instance stored in ApiUrls.captureActivity.
 */
package cn.evlalia.core.ui.medicine.medic_scan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.box.bind.request.MedicBoxBinder;
import cn.evlalia.core.box.bind.request.MedicBoxBindRequest;
import cn.evlalia.core.box.bind.callback.BindCallback;
import cn.evlalia.core.device.ble.callback.BluetoothSendCallback;
import cn.evlalia.core.device.ble.manager.BluetoothSender;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.BindSuccessEvent;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.bean.success.SucGetMedicBoxInfoBean;
import cn.evlalia.core.model.bean.success.SucScanSearchBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.zxing.camera.CameraManager;
import cn.evlalia.core.ui.common.zxing.decoding.CaptureActivityHandler;
import cn.evlalia.core.ui.common.zxing.decoding.InactivityTimer;
import cn.evlalia.core.ui.common.zxing.view.ViewfinderView;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicAddPlanActivity;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.DialogDisplayActivity;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.picker.ScanMedicTimeOutView;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.medic.MedicListUtils;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only after the preview surface exists.
 * The OnClickListener receives title-bar clicks.
 */
public class MipcaCaptureActivity extends BaseActivity2 implements SurfaceHolder.Callback, View.OnClickListener {
    @BindView(R.id.ll_medic_search_container)
    LinearLayout llMedicSearchContainer;
    @BindView(R.id.rl_camera)
    RelativeLayout rlCamera;
    // 扫描预览画面
    private SurfaceView surfaceView;
    // 捕获帧活动处理程序
    private CaptureActivityHandler captureHandler;
    // 取景框视图
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume reads it to choose between
     * opening the camera now and waiting for the callback. surfaceCreated reads it so the camera
     * is not opened twice.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and passed unchanged to each new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Created in onCreate, notified on every decode and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    // 音频播放器
    private MediaPlayer mediaPlayer;
    /**
     * Set false in onResume when the ringer is not in normal mode. It gates both creating the
     * player and playing the beep.
     */
    private boolean playBeep;
    // 扫码超时时长
    private long scanTimeout = 5000L;
    //震动
    private boolean vibrate;

    /**
     * Taken from the intent and passed unchanged to the search dialog and to the add-plan page.
     */
    private List<PlanBean> medicPlanList;
    /**
     * 10 and 12 run a medicine search on the decoded text, and 11 binds a box by IMEI. It defaults
     * to 10 when the extra is missing.
     */
    private int requestType = 10;
    /**
     * Read from TokenStore once in initData and written back in onResume while a bind mode is
     * active.
     */
    private int planCount;
    /**
     * Holds 0 until the first layout pass after a resume. openCamera passes whatever value it
     * holds at that moment to CameraManager.
     */
    private int previewHeight;

    /**
     * Message codes are 0 for bind success, 1 for bind failure (obj may carry text to toast) and 2
     * for the timeout dialog. Callbacks post here so the UI steps run on the thread that created
     * this handler.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // 绑定成功
                    dismissLoadingDialog();
                    EventBus.getDefault().post(new BindSuccessEvent());
                    ToastUtils2.show(MipcaCaptureActivity.this, R.string.bind_success);
                    // Finishes the instance that onCreate stored in the static field.
                    ApiUrls.captureActivity.finish();
                    break;
                }
                case 1: {
                    // 绑定失败
                    dismissLoadingDialog();
                    // With a null obj no toast is shown, but the event is still posted and the
                    // page still closes.
                    if (msg.obj != null) {
                        try {
                            String s = String.valueOf(msg.obj);
                            ToastUtils2.show(MipcaCaptureActivity.this, s);
                        } catch (Exception e) {
                            ToastUtils2.show(MipcaCaptureActivity.this, getString(R.string.machine_connect_fail));
                        }
                    }
                    //关闭页面
                    EventBus.getDefault().post(new BindSuccessEvent());
                    ApiUrls.captureActivity.finish();

                    break;
                }
                case 2: {
                    showTimeOutDialog();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The plan list is cast to Serializable, so the caller must pass a serializable List
     * implementation. initData reads back all three extras under the same keys.
     */
    public static void start(Context context, int requestType, List<PlanBean> medicPlanList, boolean showMedicSearchView) {
        Intent intent = new Intent(context, MipcaCaptureActivity.class);
        intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE", requestType);
        intent.putExtra("MEDIC_LIST_BEAN", (Serializable) medicPlanList);
        intent.putExtra("showMedicSearch", showMedicSearchView);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Registered here and unregistered in onDestroy so the CloseEvent subscriber can finish
        // the page.
        EventBus.getDefault().register(this);
        // Must run before any CameraManager.get() call, such as the ones in openCamera and
        // onPause.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Makes this instance the one that the bind callbacks finish.
        ApiUrls.captureActivity = this;
    }

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_capture, null));
        ButterKnife.bind(this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceView = findViewById(R.id.preview_view);
    }

    @Override
    protected void initData() {
        planCount = TokenStore.getPlanCount(this);
        requestType = getIntent().getIntExtra("SCAN_BOX_OR_MEDIC_TYPE", 10);
        medicPlanList = (List<PlanBean>) getIntent().getSerializableExtra("MEDIC_LIST_BEAN");
        boolean showMedicSearchView = getIntent().getBooleanExtra("showMedicSearch", false);
        // While the search row is shown, the viewfinder is pushed down by dp_25 so the two do not
        // overlap.
        if (showMedicSearchView) {
            int offset = getResources().getDimensionPixelSize(R.dimen.dp_25);
            viewfinderView.setTopOffset(offset);
            llMedicSearchContainer.setVisibility(View.VISIBLE);
        } else {
            llMedicSearchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTitle() {
        configureScanUi();
    }

    /**
     * Sets the box tip first, then overrides it by type. For example, 10 or 12 shows the medicine
     * tip and hides help, and 11 shows the box tip and hides secondTitleButton. Any other value
     * keeps the first tip.
     */
    private void configureScanUi() {
        hideButton(titleRightButton);
        setTitle(getString(R.string.scan));
        viewfinderView.setBottomText(getString(R.string.scan_box_bottom_tip));
        if (requestType == 10 || requestType == 12) {
            viewfinderView.setBottomText(getString(R.string.medicine_scan_help_tip));
            helpLayout.setVisibility(View.GONE);
        } else if (requestType == 11) {
            viewfinderView.setBottomText(getString(R.string.scan_medic_box_bottom_tip));
            hideButton(secondTitleButton);
        }
    }

    @Override
    protected void initListener() {
        titleLeftLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes back the count read in initData. Any change made to the stored count while this
        // page was in the background is undone on resume.
        if (ApiUrls.bindByFirstMode || ApiUrls.bindBySecondMode) {
            if (ApiUrls.bindingBox != null) {
                TokenStore.setPlanCount(this, planCount);
            }
        }
        // 布局完成后记录预览画面的高度
        rlCamera.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlCamera.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                previewHeight = surfaceView.getHeight();
            }
        });
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The surface outlives a pause that does not destroy it, so the camera can reopen at once.
        // Otherwise surfaceCreated opens it.
        if (hasSurface) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers are the surface type that older Android versions require for a camera
            // preview.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent or vibrate mode no beep is played.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Decoding is stopped synchronously before the driver closes. Setting the field to null
        // lets openCamera build a fresh handler on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    // 收到关闭事件时结束页面
    @Subscribe
    public void onEventMainThread(CloseEvent event) {
        if (event.shouldClose || event.closeSelf || event.closed || event.close) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Shut down before super.onDestroy, then the camera and player are released.
        inactivityTimer.shutdown();
        super.onDestroy();
        CameraManager.get().release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理解码结果
     *
     * @param result  扫描结果
     * @param barcode 扫描得到的位图
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Each decode resets the inactivity timer and gives beep and vibration feedback.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        switch (requestType) {
            //扫一扫
            case 10:
            case 12:
                handleScanCode(resultString);
                break;
            // 扫药盒，绑定药盒
            case 11:
                if (!TextUtils.isEmpty(resultString)) {
                    // The IMEI is saved before the lookup. The loading dialog shown next is
                    // dismissed on every bind outcome.
                    TokenStore.saveImei(MipcaCaptureActivity.this, resultString);
                    showLoadingDialog();
                    queryBoxByImei(resultString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the box by IMEI. A bonded box gets a toast and the page closes. A V2 box binds by
     * whichever static mode flag is set; with neither set, the page closes. V3 and V4 bind over
     * Bluetooth. Other versions start no bind and the page closes.
     */
    private void queryBoxByImei(String imei) {
        // The scanned text is sent as the "imei" form parameter.
        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        OkHttpManager.post().url(ApiUrls.BOX_INFO_URL).params(map).build().execute(new ResultCallBack(context, SucGetMedicBoxInfoBean.class, false) {
            @Override
            public void onResult(Object data, int requestId) {
                handleBoxInfo((SucGetMedicBoxInfoBean) data, requestId);
            }

            public void handleBoxInfo(SucGetMedicBoxInfoBean boxInfoBean, int requestId) {
                // A box that is already bonded is not bound again, and the page closes after the
                // toast.
                if (boxInfoBean.data.boxApiInfo.getBondStatus().equals("BONDED")) {
                    ToastUtils2.show(MipcaCaptureActivity.this, context.getString(R.string.machine_box_is_binded));
                    hideLoading();
                    ApiUrls.captureActivity.finish();
                } else {
                    MedicBoxBean medicBoxBean = boxInfoBean.data.boxApiInfo;
                    // V2 boxes bind by whichever static mode flag is set, checking the first mode
                    // first. The first mode handles its own UI, and the second posts to uiHandler.
                    if (medicBoxBean.getBoxVer().equals("V2")) {
                        // V2 药盒
                        if (ApiUrls.bindByFirstMode) {
                            bindBoxFirstMode(medicBoxBean);
                        } else if (ApiUrls.bindBySecondMode) {
                            bindBoxSecondMode(medicBoxBean);
                        } else {
                            // Message 1 carries no obj here, so no toast appears and the page just
                            // closes.
                            uiHandler.sendEmptyMessage(1);
                        }
                    } else if (medicBoxBean.getBoxVer().equals("V3") || TextUtils.equals(medicBoxBean.getBoxVer(), "V4")) {
                        // V3、V4 药盒
                        requestBoxBind(medicBoxBean);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            }

            @Override
            public void onErrorMessage(String error_msg) {
                // The error text travels in obj, so case 1 of uiHandler toasts it.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = error_msg;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorCode, String error_msg) {
                // Runs the base failure handling first, then closes the page like onErrorMessage.
                super.onFailure(errorCode, error_msg);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = error_msg;
                uiHandler.sendMessage(msg);
            }
        });
    }

    private void requestBoxBind(MedicBoxBean medicBoxBean) {
        // The Bluetooth bind waits up to 90000 ms, which is 90 s.
        BluetoothSender.getInstance(MipcaCaptureActivity.this).send(medicBoxBean, 90000L, new BluetoothSendCallback<SucGetMedicBoxInfoBean>() {
            @Override
            public void onSuccess(SucGetMedicBoxInfoBean data) {
                LogUtils.log(new Gson().toJson(data));
                // AppPreferences is initialised before the bound flag is set.
                AppPreferences.init(MipcaCaptureActivity.this);
                AppPreferences.setBoxBound(true);
                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String error_msg) {
                LogUtils.log(error_msg);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = error_msg;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 处理扫码返回结果
     *
     * @param resultString 扫码的字符串结果
     */
    private void handleScanCode(String resultString) {
        // An empty result shows a toast, opens the scan guide and closes this page. Any other text
        // is searched.
        if (TextUtils.isEmpty(resultString)) {
            Toast toast = Toast.makeText(MipcaCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT);
            toast.show();
            openActivity(MedicScanGuideActivity.class);
            finish();
        } else {
            searchMedicine(resultString);
        }
    }

    private void bindBoxFirstMode(MedicBoxBean medicBoxBean) {
        // Unlike the second mode, this callback dismisses the dialog, posts the event and closes
        // the page itself, not through uiHandler.
        MedicBoxBindRequest.create(this, medicBoxBean, 0).execute(new BindCallback() {
            @Override
            public void onSuccess(Object data) {
                // 绑定成功
                dismissLoadingDialog();
                EventBus.getDefault().post(new BindSuccessEvent());
                ToastUtils2.show(MipcaCaptureActivity.this, R.string.bind_success);
                ApiUrls.captureActivity.finish();
            }

            @Override
            public void onFailure(String msg) {
                // 绑定失败
                dismissLoadingDialog();
                // A blank message falls back to the generic connection-failure text.
                if (!StringUtils.isBlank(msg)) {
                    ToastUtils2.show(MipcaCaptureActivity.this, msg);
                } else {
                    ToastUtils2.show(MipcaCaptureActivity.this, getString(R.string.machine_connect_fail));
                }
                //关闭页面
                EventBus.getDefault().post(new BindSuccessEvent());
                ApiUrls.captureActivity.finish();
            }
        });
    }

    private void bindBoxSecondMode(MedicBoxBean medicBoxBean) {
        MedicBoxBinder.create(this, medicBoxBean, 0).execute(new BindCallback() {
            @Override
            public void onSuccess(Object data) {
                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(String error_msg) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = error_msg;
                uiHandler.sendMessage(msg);
            }

        });
    }

    /**
     * Either exception shows a toast and returns before a decode handler is created, so no frames
     * are decoded until a later resume opens the camera.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().withPreviewHeight(previewHeight).openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ToastUtils2.show(MipcaCaptureActivity.this, R.string.upload_confirm_camera);
            return;
        } catch (RuntimeException e) {
            ToastUtils2.show(MipcaCaptureActivity.this, R.string.upload_confirm_camera);
            return;
        }
        // The handler is created only if none exists, so reopening the camera keeps the current
        // one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(MipcaCaptureActivity.this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.log(">>>>>>>>>>> width = " + width + " , height = " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera. hasSurface then tells onResume the surface is
        // ready.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume waits for surfaceCreated again instead of opening the camera directly.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while paused or when the camera failed to open.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * 初始化滴声
     */
    private void initBeepSound() {
        // The player is built once, and only when beeping is allowed. It plays the raw beep
        // resource at 0.1 volume on the music stream.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is dropped, so playBeepAndVibrate skips the sound
                // but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds.
     */
    private static final long D_RATION = 200L;

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so the next start plays the beep from its beginning.
            mp.seekTo(0);
        }
    };

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(D_RATION);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back layout finishes the page.
        if (v.getId() == R.id.rl_title_left) {
            finish();
        }
    }

    /**
     * 跳到添加计划页面
     */
    private void jumpToAddPlan() {
        // Opens manual plan entry with the same type and plan list, using a slide-up transition.
        // This page stays open underneath.
        Intent intent = new Intent(MipcaCaptureActivity.this, MedicAddPlanActivity.class);
        intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE", requestType);
        intent.putExtra("MEDIC_LIST_BEAN", (Serializable) medicPlanList);
        startActivity(intent);
        overridePendingTransition(R.anim.up_in, R.anim.up_out);
    }

    /**
     * 搜索药品
     *
     * @param resultString 扫码的字符串结果
     */
    private void searchMedicine(String resultString) {
        Map<String, String> head = new HashMap<>();
        // The search is authorised with the stored token as a Bearer header, and the decoded text
        // goes in the "code" query parameter.
        head.put("Authorization", "Bearer " + TokenStore.getToken(this));
        Map<String, String> params = new HashMap<>();
        params.put("code", resultString);
        GetRequest getRequest = new GetRequest(ApiUrls.SCAN_SEARCH_URL, params, head);
        new RequestCall(getRequest).execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                SucScanSearchBean scanSearchBean = new JsonParser<SucScanSearchBean>().parse(response, SucScanSearchBean.class);
                List<List<KeyWordBean>> medicineSummaries = scanSearchBean.data.getMedicineSummaries();
                if (medicineSummaries != null && !medicineSummaries.isEmpty()) {
                    // Only the first entry of the first summary group is checked against the
                    // insulin name.
                    KeyWordBean kind = medicineSummaries.get(0).get(0);
                    // Insulin is rejected when a bind mode is active, a box is being bound and the
                    // stored plan count is above zero. The name check matches the localized
                    // insulin string by substring. Scanning then resumes.
                    if ((ApiUrls.bindByFirstMode || ApiUrls.bindBySecondMode) && ApiUrls.bindingBox != null && TokenStore.getPlanCount(MipcaCaptureActivity.this) > 0 && kind.getName().contains(getString(R.string.insulin))) {
                        // 扫描到胰岛素时提示不可添加
                        ToastUtils2.show(MipcaCaptureActivity.this, getString(R.string.medicine_invalid_medicine_add_tip));
                        if (captureHandler != null) {
                            captureHandler.restartPreview();
                        }
                    } else {
                        // One flattened kind selects the single-kind dialog and several select the
                        // many-kinds dialog. An empty list sets no dialog type.
                        List medicList = MedicListUtils.toKindList(scanSearchBean.data.getMedicineSummaries());
                        Intent intent = new Intent(MipcaCaptureActivity.this, DialogDisplayActivity.class);
                        if (medicList.size() == 1) {
                            intent.putExtra("MEDIC_DIALOG_TYPE", "MEDIC_DIALOG_SINGLE_KIND");
                            intent.putExtra("MEDIC_KEY_WORD_DATA", (Serializable) medicList.get(0));
                        } else if (medicList.size() > 1) {
                            intent.putExtra("MEDIC_DIALOG_TYPE", "MEDIC_DIALOG_MANY_KINDS");
                            intent.putExtra("MEDIC_KEY_WORD_DATA", (Serializable) medicList);
                        }
                        // 10 opens the results for the other page and 12 for the fill page. Only
                        // types 10 and 12 reach this search.
                        if (requestType == 10) {
                            intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_OTHER_ACTIVITY");
                        } else if (requestType == 12) {
                            intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_FILL_ACTIVITY");
                        }
                        intent.putExtra("MEDIC_LIST_BEAN", (Serializable) medicPlanList);
                        intent.putExtra("search_by", 1);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // With no summaries an error is shown and the preview restarts, so the user
                    // can scan again.
                    showErrorMessage(getString(R.string.medicine_invalid_medicine_code));
                    if (captureHandler != null) {
                        captureHandler.restartPreview();
                    }
                    if (requestType == 10 || requestType == 12) {
                        restartScan();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // After the base handling the preview restarts, so a failed search does not leave
                // the scanner frozen.
                super.onFailure(errorCode, msg);
                if (captureHandler != null) {
                    captureHandler.restartPreview();
                }
                if (requestType == 10 || requestType == 12) {
                    restartScan();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Handled the same way as onFailure: the preview restarts after the base handling.
                super.onError(call, e, id);
                if (captureHandler != null) {
                    captureHandler.restartPreview();
                }
                if (requestType == 10 || requestType == 12) {
                    restartScan();
                }
            }
        });
    }

    private void restartScan() {
    }

    /**
     * 展示超时dialog
     */
    private void showTimeOutDialog() {
        // The dialog is shown only while the activity is not finishing. Its window content is then
        // replaced by the timeout view and styled to the dialog width.
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }
        ScanMedicTimeOutView timeOutView = new ScanMedicTimeOutView(this);
        timeOutView.setListener(new ScanMedicTimeOutView.Listener() {
            @Override
            public void onScanAgain() {
                dialog.dismiss();
                scanTimeout = 40000L;
                restartScan();
            }

            @Override
            public void onInput() {
                dialog.dismiss();
                Intent intent = new Intent(MipcaCaptureActivity.this, MedicAddPlanActivity.class);
                intent.putExtra("SCAN_BOX_OR_MEDIC_TYPE", requestType);
                intent.putExtra("MEDIC_LIST_BEAN", (Serializable) medicPlanList);
                startActivity(intent);
            }
        });
        dialog.getWindow().setContentView(timeOutView.getRootView());
        int width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width);
        DialogUtils.applyStyle(dialog, 0, width, R.drawable.corner_l_r_t_b_half_white_bg);
    }

    /**
     * All three search entries lead to the same manual add-plan page.
     */
    @OnClick({R.id.ll_gb_number_search, R.id.ll_import_medic_search, R.id.ll_medic_name_search})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.ll_gb_number_search || i == R.id.ll_import_medic_search || i == R.id.ll_medic_name_search) {
            jumpToAddPlan();
        }
    }
}
