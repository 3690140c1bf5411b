/*
 * Lets a patient bind to a doctor by scanning a QR code with the camera, by decoding one from a
 * gallery image, or by typing a doctor number on an on-screen keypad. The camera opens in onResume
 * if the preview surface already exists, or otherwise in surfaceCreated, and initCamera then
 * creates a CodeDecoder, exposed through getHandler. onPause quits that decoder and closes the
 * camera, so each resume starts scanning afresh. Every camera or gallery code goes through
 * handleResult, which either binds at once or asks the server what the code means. Typed numbers
 * fetch the doctor's record and then either show a confirmation dialog or bind directly; a
 * successful bind posts an OrderStatusEvent, rewrites the local doctor and assistant records and
 * closes the screen.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.AssistantDao;
import cn.evlalia.core.database.sqlite.dao.DoctorDao;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.HomeScanBean;
import cn.evlalia.core.model.bean.success.SucDoctorInfoResponseBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.UserVerificationCodeView;
import cn.evlalia.core.ui.common.views.VirtualKeyBoardView;
import cn.evlalia.core.ui.common.zxing.camera.CameraManager;
import cn.evlalia.core.ui.common.zxing.decoding.CodeDecoder;
import cn.evlalia.core.ui.common.zxing.decoding.InactivityTimer;
import cn.evlalia.core.ui.common.zxing.view.ViewfinderView;
import cn.evlalia.core.ui.home.dialog.BindDoctorDialog;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.DialogDisplayActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;
import me.devilsen.czxing.util.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own SurfaceHolder callback and as the click listener for both title views.
 */
public class ScanBindDoctorActivity extends BaseActivity2 implements SurfaceHolder.Callback, View.OnClickListener {

    private UserVerificationCodeView codeInputView;
    /**
     * Key labels from the virtual keyboard, indexed by grid position; the "name" entry of each map
     * is the character that key appends.
     */
    private ArrayList<Map<String, String>> valueList;
    /**
     * Height of the camera container in pixels, read once after the first layout pass and passed
     * to CameraManager as the preview height; it stays 0 until that pass has run.
     */
    private int surfaceHeight;
    private EditText doctorIdEdit;
    private RelativeLayout cameraContainer;
    private VirtualKeyBoardView keyboardView;
    private TextView tipView;

    private CodeDecoder codeDecoder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera at once or wait for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Both flags are set again on every resume: playBeep is false unless the ringer is in normal
     * mode, and playVibrate is always true.
     */
    private boolean playBeep;
    private boolean playVibrate;
    /**
     * Told of activity on each decode and shut down in onDestroy.
     */
    private InactivityTimer captureHandler;
    /**
     * Both are reset to null on every resume before being handed to a new CodeDecoder.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private ViewfinderView viewfinderView;
    private MediaPlayer mediaPlayer;

    /**
     * Code text from the latest handleResult call, either the raw decode or the qrcode parameter
     * of a link.
     */
    private String resultText;
    /**
     * Holds the most recently shown bind confirmation dialog.
     */
    private BindDoctorDialog bindDoctorDialog;

    /**
     * Launches this screen from any context; no extras are needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ScanBindDoctorActivity.class));
    }

    private SurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with the unregister call in onDestroy; until then,
        // CloseEvent and OrderStatusEvent both close the screen.
        EventBus.getDefault().register(this);

        CameraManager.init(getApplication());

        hasSurface = false;
        captureHandler = new InactivityTimer(this);
        // Publishes this instance in a static field; onDestroy clears it only while it still
        // points here.
        ApiUrls.scanActivity = ScanBindDoctorActivity.this;
    }


    @Override
    protected void initViews() {
        // The layout is added through the base class's addView, and every findViewById below
        // depends on that having run first.
        addView(View.inflate(this, R.layout.activity_scan_bind_doctor, null));

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        codeInputView = findViewById(R.id.et_code);

        keyboardView = findViewById(R.id.vk_view);
        tipView = findViewById(R.id.tv_input_tip);
        doctorIdEdit = findViewById(R.id.et_doctor_id_code);
        cameraContainer = findViewById(R.id.rl_camera);
    }

    @Override
    protected void initData() {
        // Captured once; onKeyPressed indexes into it by grid position, so the list order must
        // match the grid.
        valueList = keyboardView.getValueList();
    }

    @Override
    protected void initListeners() {
        setupTitle();

        cameraContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener inside its first callback records the height only once,
                // after the container has been measured.
                cameraContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                surfaceHeight = cameraContainer.getHeight();
                LogUtils.log(">>>>>>>>>>>>> mSurfaceViewHeight = " + surfaceHeight);
            }
        });
    }

    protected void setupTitle() {
        // Hides the left button and labels the right title with the album string; onClick handles
        // both title views.
        hideButton(leftButton);
        setTitle(getString(R.string.user_bind_doctor_title));
        viewfinderView.setBottomText(getString(R.string.user_bind_doctor_bottom_tip));
        rightTitleText.setText(getString(R.string.user_photo_album));
    }

    @Override
    protected void bindListeners() {
        leftTitleView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);

        codeInputView.setOnCodeFinishListener(new UserVerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(String code) {
                // 以9开头的编号把首位换成1后按本机构医生处理
                if (code.startsWith("9")) {
                    // Because the code starts with 9, replaceFirst changes exactly the leading
                    // digit, so 9123 becomes 1123; this path passes isUserQRCode true, which binds
                    // without the dialog once the organization check passes.
                    code = code.replaceFirst("9", "1");
                    requestDoctorInfo(code, true);
                } else {
                    // Any other complete code is looked up and, if its status allows, confirmed
                    // through BindDoctorDialog.
                    queryDoctor(code);
                }
            }
        });

        // Click and long click on a key both go through onKeyPressed; returning true from the
        // long-click handler consumes the event, so the key is not handled a second time as a
        // click.
        GridView gridView = keyboardView.getGridView();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                onKeyPressed(position);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                onKeyPressed(position);
                return true;
            }
        });
    }

    /**
     * 键盘按键事件的处理
     */
    private void onKeyPressed(int number) {
        // Grid positions 0 to 8 and 10 append a character, 9 is the decimal point key and 11
        // deletes; any other position does nothing. doctorIdEdit holds the whole typed string and
        // codeInputView mirrors it with one cell per character.
        if (number < 11 && number != 9) {
            // 点击的是数字、X、0
            codeInputView.setCharAt(valueList.get(number).get("name"), doctorIdEdit.getText().length());
            // The cell written just above is the text length before this append: with "12" typed,
            // the new key lands in cell 2 and the text becomes three characters long.
            String preStr = doctorIdEdit.getText().toString().trim() + valueList.get(number).get("name");
            doctorIdEdit.setText(preStr);
            Editable ea = doctorIdEdit.getText();
            doctorIdEdit.setSelection(ea.length());
        } else {
            // 点击的是0到9和x以外的其他按钮
            if (number == 9) { // 第10个按键，其编号是9
                // 只能有一个小数点
                String pre = doctorIdEdit.getText().toString().trim();
                if (!pre.contains(".")) {// 如果value里已经存在.了，则不进行下面的操作
                    // On this path only the text field gets the point; codeInputView is not
                    // updated.
                    String preString = pre + valueList.get(number).get("name");
                    doctorIdEdit.setText(preString);

                    Editable ea = doctorIdEdit.getText();
                    doctorIdEdit.setSelection(ea.length());
                }
            }
            if (number == 11) { // 点击的是删除键
                String pre = doctorIdEdit.getText().toString().trim();
                // Deleting from an empty field is ignored; otherwise the last character and the
                // last code cell are both removed, keeping the two views in step.
                if (pre.length() > 0) {
                    String preString = pre.substring(0, pre.length() - 1);
                    doctorIdEdit.setText(preString);
                    Editable ea = doctorIdEdit.getText();
                    doctorIdEdit.setSelection(ea.length());
                    codeInputView.deleteLast();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface survived the pause, the camera reopens here; otherwise surfaceCreated
        // opens it once the surface exists.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off, and initBeepSound then builds no
        // player.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        initBeepSound();
        playVibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quitting and nulling the decoder makes initCamera create a fresh one on the next resume;
        // network callbacks that arrive in the meantime check for null before restarting the scan.
        if (codeDecoder != null) {
            codeDecoder.quit();
            codeDecoder = null;
        }

        CameraManager.get().closeDriver();
    }

    @Subscribe
    public void onEventMainThread(CloseEvent event) {
        // Any CloseEvent closes this screen.
        finish();
    }

    @Subscribe
    public void onEventMainThread(OrderStatusEvent event) {
        // Any OrderStatusEvent closes this screen, including the one it posts itself after a
        // successful bind.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer is stopped before the base teardown; the camera and beep player are
        // released after it.
        captureHandler.shutdown();
        super.onDestroy();

        CameraManager.get().release();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The static reference is cleared only if it still points here, so a newer instance that
        // has replaced it keeps its entry.
        if (ApiUrls.scanActivity == this) {
            ApiUrls.scanActivity = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inactivity timer and gives beep and vibration feedback, then passes the
        // decoded text on; the bitmap is not used.
        captureHandler.onActivity();
        playBeepAndVibrate();
        handleResult(result.getText());
    }

    private void handleResult(String result) {
        // An empty result, such as a gallery image with no readable code, shows a toast and closes
        // the screen.
        if (TextUtils.isEmpty(result)) {
            showToast("Scan failed!");
            finish();
        } else {
            if (result.startsWith("http://") || result.startsWith("https://")) {
                // Every '#' in a link is removed before parsing, so a query written after a
                // fragment marker is read as the query; if there is no qrcode parameter,
                // resultText stays empty and nothing further happens.
                Uri uri = Uri.parse(result.replace("#", ""));
                resultText = uri.getQueryParameter("qrcode");
            } else {
                resultText = result;
            }
            if (!TextUtils.isEmpty(resultText)) {
                // A code with at least three dash-separated parts whose third part equals the
                // fixed organization id binds at once, using the second part as the doctor id; for
                // example a-b-57MYOl binds doctor b. Any other code is sent to the server to be
                // interpreted.
                String[] strings = resultText.split("-");
                if (strings.length > 2 && TextUtils.equals(strings[2], "57MYOl")) {
                    bindDoctorById(strings[1]);
                } else {
                    requestScanResult(resultText);
                }
            }
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera fails to open, a toast says so, no decoder is created and scanning stays
        // idle.
        try {
            // The chained call applies the preview height measured after layout, then opens the
            // camera on this surface.
            CameraManager.get().setPreviewHeight(surfaceHeight).openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ToastUtils2.show(this, R.string.upload_confirm_camera);
            return;
        } catch (RuntimeException e) {
            ToastUtils2.show(this, R.string.upload_confirm_camera);
            return;
        }
        // A decoder is created only when none exists; onPause nulls it, so each resume gets a new
        // one.
        if (codeDecoder == null) {
            codeDecoder = new CodeDecoder(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.log("++++++++++++++ width = " + width + " , height = " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag stops the camera from being opened twice if the callback fires again before
        // surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is closed in onPause, not here.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        // Returned as a Handler; it is null while paused or after the camera failed to open.
        return codeDecoder;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    private void initBeepSound() {
        // The player is built at most once and kept until onDestroy; on an IOException it is
        // dropped, so playBeepAndVibrate skips the sound until a later resume tries again.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has taken it, before prepare; the
                // volume is fixed at a tenth on both channels.
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepAndVibrate() {
        // Both checks read flags set in onResume; the vibration lasts 200 ms.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (playVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_title_right: {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                // Request code 2 is the one onActivityResult matches in order to decode the picked
                // image.
                startActivityForResult(intent, 2);
                break;
            }
        }
    }

    private void requestScanResult(String qrCode) {
        final Map<String, String> params = new HashMap<>();
        // The raw code is posted as qrData, and the type in the response decides the outcome.
        params.put("qrData", qrCode);
        String url = ApiUrls.SCAN_QR_CODE;
        OkHttpManager.postString()
                .params(params)
                .url(url)
                .buildRequest()
                .execute(
                        new CommonStringCallBack(ScanBindDoctorActivity.this) {
                            @Override
                            public void onSuccess(String response, int transportId) {
                                HomeScanBean homeScan = new JsonParser<HomeScanBean>().parse(response, HomeScanBean.class);
                                final HomeScanBean.ScanDataBean result = homeScan.data;
                                // With no data or content, or with a type not listed below,
                                // nothing happens and the decoder is not restarted.
                                if (result != null && result.getContent() != null) {
                                    switch (result.getType()) {
                                        case "BIND_DOCTOR":
                                            DoctorInfoBean doctorInfo = result.getContent().getDoctorInfo();
                                            if (doctorInfo != null) {
                                                // Already bound, consultation doctor and other
                                                // department each show their message and resume
                                                // scanning; any other bind status opens the
                                                // confirmation screen with the code and doctor info,
                                                // then closes this one.
                                                if ("SAME_DOCTOR".equals(result.getContent().getBindStatus())) {
                                                    showMessage(getString(R.string.bind_doctor_already));
                                                    if (codeDecoder != null) {
                                                        codeDecoder.restartScan();
                                                    }
                                                } else if ("CONSULTATION_DOCTOR".equals(result.getContent().getBindStatus())) {
                                                    showMessage(getString(R.string.bind_doctor_is_consultation_doctor));
                                                    if (codeDecoder != null) {
                                                        codeDecoder.restartScan();
                                                    }
                                                } else if ("OTHER_DEPARTMENT".equals(result.getContent().getBindStatus())) {
                                                    showMessage(getString(R.string.bind_doctor_diff_department));
                                                    if (codeDecoder != null) {
                                                        codeDecoder.restartScan();
                                                    }
                                                } else {
                                                    Intent intent = new Intent(ScanBindDoctorActivity.this, DialogDisplayActivity.class);
                                                    intent.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "HOME_SCAN_BIND_DOCTOR");
                                                    intent.putExtra("SCAN_DOCTOR_RESULT", qrCode);
                                                    intent.putExtra("DOCTOR_INFO_DATA", doctorInfo);
                                                    startActivity(intent);
                                                    ScanBindDoctorActivity.this.finish();
                                                }
                                            } else {
                                                // Missing doctor info resumes scanning without a
                                                // message.
                                                if (codeDecoder != null) {
                                                    codeDecoder.restartScan();
                                                }
                                            }
                                            break;
                                        case "SCAN_MEDICINE":
                                        case "BIND_BOX":
                                            // Medicine and box codes are rejected with the invalid
                                            // doctor code message.
                                            showMessage(getString(R.string.medicine_invalid_doctor_code));
                                            if (codeDecoder != null) {
                                                codeDecoder.restartScan();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                super.onError(errorCode, error);
                                // Scanning resumes after the base class has handled the error;
                                // codeDecoder may be null if the screen paused while the request
                                // was in flight.
                                if (codeDecoder != null) {
                                    codeDecoder.restartScan();
                                }
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from the album request goes on; a cancelled pick leaves the
        // camera scan running.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Uri originalUri = data.getData();
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // Runs off the main thread: it resolves the picked item to a file path through
                    // the DATA column, decodes the bitmap and reads a code from it. A null cursor,
                    // an empty cursor or no code yields an empty string, which handleResult treats
                    // as a failed scan.
                    String[] proj = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(ImageCompressUtils.toContentUri(ScanBindDoctorActivity.this, originalUri), null, null, null, null);
                    if (cursor == null) {
                        return "";
                    }
                    String imagePath;
                    try {
                        if (!cursor.moveToFirst()) {
                            return "";
                        }
                        imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    } finally {
                        cursor.close();
                    }
                    Bitmap bitmap = BitmapUtil.getDecodeAbleBitmap(imagePath);

                    CodeResult result = BarcodeReader.getInstance().read(bitmap);
                    if (result != null) {
                        return result.getText();
                    } else {
                        return "";
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    // onPostExecute runs on the main thread, so handleResult can touch views and
                    // start requests.
                    onResult(result);
                }

                protected void onResult(String result) {
                    super.onPostExecute(result);
                    handleResult(result);
                }
            }.execute();
        }
    }

    private void queryDoctor(String code) {
        // Typed codes without the 9 prefix take the dialog path, with isUserQRCode false.
        requestDoctorInfo(code, false);
    }

    private void requestDoctorInfo(String doctorId, boolean isUserQRCode) {
        // Fetches the doctor record by id; isUserQRCode chooses between binding directly after an
        // organization check and asking the user to confirm first.
        OkHttpManager.get().url(ApiUrls.DOCTOR_INFO)
                .addParam("id", doctorId)
                .build().execute(new ResultCallBack(this, SucDoctorInfoResponseBean.class, false) {

            @Override
            public void onSuccess(Object bean, int id) {
                handleDoctorInfo((SucDoctorInfoResponseBean) bean, id);
            }
            @Override
            public void onError(String errorMsg) {
                ToastUtils2.show(ScanBindDoctorActivity.this, errorMsg);
            }

            public void handleDoctorInfo(SucDoctorInfoResponseBean doctorInfoResponseBean, int id) {
                // An unsuccessful response does nothing. INVALID shows the invalid id tip, and
                // PENDING, TO_REVIEW and FAILURE show toasts telling the user to try again later;
                // NORMAL, any other status and an empty status all continue to the bind step.
                if (doctorInfoResponseBean.isSuccess()) {
                    String doctorStatus = doctorInfoResponseBean.data.getStatus();
                    if (!TextUtils.isEmpty(doctorStatus)) {
                        switch (doctorStatus) {
                            case "INVALID":
                                ToastUtils2.show(ScanBindDoctorActivity.this, ScanBindDoctorActivity.this.getResources().getString(R.string.input_doctor_id_error_tip));
                                break;
                            case "PENDING":
                                ToastUtils2.show(ScanBindDoctorActivity.this, "该医生正在注册，请稍后再尝试添加");
                                break;
                            case "TO_REVIEW":
                                ToastUtils2.show(ScanBindDoctorActivity.this, "该医生正在被审核，请稍后再尝试添加");
                                break;
                            case "FAILURE":
                                ToastUtils2.show(ScanBindDoctorActivity.this, "该医生审核失败，请稍后再尝试添加");
                                break;
                            case "NORMAL":
                            default:
                                if(isUserQRCode){
                                    checkOrganization(doctorInfoResponseBean);
                                }else {
                                    showBindDialog(doctorInfoResponseBean);
                                }
                                break;
                        }
                    } else {
                        if(isUserQRCode){
                            checkOrganization(doctorInfoResponseBean);
                        }else {
                            showBindDialog(doctorInfoResponseBean);
                        }
                    }
                }
            }
        });
    }

    private void showBindDialog(SucDoctorInfoResponseBean doctorInfo) {
        bindDoctorDialog = new BindDoctorDialog(ScanBindDoctorActivity.this, doctorInfo);
        bindDoctorDialog.show();
    }

    private void checkOrganization(SucDoctorInfoResponseBean doctorInfoResponseBean) {
        // The bind goes ahead only if some organization in the doctor's list has the fixed
        // organization id; a null or empty list, or no match, shows a doctor-not-found toast.
        List<SucDoctorInfoResponseBean.DataBean.OrganizationListBean> organizationList = doctorInfoResponseBean.data.getOrganizationList();
        if (organizationList != null && organizationList.size() != 0) {
            boolean isDoctorOrgExits = false;
            for (SucDoctorInfoResponseBean.DataBean.OrganizationListBean organizationListBean : organizationList) {
                if (TextUtils.equals(organizationListBean.getId(), "57MYOl")) {
                    isDoctorOrgExits = true;
                    break;
                }
            }
            if (!isDoctorOrgExits) {
                ToastUtils2.show(ScanBindDoctorActivity.this, "医生不存在");
            } else {
                bindDoctor(doctorInfoResponseBean.data);
            }
        } else {
            ToastUtils2.show(ScanBindDoctorActivity.this, "医生不存在");
        }
    }

    public void bindDoctor(SucDoctorInfoResponseBean.DataBean doctor) {
        // Sends the doctor id together with fixed ids for the doctor organization, the assistant
        // and the assistant organization.
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", doctor.getId());
        params.put("doctorOrgId", "57MYOl");
        params.put("assistantId", "8KKEy8");
        params.put("assistantOrgId", "57MYOl");
        OkHttpManager.postJson().params(params).url(ApiUrls.BIND_DOCTOR).build().execute(new ResultCallBack(context, BaseResponseBean.class) {
            @Override
            public void onSuccess(Object bean, int transportId) {
                handleBindResult((BaseResponseBean) bean, transportId);
            }

            @Override
            public void onError(String errorMsg) {
                // Shows the server's message, or a generic bind failure string when that message
                // is empty.
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils2.show(mContext, errorMsg);
                } else {
                    ToastUtils2.show(mContext, R.string.bind_doctor_fail);
                }
            }

            public void handleBindResult(BaseResponseBean response, int transportId) {
                // Nothing happens on an unsuccessful response.
                if (response.isSuccess()) {
                    ToastUtils2.show(mContext, R.string.bind_doctor_success);
                    OrderStatusEvent event = new OrderStatusEvent();
                    event.refresh = false;
                    event.bound = true;
                    event.type = 2;
                    // This event also reaches the screen's own OrderStatusEvent subscriber, which
                    // calls finish(); finish() only schedules the close, so the local updates
                    // below still run.
                    EventBus.getDefault().post(event);
                // Stores the new doctor id for the current user and in TokenStore, then calls
                // clear() on both DAOs before inserting one doctor row and one assistant row, so
                // the local records describe only this binding.
                UserDao.updateDoctorId(TokenStore.getUserId(mContext), doctor.getId());

                TokenStore.saveDoctorId(mContext, doctor.getId());
                DoctorDao.clear();
                AssistantDao.clear();
                DoctorBean doctorBean = new DoctorBean();

                doctorBean.setDoctorId(doctor.getId());
                doctorBean.setOrganizationId("57MYOl");
                doctorBean.setName(doctor.getName());
                doctorBean.setOrganizationName(doctor.getHospitalName());
                doctorBean.setAvatar(doctor.getAvatar());
                DoctorDao.insert(doctorBean);
                AssistantBean assistantBean = new AssistantBean();
                assistantBean.setAssistantId("8KKEy8");
                assistantBean.setOrganizationId("57MYOl");
                AssistantDao.insert(assistantBean);
                DialogUtils.notifyDoctorBound(mContext);
                finish();
                }
            }
        });
    }

    /**
     * Sends the same request and handles success the same way as bindDoctor, for a doctor id taken
     * straight from a scanned code; because no record was fetched, the stored doctor row gets only
     * the id and organization, with no name, hospital or avatar.
     */
    public void bindDoctorById(String doctorId) {
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("doctorOrgId", "57MYOl");
        params.put("assistantId", "8KKEy8");
        params.put("assistantOrgId", "57MYOl");
        OkHttpManager.postJson().params(params).url(ApiUrls.BIND_DOCTOR).build().execute(new ResultCallBack(context, BaseResponseBean.class) {
            @Override
            public void onSuccess(Object bean, int transportId) {
                handleBindResult((BaseResponseBean) bean, transportId);
            }

            @Override
            public void onError(String errorMsg) {
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils2.show(mContext, errorMsg);
                } else {
                    ToastUtils2.show(mContext, R.string.bind_doctor_fail);
                }
            }

            public void handleBindResult(BaseResponseBean response, int transportId) {
                // Nothing happens on an unsuccessful response; on success the posted event also
                // triggers this screen's own finish subscriber.
                if (response.isSuccess()) {
                    ToastUtils2.show(mContext, R.string.bind_doctor_success);
                    OrderStatusEvent event = new OrderStatusEvent();
                    event.refresh = false;
                    event.bound = true;
                    event.type = 2;
                    EventBus.getDefault().post(event);
                UserDao.updateDoctorId(TokenStore.getUserId(mContext), doctorId);

                TokenStore.saveDoctorId(mContext, doctorId);
                DoctorDao.clear();
                AssistantDao.clear();
                DoctorBean doctorBean = new DoctorBean();

                doctorBean.setDoctorId(doctorId);
                doctorBean.setOrganizationId("57MYOl");
                DoctorDao.insert(doctorBean);
                AssistantBean assistantBean = new AssistantBean();
                assistantBean.setAssistantId("8KKEy8");
                assistantBean.setOrganizationId("57MYOl");
                AssistantDao.insert(assistantBean);
                DialogUtils.notifyDoctorBound(mContext);
                finish();
                }
            }
        });
    }
}
