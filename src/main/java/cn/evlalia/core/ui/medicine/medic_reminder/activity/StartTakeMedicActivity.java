/*
 * Films the user taking a dose with the front camera, uploads the clip and then reports the dose
 * to the server. A tap on the start area toggles recording: startRecording hands the unlocked
 * camera to a MediaRecorder that writes one fixed mp4 file, and a Handler ticks a seconds counter.
 * The next tap stops the recorder, relocks the camera and calls uploadVideo. uploadVideo fetches a
 * signed upload address and PUTs the file on a worker thread. It sorts that address into
 * successFiles or failedFiles, and submitConfirm then posts the dose description. The camera,
 * recorder and timer are shared fields, freed by releaseRecorderAndCamera.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Response;
import okhttp3.MediaType;

import cn.bingoogolapple.qrcode.core.CameraPreview;
import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.DoctorDao;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.MedicTakeEvent;
import cn.evlalia.core.model.bean.MealBean;
import cn.evlalia.core.model.bean.MedicVideoCofirmBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlImageInfo;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlResponseBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.medicine.medic_reminder.adapter.ReminderAdapterHelper;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class StartTakeMedicActivity extends BaseActivity2 {

    private CameraPreview cameraPreview;
    /**
     * Null when openCamera failed; the release, lock and unlock calls check for null before using
     * it.
     */
    private Camera camera;
    /**
     * A new MediaRecorder is assigned only in startRecording and is nulled after a stop or a
     * failed prepare, so onActionClick and startTimer read null as nothing recording.
     */
    private MediaRecorder recorder;
    /**
     * Flipped on each tap of the start area; it is reset to false when the recorder could not
     * start, so the next tap tries to start again.
     */
    private boolean recording;
    /**
     * Every recording uses the same video.mp4 path under external storage.
     */
    private File videoFile;
    private MealBean meal;

    private LinearLayout llMediaTime;
    private TextView tvMediaTime;
    private TextView tvTakeMedicTitle;
    private TextView tvTakeMedicTip;
    private TextView tvTakeMedicAction;
    private LinearLayout llStartTakeMedic;
    private ImageView ibStartTakeMedic;
    private ImageView ivMedicBoxStatus;

    private Handler timerHandler;
    /**
     * Shown on screen and sent as the media time; it runs one ahead of the seconds passed, because
     * the first tick happens at once.
     */
    private int elapsedSeconds;
    /**
     * First entry of the meal's data list; it stays null when that list is empty.
     */
    private PlanBean plan;
    /**
     * These hold signed upload URLs, not local paths; both lists are cleared at the start of each
     * uploadVideo.
     */
    private ArrayList<String> successFiles = new ArrayList<>();
    private ArrayList<String> failedFiles = new ArrayList<>();
    /**
     * Three fixed decimals, e.g. 1.5 formats as "1.500" before StringUtils.stripTrailingZeros.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");

    /**
     * The meal travels as a Serializable extra under MEAL_BEAN, the same key that initData reads
     * back with getSerializableExtra.
     */
    public static void start3(Context context, MealBean meal) {
        Intent intent = new Intent(context, StartTakeMedicActivity.class);
        intent.putExtra("MEAL_BEAN", meal);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        View view = View.inflate(this, R.layout.activity_start_take_medic, null);
        addView(view);

        tvTakeMedicAction = (TextView) findViewById(R.id.tv_take_medic_action);
        llStartTakeMedic = (LinearLayout) findViewById(R.id.ll_start_take_medic);
        tvTakeMedicTitle = (TextView) findViewById(R.id.tv_take_medic_title);
        ivMedicBoxStatus = (ImageView) findViewById(R.id.iv_medic_box_status);
        tvTakeMedicTip = (TextView) findViewById(R.id.tv_take_medic_tip);
        llMediaTime = (LinearLayout) findViewById(R.id.ll_media_time);
        ibStartTakeMedic = (ImageView) findViewById(R.id.ib_start_take_medic);
        tvMediaTime = (TextView) findViewById(R.id.tv_media_time);
        // Opened before the preview is built, so CameraPreview receives the front camera, or null
        // when openCamera failed.
        camera = openCamera();

        cameraPreview = new CameraPreview(this);
        cameraPreview.setCamera(camera);
        FrameLayout llCamera = (FrameLayout) findViewById(R.id.camera_pre_view);
        llCamera.addView(cameraPreview);
    }

    @Override
    protected void initData() {
        // initData is also called again after upload failures, which reads the same extra once
        // more.
        meal = (MealBean) getIntent().getSerializableExtra("MEAL_BEAN");
        if (!meal.getDataList().isEmpty()) plan = meal.getDataList().get(0);
    }

    @Override
    protected void setupContent() {
        hideButton(rightButton);
        setTitleText(getString(R.string.start_take_medic_title));
        // plan is set by initData, so this needs initData to have run. A positive position number
        // means the dose sits in a box compartment, and the picture and tip name that compartment.
        // Zero or less shows the medicine name instead and hides the picture.
        if (plan.getPositionNo() > 0) {
            // Only positions 1 to 6 have a picture; e.g. position 7 keeps the current background
            // but still shows the picture view and the compartment tip.
            switch (plan.getPositionNo()) {
                case 1:
                    ivMedicBoxStatus.setBackgroundResource(R.drawable.start_take_medic_1);
                    break;
                case 2:
                    ivMedicBoxStatus.setBackgroundResource(R.drawable.start_take_medic_2);
                    break;
                case 3:
                    ivMedicBoxStatus.setBackgroundResource(R.drawable.start_take_medic_3);
                    break;
                case 4:
                    ivMedicBoxStatus.setBackgroundResource(R.drawable.start_take_medic_4);
                    break;
                case 5:
                    ivMedicBoxStatus.setBackgroundResource(R.drawable.start_take_medic_5);
                    break;
                case 6:
                    ivMedicBoxStatus.setBackgroundResource(R.drawable.start_take_medic_6);
                    break;
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("请准备好您的药盒,")
                    .append("本次服药").append(plan.getPositionNo()).append("号仓");
            tvTakeMedicTip.setText(buffer.toString());
            ivMedicBoxStatus.setVisibility(View.VISIBLE);
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("请准备好服用药品:").append(" ").append(plan.getMedicineName());
            tvTakeMedicTip.setText(buffer.toString());
            ivMedicBoxStatus.setVisibility(View.GONE);
        }

    }

    @Override
    protected void bindListeners() {
        // Title-bar back stops the timer, frees the recorder and camera, and closes the screen
        // without uploading; the hardware back key is ignored by onBackPressed.
        backButton.setOnClickListener(v -> onStopClick(v));
        llStartTakeMedic.setOnClickListener(v -> onActionClick(v));
    }

    private void onStopClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // Timer callbacks are removed first, so no pending tick runs after the recorder and camera
        // are gone.
        if (timerHandler != null) timerHandler.removeCallbacksAndMessages(null);
        releaseRecorderAndCamera();
        finish();
    }

    /**
     * Each resource is nulled after release, so a repeated call skips whatever is already freed.
     */
    private void releaseRecorderAndCamera() {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void onActionClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // The flag flips first, so true here means this tap should start filming and false means
        // it should stop.
        recording = !recording;
        if (recording) {
            startRecording();
            // startRecording leaves recorder null when prepare or start threw an IOException; the
            // flag is then put back, so the screen stays in its idle state.
            if (recorder != null) showRecordingState();
            else recording = false;
        } else {
            // Stopping happens only when a recorder exists; a tap with nothing recording just
            // leaves the flag false.
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                // startRecording unlocked the camera for the recorder; locking it here returns it
                // to this activity.
                if (camera != null) camera.lock();
                // Stopping the timer freezes elapsedSeconds, which uploadVideo sends as the clip
                // length.
                if (timerHandler != null) timerHandler.removeCallbacksAndMessages(null);
                uploadVideo();
            }
        }
    }

    private void showRecordingState() {
        llMediaTime.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(llMediaTime, View.VISIBLE);
        tvTakeMedicTitle.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvTakeMedicTitle, View.VISIBLE);
        tvTakeMedicAction.setText(getString(R.string.take_medic_action_success));
        tvTakeMedicAction.setTextColor(getResources().getColor(R.color.c_e93434));
        ibStartTakeMedic.setBackground(getResources().getDrawable(R.drawable.stop_take_medic));
        // startTimer runs only when recorder is non-null, which onActionClick has already checked.
        startTimer();
        // Same position rule as setupContent: a compartment dose asks for the box to be in view;
        // otherwise the tip asks for the medicine itself.
        if (plan.getPositionNo() > 0)
            tvTakeMedicTip.setText("请将您的药盒置于镜头内");
        else
            tvTakeMedicTip.setText("请取出药品进行服药");
    }

    /**
     * Every failure is caught and gives null. The id of the front-facing camera is used here and
     * for CamcorderProfile.get, so both name the same camera.
     */
    public static Camera openCamera() {
        Camera cam = null;
        try {
            cam = Camera.open(frontCameraId());
        } catch (Exception e) {
            // doing nothing
        }
        return cam;
    }

    /**
     * Scans ids from 0 upward and returns the first front-facing one, or -1 when none faces front;
     * e.g. a device with a single back camera gives -1.
     */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return -1;
    }

    /**
     * The steps keep MediaRecorder's required order: camera and sources before setProfile, the
     * output file after it, then prepare and start.
     */
    private void startRecording() {
        recorder = new MediaRecorder();// 创建mediarecorder对象
        recorder.reset();
        // The recorder cannot use the camera while this activity holds its lock.
        if (camera != null) camera.unlock();

        String outFilePath = Environment.getExternalStorageDirectory()
                .toString() + "/XZLFile/Media/";//视频、音频的输出路径
        String fileName = "video";
        videoFile = new File(outFilePath + fileName + ".mp4");

        // The directory and file are created ahead of recording; an IOException here is only
        // printed, and recording goes on.
        try {
            if (!videoFile.getParentFile().exists()) {
                videoFile.getParentFile().mkdirs();
            }
            videoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        recorder.setCamera(camera);
        // Tags the output with a 270-degree rotation for playback; the frames themselves are not
        // turned.
        recorder.setOrientationHint(270);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频来源
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 设置视频来源

        // The profile is taken for the same front camera id that openCamera used, at that camera's
        // highest quality level.
        CamcorderProfile mCamcorderProfile = CamcorderProfile
                .get(frontCameraId(),
                        CamcorderProfile.QUALITY_HIGH);
        System.out.println("============mCamcorderProfile============"
                + mCamcorderProfile.videoFrameWidth + "   "
                + mCamcorderProfile.videoFrameHeight);
        recorder.setProfile(mCamcorderProfile);
        // Width and height are set again from the same profile values.
        recorder.setVideoSize(mCamcorderProfile.videoFrameWidth,
                mCamcorderProfile.videoFrameHeight);
        // Sampling is fixed at 44100 Hz after setProfile, replacing the profile's own audio rate.
        recorder.setAudioSamplingRate(44100);

        recorder.setOutputFile(videoFile.getAbsolutePath());// 指定录像文件保存位置
        try {
            // 准备、开始
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            if (camera != null) camera.lock();
        }
    }

    /**
     * The first tick runs at once, so the label reads 1s at the start, 2s one second later, and so
     * on.
     */
    private void startTimer() {
        if (recorder == null) return;
        elapsedSeconds = 0;
        timerHandler = new Handler();
        Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The counter reaches 1800 after 1799 seconds, so the next tick, about 30 minutes
                // in, frees the recorder and camera and closes the screen without uploading.
                if (elapsedSeconds == 1800) {
                    releaseRecorderAndCamera();
                    finish();
                    return;
                }
                elapsedSeconds++;
                StringBuffer buffer = new StringBuffer();
                buffer.append("服药中").append(" ").append(elapsedSeconds).append("s");
                tvMediaTime.setText(buffer.toString());
                // Each tick re-posts itself; removeCallbacksAndMessages(null) on timerHandler is
                // what ends the chain.
                timerHandler.postDelayed(this, 1000);
            }
        };
        timerRunnable.run();
    }

    /**
     * Works in two steps. A JSON request carrying the local path, clip length and today's date
     * returns signed upload info. A worker thread then PUTs the file and hands over to
     * submitConfirm on the main thread.
     */
    private void uploadVideo() {
        showLoadingDialog();
        successFiles.clear();
        failedFiles.clear();
        // Cancels every queued or running call on the shared OkHttp client, not only this
        // screen's, before the new request starts.
        OkHttpManager.getInstance().getOkHttpClient().dispatcher().cancelAll();
        DocumentUploadUrlRequestBean bean = new DocumentUploadUrlRequestBean();
        List<DocumentUploadUrlRequestBean.ImageBean> imageNews = new ArrayList();
        DocumentUploadUrlRequestBean.ImageBean imageNew = new DocumentUploadUrlRequestBean.ImageBean();
        imageNew.setFilename(videoFile.getPath());
        // The clip length comes from elapsedSeconds as it stood when the timer stopped.
        imageNew.setMediatime(DateUtils.formatDuration(elapsedSeconds));
        imageNews.add(imageNew);
        bean.setImageNews(imageNews);
        bean.setLabel(DateUtils.format(new Date(), DateUtils.DATE_PATTERN));
        OkHttpManager.postString().url(ApiUrls.DOCUMENT_UPLOAD_URL).content(new Gson().toJson(bean))
                .mediaType(MediaType.parse("application/json;charset=UTF-8")).build()
                .execute(new CommonStringCallBack(this, false) {

                    @Override
                    public void onResponse(String result, int i) {
                        // Any exception from parsing or from missing fields, such as a null data
                        // or uploadInfo, lands in the catch below. That catch dismisses the
                        // dialog, shows the server error and calls initData.
                        try {
                            DocumentUploadUrlResponseBean.DocumentUploadUrlBean data =
                                    new Gson().fromJson(result, DocumentUploadUrlResponseBean.class).data;
                            final List<DocumentUploadUrlImageInfo> images = data.uploadInfo.images;
                            /***** 上传文件到服务器 *****/
                            Runnable task = new Runnable() {
                                @Override
                                public void run() {
                                    // An empty image list skips the upload, so submitConfirm runs
                                    // with no successes and shows the server error.
                                    if (!images.isEmpty()) {// 有上传
                                        DocumentUploadUrlImageInfo documentImage = images
                                                .get(0);//只取第一个文件
                                        final String localId = documentImage.id;// 本地文件id
                                        final String contentType = documentImage.contentType;// 文件类型
                                        final String filename = documentImage.filename;// 本地文件路径
                                        final String signUrl = documentImage.originSignUrl;// 文件上传地址

                                        final File file;
                                        try {
                                            // The file checked is the path the server returned in
                                            // filename, not videoFile; a missing file ends the
                                            // task with a toast and never reaches submitConfirm.
                                            file = new File(filename);
                                            if (!file.exists()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                        initData();
                                                        ToastUtils2.show(StartTakeMedicActivity.this, "文件不存在或格式错误，请重新上传");
                                                    }
                                                });
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoadingDialog();
                                                    initData();
                                                    ToastUtils2.show(StartTakeMedicActivity.this, "文件不存在或格式错误，请重新上传");
                                                }
                                            });
                                            return;
                                        }
                                        // Wraps the synchronous PUT so it can run on the OkHttp
                                        // dispatcher's executor with a time limit.
                                        Callable<Response> callable = new Callable<Response>() {
                                            @Override
                                            public Response call() {
                                                return upload();
                                            }

                                            public Response upload() {
                                                Response response = uploadFile(MediaType.parse
                                                        (contentType), signUrl, file);
                                                return response;
                                            }
                                        };
                                        List<Callable<Response>> tasks = new ArrayList<Callable<Response>>();
                                        tasks.add(callable);
                                        List<Future<Response>> futures = null;
                                        try {
                                            // invokeAll blocks this worker thread until the upload
                                            // ends or 5 minutes pass; a task still running at that
                                            // point is cancelled, and isCancelled below marks it
                                            // failed.
                                            futures = OkHttpManager.getInstance().getOkHttpClient().dispatcher().executorService().invokeAll
                                                    (tasks, 5L, TimeUnit.MINUTES);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // futures stays null only when the wait was interrupted;
                                        // then neither list changes and submitConfirm reports an
                                        // error.
                                        if (futures != null) {
                                            for (Future<Response> future : futures) {
                                                boolean cancelled = future.isCancelled();
                                                // -1 remains when get throws or the response is
                                                // null, as uploadFile returns after an IOException,
                                                // so such tasks count as failed.
                                                int resultCode = -1;
                                                if (cancelled) {// 任务取消
                                                    synchronized (localId) {
                                                        if (failedFiles.contains(signUrl) ==
                                                                false) {
                                                            failedFiles.add(signUrl);
                                                        }
                                                    }
                                                } else {
                                                    try {
                                                        Response response = future.get();
                                                        resultCode = response.code();// 结果码
                                                        // Only the status code is needed, so the body is
                                                        // closed right after the code is read.
                                                        response.body().close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Only HTTP 200 counts as success; e.g. a 403 or 500
                                                    // from the signed URL goes to failedFiles.
                                                    if (resultCode == 200) {// 上传成功
                                                        synchronized (localId) {
                                                            if (successFiles.contains
                                                                    (signUrl) ==
                                                                    false) {
                                                                successFiles.add(signUrl);
                                                            }
                                                        }
                                                    } else {// 上传失败
                                                        synchronized (localId) {
                                                            if (failedFiles.contains(signUrl) ==
                                                                    false) {
                                                                failedFiles.add(signUrl);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    /***** 上传完成 *****/
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Reached after the upload loop, or directly when
                                            // images was empty; submitConfirm decides the outcome
                                            // from successFiles.
                                            submitConfirm();
                                        }
                                    });
                                }
                            };
                            // The upload runs off the main thread because invokeAll and the
                            // synchronous PUT both block.
                            new Thread(task).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                            ToastUtils2.show(StartTakeMedicActivity.this, R.string
                                    .exception_request_server);
                            initData();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        dismissLoadingDialog();
                        initData();
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    /**
     * The empty body keeps the system back key from closing the screen; the title-bar back button
     * frees the recorder and camera before it closes.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 上传文件
     */
    private Response uploadFile(MediaType mediaType, String url,
                                                File file) {
        // Runs on the calling worker thread and blocks until the PUT ends; it returns null on an
        // IOException, which the caller counts as a failure.
        Response response = null;
        try {
            response = OkHttpManager.put().url(url)
                    .file(file).mediaType(mediaType).build().executeSync();//同步上传
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds a MedicVideoCofirmBean from plan, meal and the first successful URL, then posts it;
     * the dose text takes one of three forms, chosen in the branches below.
     */
    private void submitConfirm() {
        // When no upload succeeded, the loading dialog is dismissed and an error toast is shown.
        if (successFiles.isEmpty()) {
            dismissLoadingDialog();
            ToastUtils2.show(StartTakeMedicActivity.this, getString(R.string.exception_request_server));
        }
        if (!successFiles.isEmpty()) {
            MedicVideoCofirmBean confirmBean = new MedicVideoCofirmBean();
            confirmBean.setMedicineId(plan.getMedicineId());//药品id
            String doseString = "";
            // Insulin form: when the medicine name contains the R.string.insulin text, the dose is
            // the scaled count followed by the medicine_unit_ul unit.
            if (plan.getMedicineName().contains(context.getString(R.string.insulin))) {//胰岛素
                doseString = new StringBuffer().append(StringUtils.formatNumber
                        (plan.getCount()/ApiUrls.DOSE_SCALE)).append(
                        context.getString(R.string.medicine_unit_ul)).toString();
            } else if (plan.getDosage() == 0 && plan.getDosageUnit().equals
                    (context.getString(R.string
                    .medicine_unit_eng_other))) {//无单次服药量，单位是其他，则传服药总量及药品剂型单位
                // No single dose and the 'other' dosage unit: the dose is the scaled count plus
                // the dosage form unit, or medicine_unit_pieces when that unit is null.
                doseString = new StringBuffer().append(StringUtils.formatNumber(plan
                        .getCount()/ApiUrls.DOSE_SCALE))
                        .append(plan.getDosageFormUnit() != null ? plan.getDosageFormUnit() :
                                context.getString(R.string.medicine_unit_pieces)).toString();
            } else {
                // Otherwise the total is scaled dosage times scaled count; e.g. scaled dosage 0.5
                // and scaled count 2 give "1.000" before trailing zeros are stripped. The dosage
                // unit follows unless it is 'other', then the scaled count and form unit in
                // parentheses.
                StringBuffer buffer = new StringBuffer();
                String dose = decimalFormat.format(plan.getDosage()/ApiUrls.DOSE_SCALE * (plan
                        .getCount()/ApiUrls.DOSE_SCALE));
                String unit1 = plan.getDosageUnit().equals(context.getString(R.string
                        .medicine_unit_eng_other)) ? "" :
                        plan.getDosageUnit();
                String dosage = StringUtils.stripTrailingZeros(dose) + unit1;//总共服药量+单位
                String dosageFormUnit = plan.getDosageFormUnit();
                String formUnit = dosageFormUnit != null ? dosageFormUnit :
                        context.getString(R.string.medicine_unit_pieces);
                dosage += "(\ufe0f" + StringUtils.formatNumber(plan.getCount
                        ()/ApiUrls.DOSE_SCALE) + formUnit + ")";//服药片数
                buffer.append(dosage);
                doseString = buffer.toString();
            }
            confirmBean.setMedicineDose(doseString);
            // Position 0 sends the medic_out_of_box text; any other number is sent as the number
            // followed by medic_box_code, e.g. 3 gives "3" plus that text.
            confirmBean.setMedicineLocal(plan.getPositionNo()==0?context.getString(R.string.medic_out_of_box):new StringBuffer().append(plan.getPositionNo()).append(context.getString(R
                    .string.medic_box_code)).toString());
            confirmBean.setMedicineName(plan.getMedicineName());
            // The organization id comes from the first stored doctor and stays unset when none is
            // stored.
            List<DoctorBean> loginDoctors = DoctorDao.queryAll();
            if (!loginDoctors.isEmpty()) {
                confirmBean.setOrganizationId(loginDoctors.get(0).getOrganizationId());//机构id
            }
            confirmBean.setProjectId(plan.getClinicalProjectId());//诊疗项目id
            // The first successful URL is used; with one uploaded file there is at most one.
            confirmBean.setMedicineVideoUrl(StringUtils.toPlainUrl(successFiles.get
                    (0)));//服药视频路径
            // The take time is the meal's reminder time, not the time the video was filmed.
            confirmBean.setMedicineTakeTime(DateUtils.formatTime(meal
                    .getRemindTime()));//服药时间
            OkHttpManager.postObject().body(confirmBean)
                    .url(ApiUrls.MEDIC_VIDEO_CONFIRM_URL).build()
                    .execute(new ResultCallBack<BaseResponseBean>(StartTakeMedicActivity
                            .this, BaseResponseBean.class, false) {

                        @Override
                        public void onSuccess(BaseResponseBean response, int id) {
                            // Subscribers receive the meal with status "1" applied, as event type
                            // 0, before this screen finishes.
                            MedicTakeEvent event = new MedicTakeEvent();
                            event.payload = ReminderAdapterHelper.applyStatus(meal,
                                    "1", true);
                            event.type=0;
                            EventBus.getDefault().post(event);
                            finish();
                        }

                        @Override
                        public void onFailure(String message) {
                            // On a failed confirmation the loading dialog is dismissed here. On
                            // success the activity finishes instead.
                            dismissLoadingDialog();
                            // A server message is shown when present; otherwise the generic
                            // request error is shown.
                            if (!StringUtils.isEmpty(message)) {
                                ToastUtils2.show(StartTakeMedicActivity.this, message);
                            } else {
                                ToastUtils2.show(StartTakeMedicActivity.this, getString(R
                                        .string.exception_request_server));
                            }
                        }
                    });
        }
    }
}
