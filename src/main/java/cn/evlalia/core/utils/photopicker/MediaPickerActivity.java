/*
 * Lets the user pick photos through a hosted picker fragment and then either returns their paths
 * or uploads them to the document service. Selection state lives in the MediaSelectionManager
 * singleton: initSelection clears it, and the fragment, the preview screen and updateOkButton read
 * it. With upload enabled, onOkClick posts the file list to get signed URLs. A background thread
 * then uploads each file to its URL, sorts the ids into successIds and failIds, and hands off to
 * confirmUpload on the UI thread, which reports those statuses back. finish posts a
 * MediaUploadEvent on every exit, with uploaded set to true only after the confirmation succeeds.
 */
package cn.evlalia.core.utils.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmBean;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlImageInfo;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlResponseBean;
import cn.evlalia.core.model.event.MediaUploadEvent;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.file.FileUtils;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.photopicker.media.MediaItem;
import cn.evlalia.core.utils.photopicker.manager.MediaPickerConfig;
import cn.evlalia.core.utils.photopicker.manager.MediaSelectionManager;
import cn.evlalia.core.utils.photopicker.fragment.MediaPickerFragment;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 照片--选择界面
 */
public class MediaPickerActivity extends BaseActivity {
    @BindView(R.id.rl_bottom_layout)
    RelativeLayout mRlBottomLayout;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.tv_photopicker_preview)
    TextView mTvPhotoPickerPreview;
    @BindView(R.id.tv_photopicker_ok)
    TextView mTvPhotoPickerOk;

    /**
     * The fragment shown in fl_photopicker_container. It supplies the folder list and receives
     * folder and path updates forwarded from onActivityResult.
     */
    private MediaPickerFragment pickerFragment;

    /**
     * Upper bound read from MediaPickerConfig. A value of 1 or less makes updateOkButton show a
     * fixed upload label and skip the count check.
     */
    private int selectMax;

    /**
     * Filled from the background upload thread and read by confirmUpload on the UI thread. upload
     * clears them at the start of each attempt.
     */
    private ArrayList<String> successIds = new ArrayList<>();
    private ArrayList<String> failIds = new ArrayList<>();
    private Unbinder unbinder;

    /**
     * Set only when the confirmation request succeeds, and reported through the event that finish
     * posts.
     */
    private boolean uploaded = false;

    /**
     * Chooses what onOkClick does: upload in place, or return the selected paths to the caller.
     */
    private boolean needUpload = false;

    /**
     * initSelection runs first, so the shared selection is cleared and the limits are loaded
     * before initViews hands any preselected path to the fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopicker);
        unbinder = ButterKnife.bind(this);
        initSelection();
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both config values are read before any view is built, because updateOkButton and onOkClick
     * depend on them. Clearing the shared selection keeps picks from an earlier session from
     * carrying over into this one.
     */
    private void initSelection() {
        selectMax = MediaPickerConfig.getInstance().getMaxCount();
        needUpload = MediaPickerConfig.getInstance().isNeedUpload();
        // 清除已选择
        MediaSelectionManager.getInstance().clear();
    }

    private void initViews() {
        mTlTitleView.setTitle(getString(R.string.user_photo_photo));
        mTlTitleView.setLeftText(getString(R.string.user_photo_album));
        mTlTitleView.setRightText(getString(R.string.cancel));
        mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        mTlTitleView.getRightTextView().setTextColor(getResources().getColor(R.color.primary_text_gray_66));

        mTlTitleView.setLeftClickListener(new TitleLayout.LeftClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Request code 2 is the one onActivityResult handles by switching the fragment to
                // the returned folder position.
                MediaDirectoryActivity.start(MediaPickerActivity.this, pickerFragment.getFolders(), 2);
            }
        });

        // Looking the fragment up by tag first reuses the one the FragmentManager restores after a
        // recreation, instead of adding a second one.
        pickerFragment = (MediaPickerFragment) getSupportFragmentManager().findFragmentByTag("PhotoPickerFragment");
        if (pickerFragment == null) {
            pickerFragment = MediaPickerFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragmentTransaction replaced = ft.replace(R.id.fl_photopicker_container, pickerFragment, "PhotoPickerFragment");
            VdsAgent.onFragmentTransactionReplace(ft, R.id.fl_photopicker_container, pickerFragment, "PhotoPickerFragment", replaced);
            replaced.commit();

            // Running the commit now means the fragment is attached before the forwarded
            // onActivityResult call below reaches it.
            getSupportFragmentManager().executePendingTransactions();
        }
        // A preselected path from the launching intent is replayed into the fragment as a
        // request-code-4 result, the same route onActivityResult uses for code 4.
        String selectItems = getIntent().getStringExtra("selectItems");
        if (!TextUtils.isEmpty(selectItems)) {

            Intent intent = new Intent();
            intent.putExtra("current_photo_path", selectItems);
            pickerFragment.onActivityResult(4, RESULT_OK, intent);
        }

    }


    /**
     * Syncs the bottom buttons with the shared selection count and reports whether that count is
     * allowed. With selectMax 9: 0 selected disables OK with the gray background and upload text;
     * 3 selected enables it with the progress text for 3; 10 selected shows the over-max toast and
     * returns false without changing the text. With selectMax 1, the text is always upload and the
     * result is always true.
     */
    public boolean updateOkButton() {
        int selectedCount = MediaSelectionManager.getInstance().getSelectedItems().size();
        if (selectedCount > 0) {
            mTvPhotoPickerOk.setEnabled(true);
            mTvPhotoPickerOk.setBackgroundResource(R.drawable.shape_fill_blue_2b_rect_3);
            // The preview button stays enabled in both branches and only its alpha drops to 0.5
            // when nothing is selected. For that reason onPreviewClick checks for an empty
            // selection itself.
            mTvPhotoPickerPreview.setAlpha(1.0f);
            mTvPhotoPickerPreview.setEnabled(true);
        } else {
            mTvPhotoPickerOk.setEnabled(false);
            mTvPhotoPickerOk.setBackgroundResource(R.drawable.shape_fill_gray_e0_rect_3);
            mTvPhotoPickerPreview.setAlpha(0.5f);
            mTvPhotoPickerPreview.setEnabled(true);
        }

        // Enabling was already decided by the count alone; from here on only the label and the
        // limit check depend on selectMax.
        if (selectMax <= 1) {
            mTvPhotoPickerOk.setText(getString(R.string.upload));
            return true;
        }

        // 已经超出最大可选中数量
        if (selectedCount > selectMax) {
            ToastUtils2.showToast(activity, getString(R.string.user_photo_over_max_count, selectMax));
            return false;
        } else if (selectedCount > 0 && selectedCount <= selectMax) {
            mTvPhotoPickerOk.setText(getString(R.string.user_photo_ok_progress, selectedCount));
        } else {
            mTvPhotoPickerOk.setText(getString(R.string.upload));

        }
        return true;
    }

    @OnClick(R.id.tv_photopicker_preview)
    public void onPreviewClick() {
        ArrayList<String> selectedPaths = MediaSelectionManager.getInstance().getSelectedPaths();
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            // Opens the preview at index 0 with request code 16. The result of that screen
            // refreshes the fragment and the buttons in onActivityResult.
            MediaPreActivity.start(this, 0, 16);
        } else {
            ToastUtils2.showToast(activity, getString(R.string.user_choose_photo));
        }
    }

    @OnClick(R.id.tv_photopicker_ok)
    public void onOkClick() {
        if (needUpload) {
            upload();
        } else {
            ArrayList<String> selectedPaths = MediaSelectionManager.getInstance().getSelectedPaths();
            Intent intent = new Intent();
            // Without upload, the caller receives the selected paths under REQUEST_PHOTO_LIST, and
            // finish still posts an event with uploaded false.
            intent.putExtra("REQUEST_PHOTO_LIST", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void upload() {
        // Cancels every call queued or running on the dispatcher that the uploads below also use,
        // so a new attempt starts without earlier requests still in flight. Both id lists are
        // cleared for the same reason.
        OkHttpManager.getInstance().getTaskManager().dispatcher().cancelAll();
        successIds.clear();
        failIds.clear();

        DocumentUploadUrlRequestBean requestBody = new DocumentUploadUrlRequestBean();
        List<MediaItem> selectedItems = MediaSelectionManager.getInstance().getSelectedItems();
        List<DocumentUploadUrlRequestBean.ImageBean> images = new ArrayList<>();
        // Each selected item becomes one entry holding its local path as filename and its
        // formatted media time. The response is read back as a list of images, each with an id,
        // content type, filename and signed URLs.
        for (MediaItem mediaItem : selectedItems) {
            DocumentUploadUrlRequestBean.ImageBean imageBean = new DocumentUploadUrlRequestBean.ImageBean();
            imageBean.setFilename(mediaItem.getPath());
            imageBean.setMediatime(DateUtils.formatMediaTime(mediaItem.getTime()));
            images.add(imageBean);
        }
        requestBody.setImageNews(images);
        // The label is the current time formatted with DateUtils.LABEL_PATTERN.
        requestBody.setLabel(DateUtils.format(new Date(), DateUtils.LABEL_PATTERN));
        OkHttpManager.postRequest()
                .url(ApiUrls.DOCUMENT_UPLOAD)
                .body(new Gson().toJson(requestBody))
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build()
                .enqueue(new CommonStringCallBack(activity) {
                    // Overridden with an empty body, so the parent's onAfter is not run for this
                    // request.
                    @Override
                    public void onAfter(int responseCode) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            DocumentUploadUrlResponseBean uploadUrlResponseBean = gson.fromJson(response, DocumentUploadUrlResponseBean.class);
                            // A missing data, uploadInfo or images field throws here, and the
                            // outer catch handles it with a toast and onFailure.
                            final List<DocumentUploadUrlImageInfo> images = uploadUrlResponseBean.data.uploadInfo.images;
                            // Uploads run on a separate thread because they block on execute and
                            // invokeAll. Any UI work from this thread is posted back with
                            // runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Batch mode uploads every returned image as an original plus
                                    // a thumbnail. Otherwise only the first image is sent, and
                                    // only as an original.
                                    if (MediaSelectionManager.getInstance().isBatchUpload()) {
                                        for (DocumentUploadUrlImageInfo image : images) {
                                            final String id = image.id;
                                            final String contentType = image.contentType;
                                            final String filename = image.filename;
                                            final String originUrl = image.originSignUrl;
                                            final String thumbUrl = image.thumbSignUrl;

                                            final File imageFile;
                                            final File thumbFile;
                                            try {
                                                // The original is copied into the cache, and a
                                                // thumbnail is built from the same filename at 200
                                                // by 200. Both files must exist before anything is
                                                // uploaded.
                                                imageFile = FileUtils.copyToCacheFile(MediaPickerActivity.this, filename);
                                                thumbFile = ImageCompressUtils.compressImage(filename, 200, 200);
                                                if (!imageFile.exists() || !thumbFile.exists()) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            onFailure();
                                                            ToastUtils2.showToast(context, "文件不存在或格式错误，请重新上传");
                                                        }
                                                    });
                                                    // Returning ends the whole background run, so later
                                                    // images are not uploaded and confirmUpload is not
                                                    // called for this attempt.
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onFailure();
                                                        ToastUtils2.showToast(context, "文件不存在或格式错误，请重新上传");
                                                    }
                                                });
                                                return;
                                            }
                                            // The two callables share contentType but send to
                                            // different signed URLs.
                                            Callable<Response> oricallable = new Callable<Response>() {
                                                @Override
                                                public Response call() {
                                                    return uploadFile(MediaType.parse(contentType), originUrl, imageFile);
                                                }
                                            };
                                            Callable<Response> thumbCallable = new Callable<Response>() {
                                                @Override
                                                public Response call() {
                                                    return uploadFile(MediaType.parse(contentType), thumbUrl, thumbFile);
                                                }
                                            };

                                            List<Callable<Response>> callables = new ArrayList<>();
                                            callables.add(oricallable);
                                            callables.add(thumbCallable);
                                            List<Future<Response>> futures = null;
                                            try {
                                                // invokeAll blocks until both uploads end or five
                                                // minutes pass. Any task still running at that point
                                                // is cancelled, and the isCancelled branch below
                                                // records it as a failure. If the wait is
                                                // interrupted, futures stays null and this image
                                                // gets no status at all.
                                                futures = OkHttpManager.getInstance().getTaskManager().dispatcher().executorService().invokeAll(callables, 5, TimeUnit.MINUTES);
                                            } catch (InterruptedException ignored) {
                                                ignored.printStackTrace();
                                            }

                                            if (futures != null) {
                                                for (Future<Response> future : futures) {
                                                    if (future.isCancelled()) {
                                                        // Each image has two futures under one id. A failure
                                                        // of either wins, so the id lands in only one list.
                                                        synchronized (id) {
                                                            successIds.remove(id);
                                                            if (!failIds.contains(id)) {
                                                                failIds.add(id);
                                                            }
                                                        }
                                                        continue;
                                                    }

                                                    //判断回调结果
                                                    int code;
                                                    try {
                                                        // uploadFile returns null after an IOException.
                                                        // response.code() then throws, and the catch turns
                                                        // that into code -1, which counts as a failure.
                                                        Response response = future.get();
                                                        code = response.code();
                                                        response.close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        code = -1;
                                                    }
                                                    // Only HTTP 200 counts as success; for example, a
                                                    // 403 from the signed URL puts the id in failIds.
                                                    if (code == 200) {
                                                        synchronized (id) {
                                                            if (!successIds.contains(id) && !failIds.contains(id)) {
                                                                successIds.add(id);
                                                            }
                                                        }
                                                    } else {
                                                        synchronized (id) {
                                                            successIds.remove(id);
                                                            if (!failIds.contains(id)) {
                                                                failIds.add(id);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // An empty image list skips straight to confirmUpload with
                                        // both lists empty.
                                        if (!images.isEmpty()) {
                                            final DocumentUploadUrlImageInfo image = images.get(0);
                                            final String id = image.id;
                                            final String filename = image.filename;
                                            final String originUrl = image.originSignUrl;
                                            final String contentType = image.contentType;

                                            final File imageFile;
                                            try {
                                                // Here the file is uploaded straight from its
                                                // original path, with no cache copy and no
                                                // thumbnail.
                                                imageFile = new File(filename);
                                                if (!imageFile.exists()) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            onFailure();
                                                            ToastUtils2.showToast(context, "文件不存在或格式错误，请重新上传");
                                                        }
                                                    });
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onFailure();
                                                        ToastUtils2.showToast(context, "文件不存在或格式错误，请重新上传");
                                                    }
                                                });
                                                return;
                                            }
                                            Callable<Response> oricallable = new Callable<Response>() {
                                                @Override
                                                public Response call() {
                                                    return uploadFile(MediaType.parse(contentType), originUrl, imageFile);
                                                }
                                            };

                                            List<Callable<Response>> callables = new ArrayList<>();
                                            callables.add(oricallable);
                                            List<Future<Response>> futures = null;
                                            try {
                                                futures = OkHttpManager.getInstance().getTaskManager().dispatcher().executorService().invokeAll(callables, 5, TimeUnit.MINUTES);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if (futures != null) {
                                                for (Future<Response> future : futures) {
                                                    // With one future per id there is no success to
                                                    // undo, so a timeout only adds the id to failIds.
                                                    if (future.isCancelled()) {
                                                        synchronized (id) {
                                                            if (!failIds.contains(id)) {
                                                                failIds.add(id);
                                                            }
                                                        }
                                                        continue;
                                                    }
                                                    //判断回调结果
                                                    int code;
                                                    try {
                                                        Response response = future.get();
                                                        code = response.code();
                                                        response.close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        code = -1;
                                                    }
                                                    if (code == 200) {
                                                        synchronized (id) {
                                                            if (!successIds.contains(id)) {
                                                                successIds.add(id);
                                                            }
                                                        }

                                                    } else {
                                                        synchronized (id) {
                                                            if (!failIds.contains(id)) {
                                                                failIds.add(id);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Confirmation runs on the UI thread once every image has been
                                    // handled, and it reads the lists filled by the loop above.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            confirmUpload(false);
                                        }
                                    });
                                }
                            }).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure, or an exception while starting the thread, ends the
                            // attempt here with no confirmation sent.
                            ToastUtils2.showToast(context, R.string.exception_request_server);
                            onFailure();
                        }
                    }

                    @Override
                    public void onError(int responseCode, String response) {
                        super.onError(responseCode, response);
                        // A failed URL request also ends the attempt with no confirmation, and the
                        // lists stay as upload cleared them.
                        onFailure();
                    }
                });
    }

    /**
     * Runs the upload synchronously on the calling executor thread and returns null when execute
     * throws IOException. Callers treat that null as a failed upload.
     */
    private Response uploadFile(MediaType mediaType, String urlTag, File file) {
        Response acResponse = null;
        try {
            acResponse = OkHttpManager.uploadRequest()
                    .url(urlTag)
                    .file(file)
                    .mediaType(mediaType)
                    .build()
                    .execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return acResponse;
    }

    /**
     * Reports every id's result in one PUT to the same endpoint the URL request was posted to: all
     * successIds as SUCCESS, then all failIds as FAIL. For example, successIds [a, b] and failIds
     * [c] send three entries in that order. Ids that never reached either list are left out.
     */
    private void confirmUpload(boolean cancel) {
        DocumentUploadConfirmRequestBean requestBody = new DocumentUploadConfirmRequestBean();
        ArrayList<DocumentUploadConfirmBean> result = new ArrayList<>();

        for (String successId : successIds) {
            DocumentUploadConfirmBean documentUploadConfirmBean = new DocumentUploadConfirmBean();
            documentUploadConfirmBean.id = successId;
            documentUploadConfirmBean.status = "SUCCESS";
            result.add(documentUploadConfirmBean);
        }

        for (String failId : failIds) {
            DocumentUploadConfirmBean documentUploadConfirmBean = new DocumentUploadConfirmBean();
            documentUploadConfirmBean.id = failId;
            documentUploadConfirmBean.status = "FAIL";
            result.add(documentUploadConfirmBean);
        }
        requestBody.images = result;
        OkHttpManager.putRequest()
                .url(ApiUrls.DOCUMENT_UPLOAD)
                .body(new Gson().toJson(requestBody))
                .build()
                .enqueue(new CommonStringCallBack(activity) {

            @Override
            public void onBefore(Request request, int id) {
                // The parent onBefore runs only when cancel is true. The single caller passes
                // false, so it is skipped.
                if (cancel) {
                    super.onBefore(request, id);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                ToastUtils2.showToast(context, R.string.upload_success);
                // Setting uploaded before finish makes the event posted in finish report true.
                uploaded = true;
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so backing out of the directory or preview screen
        // leaves everything unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {
                // A missing IS_UPDATE_DATA extra defaults to true, so the fragment and buttons are
                // refreshed unless the preview sends false.
                if (data != null && data.getBooleanExtra("IS_UPDATE_DATA", true)) {
                    pickerFragment.refreshAdapter();
                    updateOkButton();
                }
            }
            // Request 16 is checked in its own if, so this chain starts again at code 2.
            if (requestCode == 2) {
                if (data != null) {
                    // Falls back to 0, the first folder, when the extra is absent.
                    int selectIndex = data.getIntExtra("MEDIA_SELECT_POSITION", 0);
                    pickerFragment.updateFolder(selectIndex);
                }
            } else if (requestCode == 3) {
                if (data != null) {
                    data.getStringArrayListExtra("key_selected_photos");
                }
            } else if (requestCode == 4) {
                if (data != null) {
                    // Code 4 results are passed on to the fragment, the same way initViews replays
                    // a preselected path.
                    pickerFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path posts this event, including cancel and the non-upload result, so
        // listeners learn whether the upload confirmation succeeded.
        MediaUploadEvent event = new MediaUploadEvent();
        event.setUploaded(uploaded);
        EventBus.getDefault().post(event);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the view fields and click listeners that were bound in
        // onCreate.
        unbinder.unbind();
        super.onDestroy();
    }

}
