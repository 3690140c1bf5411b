/*
 * Finishes real-name verification once a face liveness capture succeeds. The captured base64
 * images are saved to files, and a request returns signed upload URLs for them. A background
 * thread then PUTs each original and a 200x200 compressed copy in parallel, and records each image
 * as succeeded or failed. Back on the UI thread, submitFaceRecognition sends the uploaded URLs
 * with the ID card URL. checkFaceResult then polls the result endpoint every 10 seconds, five
 * times at most. On a pass, the real-name request from the launching intent is marked certified
 * and sent with PUT; on success the earlier verification screens are closed and the local user
 * record is updated.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Response;
import okhttp3.MediaType;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.model.bean.LiveFaceReCogBean;
import cn.evlalia.core.model.bean.OcrFaceResult;
import cn.evlalia.core.model.bean.RealNameRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlImageInfo;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlResponseBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucOcrFaceResult;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.utils.activity.ActivityStack;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.file.Base64FileUtils;
import cn.evlalia.core.utils.file.FileUtils;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastHelper;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Extends the liveness capture screen, whose completion callback drives the rest of the flow; the
 * launching intent must carry the request under "REAL_NAME_REQUEST_BEAN".
 */
public class UserFaceValidationActivity extends FaceLivenessActivity {

    /**
     * dismissDialog tolerates this being null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Read from the intent only when liveness completes with OK; submitFaceRecognition and
     * checkFaceResult dereference it, so they rely on that step having run first.
     */
    private RealNameRequestBean realNameRequest;
    /**
     * Images whose original and thumbnail uploads both returned 200; only this list is read when
     * submitting and polling.
     */
    private ArrayList<DocumentUploadUrlImageInfo> successImages = new ArrayList<>();
    /**
     * An image is added here as soon as either of its two uploads fails, and the contains checks
     * then keep it out of successImages for good.
     */
    private ArrayList<DocumentUploadUrlImageInfo> failedImages = new ArrayList<>();
    /**
     * Incremented at the start of every checkFaceResult call, including the first, so the result
     * endpoint is queried at most five times: calls 1 to 4 may schedule another poll, and call 5
     * gives up.
     */
    private int retryCount = 0;
    /**
     * Created without an explicit looper, so it binds to the thread that builds the activity;
     * message 0 reruns checkFaceResult there after the posted delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                checkFaceResult();
        }
    };
    /**
     * Built in submitFaceRecognition and later stored in the real-name request, so certification
     * carries the same URL list that was sent for recognition.
     */
    private ArrayList<String> photoUrls;

    /**
     * The bean is read back with getParcelableExtra, so it must be Parcelable.
     */
    public static void start(Context context, RealNameRequestBean realNameRequestBean) {
        Intent intent = new Intent(context, UserFaceValidationActivity.class);
        intent.putExtra("REAL_NAME_REQUEST_BEAN", realNameRequestBean);
        context.startActivity(intent);
    }

    @Override
    public void onLiveNessCompletion(final FaceStatusEnum status, String message, final TreeMap<String, String> base64ImageMap) {
        // The base handling runs first; uploads only start when the status is OK and the inherited
        // mIsCompletion flag is set.
        super.onLiveNessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // 成功
            realNameRequest = getIntent().getParcelableExtra("REAL_NAME_REQUEST_BEAN");
            // The returned paths become the filenames in the upload-URL request and are later
            // resolved again through FileUtils.getFile and ImageCompressUtils.compress.
            List<String> photoPaths = Base64FileUtils.saveImages(base64ImageMap);
            uploadImages(photoPaths);
        } else {
            // 失败
            if (status == FaceStatusEnum.Error_DetectTimeout ||
                    status == FaceStatusEnum.Error_LivenessTimeout ||
                    status == FaceStatusEnum.Error_Timeout) {
                // Only the three timeout statuses give feedback; any other failure status ends
                // here silently.
                Log.e("活体检测", "采集超时");
                ToastHelper.show(this, "采集超时");
            }
        }
    }

    // 上传图片
    private void uploadImages(List<String> photos) {

        // Cancels every queued or running call on the shared client before the upload begins, not
        // only calls made by this screen.
        OkHttpManager.getInstance().getOkHttpClient().dispatcher().cancelAll();
        // 获取图片上传凭证
        DocumentUploadUrlRequestBean documentUploadUrlRequest = new DocumentUploadUrlRequestBean();
        List<DocumentUploadUrlRequestBean.ImageBean> images = new ArrayList<>();
        for (String photo : photos) {
            DocumentUploadUrlRequestBean.ImageBean image = new DocumentUploadUrlRequestBean.ImageBean();
            image.setFilename(photo);
            images.add(image);
        }
        documentUploadUrlRequest.setImageNews(images);
        // The label is the current date in DateUtils.LABEL_FORMAT.
        documentUploadUrlRequest.setLabel(DateUtils.format(new Date(), DateUtils.LABEL_FORMAT));
        OkHttpManager.postString()
                .url(ApiUrls.UPLOAD_URL)
                .content(new Gson().toJson(documentUploadUrlRequest))
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build()
                .execute(new CommonStringCallBack(this) {
                    @Override
                    public void onResponse(final String response, int id) {
                        // A parse error or a null nested field such as data or uploadInfo falls to
                        // the catch below, which shows a server error and still calls
                        // submitFaceRecognition.
                        try {
                            final DocumentUploadUrlResponseBean result = new Gson().fromJson(response, DocumentUploadUrlResponseBean.class);
                            final List<DocumentUploadUrlImageInfo> images = result.data.uploadInfo.images;
                            // The uploads block while waiting on futures, so they run on a new
                            // thread and hand control back through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Images are handled one after another; only the two uploads
                                    // of a single image run at the same time.
                                    for (final DocumentUploadUrlImageInfo image : images) {
                                        final String id = image.id;
                                        final String contentType = image.contentType;
                                        String filename = image.filename;
                                        final String originSignUrl = image.originSignUrl;
                                        final String thumbSignUrl = image.thumbSignUrl;
                                        File file0;
                                        File file1;
                                        try {
                                            file0 = FileUtils.getFile(UserFaceValidationActivity.this, filename);
                                            file1 = ImageCompressUtils.compress(filename, 200, 200);
                                            // If either file is missing, the whole loop returns
                                            // and later images are never uploaded; that return
                                            // also skips the final runOnUiThread, which is why
                                            // submitFaceRecognition is scheduled here with
                                            // whatever has succeeded so far.
                                            if (!file0.exists() || !file1.exists()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        submitFaceRecognition();
                                                        ToastHelper.show(context, "文件不存在或格式错误，请重新上传");
                                                    }
                                                });
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitFaceRecognition();
                                                    ToastHelper.show(context, "文件不存在或格式错误，请重新上传");
                                                }
                                            });
                                            return;
                                        }
                                        // Uploads the full-size file to originSignUrl; the next
                                        // callable sends the compressed file to thumbSignUrl, and
                                        // both use the content type the server returned.
                                        Callable<Response> callable0 = new Callable() {
                                            @Override
                                            public Object call() {
                                                return upload();
                                            }

                                            public Response upload() {
                                                return uploadFile(MediaType.parse(contentType), originSignUrl, file0);
                                            }
                                        };
                                        Callable<Response> callable1 = new Callable() {
                                            @Override
                                            public Object call() {
                                                return upload();
                                            }

                                            public Response upload() {
                                                return uploadFile(MediaType.parse(contentType), thumbSignUrl, file1);
                                            }
                                        };
                                        List<Callable<Response>> callables = new ArrayList<>();
                                        callables.add(callable0);
                                        callables.add(callable1);
                                        List<Future<Response>> futures = null;
                                        try {
                                            // invokeAll blocks until both uploads finish or five
                                            // minutes pass, and cancels any still running at the
                                            // timeout. If it is interrupted, futures stays null
                                            // and the image goes into neither list.
                                            futures = OkHttpManager.getInstance().getOkHttpClient().dispatcher().executorService().invokeAll(callables, 5, TimeUnit.MINUTES);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (futures != null) {
                                            for (Future<Response> future : futures) {
                                                // A timed-out upload counts as a failure for the
                                                // whole image.
                                                if (future.isCancelled()) {
                                                    synchronized (id) {
                                                        successImages.remove(image);
                                                        if (!failedImages.contains(image)) {
                                                            failedImages.add(image);
                                                        }
                                                    }
                                                    continue;
                                                }
                                                // Stays -1 when get throws or when uploadFile
                                                // returned null (the code() call then throws), so
                                                // both cases count as failures; closing the response
                                                // releases its connection.
                                                int responseCode = -1;
                                                try {
                                                    Response response = future.get();
                                                    responseCode = response.code();
                                                    response.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Trace: the original returns 200 and the thumbnail
                                                // 403, so the image is added to successImages and
                                                // then moved to failedImages. If the thumbnail fails
                                                // first, the failedImages check stops the later 200
                                                // from adding it back.
                                                if (responseCode == 200) {
                                                    synchronized (id) {
                                                        if (!successImages.contains(image) && !failedImages.contains(image)) {
                                                            successImages.add(image);
                                                        }
                                                    }
                                                } else {
                                                    synchronized (id) {
                                                        successImages.remove(image);
                                                        if (!failedImages.contains(image)) {
                                                            failedImages.add(image);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Runs only when the loop finished without an early return,
                                    // and submits the images that succeeded.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitFaceRecognition();
                                        }
                                    });
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.show(context, R.string.exception_request_server);
                            submitFaceRecognition();
                        }
                    }

                    @Override
                    public void onError(int request, String error) {
                        super.onError(request, error);
                        // An error on the upload-URL request still calls submitFaceRecognition,
                        // which does nothing while successImages is empty.
                        submitFaceRecognition();
                    }

                    @Override
                    public void onAfter(int type) {

                    }
                });
    }

    /**
     * Synchronous PUT of the file to a signed URL. It returns null on IOException, and a caller
     * that gets a response must close it.
     */
    private Response uploadFile(MediaType mediaType, String url, File file) {
        Response response = null;
        try {
            response = OkHttpManager.putFile().url(url)
                    .file(file)
                    .mediaType(mediaType)
                    .build()
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    // 提交人脸识别
    private void submitFaceRecognition() {
        // Nothing is sent, and no message is shown, unless at least one image fully uploaded.
        if (!successImages.isEmpty()) {
            LiveFaceReCogBean liveFaceReCogBean = new LiveFaceReCogBean();
            List<LiveFaceReCogBean.ImagesBean> imagesBeans = new ArrayList<>();
            LiveFaceReCogBean.ImagesBean imagesBean = new LiveFaceReCogBean.ImagesBean();
            imagesBean.setUserId(TokenStore.getUserId(this));
            // Reset on each call and filled from successImages in list order; only the
            // original-size URLs are sent, never the thumbnails.
            photoUrls = new ArrayList<>();
            for (DocumentUploadUrlImageInfo successImage : successImages) {
                photoUrls.add(StringUtils.removeUrlQuery(successImage.originSignUrl));
            }
            imagesBean.setUrl(photoUrls);
            // Pairs the uploaded face URLs with the ID card URL held in the real-name request.
            imagesBean.setUrl_Id(realNameRequest.getIdCardUrl());
            imagesBeans.add(imagesBean);
            liveFaceReCogBean.setImages(imagesBeans);
            OkHttpManager.postJson()
                    .content(liveFaceReCogBean)
                    .url(ApiUrls.FACE_RECOGNITION)
                    .build()
                    .execute(new ResultCallBack<BaseResponseBean>(this, BaseResponseBean.class) {
                        @Override
                        public void onSuccess(BaseResponseBean response, int id) {
                            // A successful submission only starts polling; the recognition outcome
                            // is fetched separately.
                            checkFaceResult();
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            if (!StringUtils.isEmpty(errorMessage))
                                ToastHelper.show(UserFaceValidationActivity.this, errorMessage);
                            else
                                ToastHelper.show(UserFaceValidationActivity.this, getString(R.string.exception_request_server));
                        }
                    });
        }
    }

    //查询人脸结果
    private void checkFaceResult() {
        // Counted before the empty check, so a call made while successImages is empty still uses
        // up an attempt.
        retryCount++;
        if (!successImages.isEmpty()) {
            // The result query carries only the user id, with no image URLs.
            LiveFaceReCogBean liveFaceReCogBean = new LiveFaceReCogBean();
            List<LiveFaceReCogBean.ImagesBean> imagesBeans = new ArrayList<>();
            LiveFaceReCogBean.ImagesBean imagesBean = new LiveFaceReCogBean.ImagesBean();
            imagesBean.setUserId(TokenStore.getUserId(this));
            imagesBeans.add(imagesBean);
            liveFaceReCogBean.setImages(imagesBeans);
            OkHttpManager.postJson()
                    .content(liveFaceReCogBean)
                    .url(ApiUrls.FACE_RECOGNITION_RESULT)
                    .build()
                    .execute(new ResultCallBack<SucOcrFaceResult>(this, SucOcrFaceResult.class) {
                        @Override
                        public void onSuccess(SucOcrFaceResult response, int id) {
                            List<OcrFaceResult> images = response.data.getImages();
                            // An empty result list ends polling with no message and no retry.
                            if (!images.isEmpty()) {
                                OcrFaceResult ocrFaceResult = images.get(0);
                                // Result "1000" means pending and is polled again after 10000 ms
                                // while attempts remain; "1001" is a failure; any other value is
                                // treated as a pass.
                                if (TextUtils.equals(ocrFaceResult.getResult(), "1000") && TextUtils.equals(ocrFaceResult.getResult(), "1000")) {
                                    // 结果未出，延时再查
                                    if (retryCount < 5) {
                                        handler.sendEmptyMessageDelayed(0, 10000);
                                    } else {
                                        dismissDialog();
                                        ToastHelper.show(UserFaceValidationActivity.this, "请重新上传身份证或重新采集人脸");
                                    }
                                } else if (TextUtils.equals(ocrFaceResult.getResult(), "1001") && TextUtils.equals(ocrFaceResult.getResult(), "1001")) {
                                    dismissDialog();
                                    ToastHelper.show(UserFaceValidationActivity.this, "请重新上传身份证或重新采集人脸");
                                } else {
                                    // A pass marks the request certified and attaches the
                                    // recognized photo URLs before it is sent.
                                    realNameRequest.setRealStatus("CERTIFIED");
                                    realNameRequest.setPhoto(photoUrls);
                                    submitRealName(realNameRequest);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            if (!StringUtils.isEmpty(errorMessage))
                                ToastHelper.show(UserFaceValidationActivity.this, errorMessage);
                            else
                                ToastHelper.show(UserFaceValidationActivity.this, getString(R.string.exception_request_server));
                        }
                    });
        }
    }

    private void submitRealName(RealNameRequestBean realNameRequest) {
        OkHttpManager.putJson()
                .content(realNameRequest)
                .url(ApiUrls.REAL_NAME)
                .build()
                .execute(new ResultCallBack<BaseResponseBean>(this, BaseResponseBean.class) {
                    @Override
                    public void onSuccess(BaseResponseBean response, int id) {
                        // Closes the earlier screens of the flow and sets the local user row to
                        // CERTIFIED, so local state matches what was just sent.
                        ActivityStack.finishActivity(RealNameAuthResultActivity.class);
                        ActivityStack.finishActivity(RealNameAuthenticationActivity.class);
                        UserDao.updateRealStatus(TokenStore.getUserId(UserFaceValidationActivity.this), "CERTIFIED");
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (!StringUtils.isEmpty(errorMessage))
                            ToastHelper.show(UserFaceValidationActivity.this, errorMessage);
                        else
                            ToastHelper.show(UserFaceValidationActivity.this, getString(R.string.exception_request_server));
                    }
                });
    }

    /**
     * Exceptions from dismiss are swallowed, so a dialog whose window is already gone does not
     * crash the result handling.
     */
    public void dismissDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
