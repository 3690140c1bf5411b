/*
 * Takes an ID card photo, uploads it, and polls an OCR service for the name and number read from
 * it, then hands them to RealNameAuthResultActivity. Tapping the photo opens CardPhotoPicker with
 * request code 1, and onActivityResult passes the picked path to uploadImage. uploadImage asks the
 * server for signed upload URLs; a background thread then PUTs each original and a compressed copy
 * in parallel and sorts the image into uploadedImages or failedImages. Back on the main thread,
 * submitIdCard starts OCR on the first uploaded image, and queryOcrResult polls through the
 * handler every two seconds for up to five queries. retryCount, imagePath and the two lists are
 * shared by these steps and reset for each upload.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import okhttp3.Response;
import okhttp3.MediaType;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.OcrIdCardBean;
import cn.evlalia.core.model.bean.OcrPhotoResult;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlImageInfo;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlResponseBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucOcrPhotoResult;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.cardphoto.camera.CardPhotoPicker;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.file.FileUtils;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RealNameAuthenticationActivity extends BaseActivity2 {
    private ImageView photoView;
    /**
     * Set from the picker result and kept so that a successful OCR poll can pass it to the result
     * screen as the preview path.
     */
    private String imagePath;
    /**
     * Both lists are filled on the upload thread and read on the main thread only after that
     * thread has finished its loop. They are cleared when a new upload starts and otherwise only
     * appended to, and the OCR calls always use entry 0.
     */
    private ArrayList<DocumentUploadUrlImageInfo> uploadedImages = new ArrayList<>();
    private ArrayList<DocumentUploadUrlImageInfo> failedImages = new ArrayList<>();
    /**
     * Counts queryOcrResult calls for the current upload, including the first one made straight
     * from submitIdCard; uploadImage sets it back to 0.
     */
    private int retryCount = 0;
    public static void start5(Context context) {
        Intent intent = new Intent(context, RealNameAuthenticationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        this.addView(View.inflate(this, R.layout.activity_real_name_authentication, null));
        photoView = (ImageView)this.findViewById(R.id.iv_real_name_authentication);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
        this.hideButton(rightButton);
        this.setTitleText(this.getString(R.string.user_name_certification));

    }


    @Override
    protected void bindListeners() {
        backButton.setOnClickListener((View v) -> {
            this.onBackClick(v);
        });
        photoView.setOnClickListener((View v) -> {
            this.onPhotoClick(v);
        });
    }

    private void onBackClick(View sender) {
        VdsAgent.lambdaOnClick(sender);
        this.finish();
    }

    private void onPhotoClick(View sender) {
        VdsAgent.lambdaOnClick(sender);
        // Request code 1 is the one onActivityResult handles as a card photo to upload.
        CardPhotoPicker.with(this).start(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled or failed picks stop here, as does a result
        // without data.
        if (resultCode != -1) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Stored before the empty check, so an empty result still replaces any earlier
                // path, but an empty path starts no upload.
                imagePath = CardPhotoPicker.getImagePath(data);
                if (!TextUtils.isEmpty(imagePath)) {
                    if (requestCode == 1) {
                        uploadImage(imagePath);
                    } else if (requestCode == 2) {
                        RealNameAuthResultActivity.start(this, imagePath, "张三", "110101199001011234", "");
                    }
                }
                break;
            case 4:
                // Only the first selected item is used; this branch skips upload and OCR and opens
                // the result screen directly with the media path and the values given here.
                List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
                if (!selectList.isEmpty()) {
                    LocalMedia media = selectList.get(0);
                    RealNameAuthResultActivity.start(this, media.getPath(), "张三", "110101199001011234", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created on the main thread without an explicit looper, so it uses the main looper; message 0
     * is the delayed retry posted by queryOcrResult, which keeps every poll on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                queryOcrResult();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pending retries are dropped so that no delayed poll fires after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs the whole upload: a request for signed URLs, a background thread of PUTs, then
     * submitIdCard on the main thread; it is started only from onActivityResult with a non-empty
     * path.
     */
    private void uploadImage(String path) {
        // The loading indicator stays up through the uploads; dismissDialog (the same as
        // hideLoading) takes it down before submitIdCard, so submission and polling run without it.
        showLoading();
        // cancelAll stops every queued and running call on the shared OkHttp client, not only this
        // screen's calls.
        OkHttpManager.getInstance().getOkHttpClient().dispatcher().cancelAll();
        // The two lists and the retry count are reset so results from an earlier attempt do not
        // mix into this one.
        uploadedImages.clear();
        failedImages.clear();
        retryCount = 0;
        DocumentUploadUrlRequestBean bean = new DocumentUploadUrlRequestBean();
        List<DocumentUploadUrlRequestBean.ImageBean> beans = new ArrayList<>();
        DocumentUploadUrlRequestBean.ImageBean imageBean = new DocumentUploadUrlRequestBean.ImageBean();
        imageBean.setFilename(path);
        // A single image entry is sent for the picked file, and the label is the current date in
        // FOLDER_DATE_FORMAT.
        imageBean.setMediatime("00:00");
        beans.add(imageBean);
        bean.setImageNews(beans);
        String tempFolderName = DateUtils.format(new Date(), DateUtils.FOLDER_DATE_FORMAT);
        bean.setLabel(tempFolderName);
        OkHttpManager.postString().url(ApiUrls.DOCUMENT_UPLOAD_URL).content(new Gson().toJson(bean)).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this, false) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    DocumentUploadUrlResponseBean responseBean = gson.fromJson(response, DocumentUploadUrlResponseBean.class);
                    DocumentUploadUrlResponseBean.DocumentUploadUrlBean mData = responseBean.data;
                    // Each returned entry carries signed URLs for the original and the thumbnail,
                    // a content type, an id and a filename; the filename is used below as the
                    // local file path.
                    List<DocumentUploadUrlImageInfo> images = mData.uploadInfo.images;

                    // The uploads use executeSync and a blocking invokeAll, so they run on their
                    // own thread, and UI work goes back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (DocumentUploadUrlImageInfo info : images) {
                                String image_name = info.id;
                                String originSignUrl = info.originSignUrl;
                                String thumbSignUrl = info.thumbSignUrl;
                                String contentType = info.contentType;
                                String filename = info.filename;

                                File largeFile = null;
                                File smallFile = null;
                                try {
                                    // The original is resolved through FileUtils.getFile, and the
                                    // smaller copy comes from ImageCompressUtils.compress with the
                                    // arguments 200 and 200.
                                    largeFile = FileUtils.getFile(RealNameAuthenticationActivity.this, filename);
                                    smallFile = ImageCompressUtils.compress(filename, 200, 200);
                                    // A missing file, or any exception in the catch below, makes
                                    // the thread return: later images are not processed, and
                                    // submitIdCard is never reached for this attempt.
                                    if (!largeFile.exists() || !smallFile.exists()) {
                                        // 文件不存在
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissDialog();
                                                ToastUtils2.show(context, "文件不存在或格式错误，请重新上传");
                                            }
                                        });
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissDialog();
                                            ToastUtils2.show(context, "文件不存在或格式错误，请重新上传");
                                        }
                                    });
                                    return;
                                }

                                // Effectively final copies are needed so that the anonymous
                                // Callables can capture the files.
                                File finalLargeFile = largeFile;
                                Callable<Response> uploadLargeCallable = new Callable<Response>() {
                                    @Override
                                    public Response call() {
                                        // The server's content type is used for both the original
                                        // PUT and the thumbnail PUT.
                                        MediaType fileType = MediaType.parse(contentType);
                                        Response response = uploadFile(fileType, originSignUrl, finalLargeFile);
                                        return response;
                                    }
                                };

                                File finalSmallFile = smallFile;
                                Callable<Response> uploadSmallCallable = new Callable<Response>() {
                                    @Override
                                    public Response call() {
                                        MediaType fileType = MediaType.parse(contentType);
                                        Response uploadResponse = uploadFile(fileType, thumbSignUrl, finalSmallFile);
                                        return uploadResponse;
                                    }
                                };

                                List<Callable<Response>> callables = new ArrayList<>();
                                callables.add(uploadLargeCallable);
                                callables.add(uploadSmallCallable);

                                List<Future<Response>> acList = null;
                                try {
                                    // Both PUTs run at the same time on OkHttp's dispatcher
                                    // executor; invokeAll blocks until both finish or five minutes
                                    // pass, and it cancels any unfinished task, which then shows
                                    // as isCancelled below.
                                    acList = OkHttpManager.getInstance().getOkHttpClient().dispatcher().executorService().invokeAll(callables, 5, TimeUnit.MINUTES);
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }
                                // If the thread is interrupted, acList stays null, and this image
                                // is skipped without being added to either list.
                                if (acList == null) {
                                    continue;
                                }
                                // acList follows the order of callables, so the original's result
                                // is handled before the thumbnail's.
                                for (Future<Response> acFuture : acList) {
                                    int code;
                                    if (acFuture.isCancelled()) {
                                        synchronized (image_name) {
                                            if (!failedImages.contains(info)) {
                                                failedImages.add(info);
                                            }
                                        }
                                        continue;
                                    }

                                    try {
                                        // get throws if the task threw; uploadFile returns null on
                                        // IOException, so code() throws there too, and both cases
                                        // become code -1.
                                        Response uploadResult = acFuture.get();
                                        code = uploadResult.code();
                                        // Closing each response releases its body and connection.
                                        uploadResult.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        code = -1;
                                    }

                                    if (code == 200) {
                                        synchronized (image_name) {
                                            // Because the original is handled first, a failed
                                            // original keeps a successful thumbnail from adding
                                            // the image here; a failed thumbnail after a
                                            // successful original adds the image to failedImages.
                                            if (!uploadedImages.contains(info) && !failedImages.contains(info)) {
                                                uploadedImages.add(info);
                                            }
                                        }
                                    } else {
                                        synchronized (image_name) {
                                            if (!failedImages.contains(info)) {
                                                failedImages.add(info);
                                            }
                                        }
                                    }
                                }


                            }
                            // Runs once the loop has gone through every image, whatever failed; if
                            // nothing was uploaded, submitIdCard returns without a message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                    submitIdCard();
                                }
                            });
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed starts no thread; the toast and dismissal
                    // end the attempt here.
                    ToastUtils2.show(context, R.string.exception_request_server);
                    dismissDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                dismissDialog();
            }

            @Override
            public void onAfter(int id) {

            }
        });
    }

    /**
     * Returns null when executeSync throws IOException; the caller's future then yields code -1.
     */
    private Response uploadFile(MediaType fileType, String url, File file) {
        Response mResponse = null;
        try {
            mResponse = OkHttpManager.putFile().url(url).file(file).mediaType(fileType).build().executeSync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mResponse;
    }

    private void submitIdCard() {
        // Nothing was uploaded, so no OCR request is made.
        if (uploadedImages.isEmpty()) {
            return;
        }
        OcrIdCardBean bean = new OcrIdCardBean();
        List<OcrIdCardBean.ImagesBean> list = new ArrayList<>();
        OcrIdCardBean.ImagesBean bean1 = new OcrIdCardBean.ImagesBean();
        // Only the first uploaded image is sent, with its id and its signed original URL passed
        // through StringUtils.formatUrl.
        DocumentUploadUrlImageInfo info = uploadedImages.get(0);
        bean1.setImageId(info.id);
        String larUrl = StringUtils.formatUrl(info.originSignUrl);
        bean1.setUrl(larUrl);
        list.add(bean1);
        bean.setImages(list);

        // The response body is not inspected; any success goes straight to the first poll.
        OkHttpManager.postJson().body(bean).url(ApiUrls.OCR_ID_CARD).build().execute(new ResultCallBack<BaseResponseBean>(this, BaseResponseBean.class,false) {
            @Override
            public void onSuccess(BaseResponseBean response, int id) {
                queryOcrResult();
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils2.show(RealNameAuthenticationActivity.this, msg);
                } else {
                    ToastUtils2.show(RealNameAuthenticationActivity.this, getString(R.string.exception_request_server));
                }
            }
        });
    }

    private void queryOcrResult() {
        // The counter goes up before the empty check, so every call counts. From submitIdCard the
        // first call makes it 1. A still-running answer at counts 1 to 4 schedules another poll,
        // and at 5 it shows the failure message: at most five queries, spaced 2000 ms apart.
        ++retryCount;
        if (uploadedImages.isEmpty()) {
            return;
        }
        OcrIdCardBean bean = new OcrIdCardBean();
        List<OcrIdCardBean.ImagesBean> list = new ArrayList<>();
        OcrIdCardBean.ImagesBean bean1 = new OcrIdCardBean.ImagesBean();
        DocumentUploadUrlImageInfo info = uploadedImages.get(0);
        bean1.setImageId(info.id);

        // Built the same way as in submitIdCard; on success it is passed to the result screen as
        // the card image URL.
        String larUrl = StringUtils.formatUrl(info.originSignUrl);

        bean1.setUrl(larUrl);

        list.add(bean1);
        bean.setImages(list);

        OkHttpManager.postJson().body(bean).url(ApiUrls.OCR_ID_CARD_RESULT).build().execute(new ResultCallBack<SucOcrPhotoResult>(this, SucOcrPhotoResult.class, false) {
            @Override
            public void onSuccess(SucOcrPhotoResult response, int id) {
                List<OcrPhotoResult> images = response.data.getImages();
                // An empty result list ends polling without hiding the loading indicator or
                // showing a message.
                if (images.isEmpty()) {
                    return;
                }
                OcrPhotoResult ocrPhotoResult = images.get(0);
                // "1000" means recognition is still running, "1001" means it failed
                if (TextUtils.equals(ocrPhotoResult.getName(), "1000") && TextUtils.equals(ocrPhotoResult.getIdCard(), "1000")) {
                    if (retryCount < 5) {
                        // Message 0 makes the handler call queryOcrResult again after 2000 ms.
                        handler.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        hideLoading();
                        showMessage("识别失败，请重试!");
                    }
                } else if (TextUtils.equals(ocrPhotoResult.getName(), "1001") && TextUtils.equals(ocrPhotoResult.getIdCard(), "1001")) {
                    hideLoading();
                    showMessage("识别失败，请重试!");
                } else {
                    // Any other name and idCard pair is taken as the recognised values and opens
                    // the result screen with the local photo path.
                    hideLoading();
                    RealNameAuthResultActivity.start(RealNameAuthenticationActivity.this, imagePath, ocrPhotoResult.getName(), ocrPhotoResult.getIdCard(), larUrl);
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils2.show(RealNameAuthenticationActivity.this, msg);
                } else {
                    ToastUtils2.show(RealNameAuthenticationActivity.this, getString(R.string.exception_request_server));
                }
            }
        });
    }
}
