/*
 * Edits the photos of one document or receipt: it shows the existing images from the passed-in
 * DocumentHistoryInfo plus newly picked local photos in a five-column grid, and on save reports
 * the changes to the server. Saving with no new photos sends only deletions through confirmUpload.
 * With new photos, uploadImages first asks the server for signed upload URLs, then a background
 * thread PUTs each original and its thumbnail and files the image id under successIds or failIds,
 * after which confirmUpload sends DELETE, SUCCESS and FAIL statuses in one request.
 * onActivityResult keeps the selection and the deletions in step with the picker and preview
 * screens, and finish returns has_new to the caller.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.document.DocumentHistoryImageInfo;
import cn.evlalia.core.model.bean.document.DocumentHistoryInfo;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmBean;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlImageInfo;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlInfo;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlRequestBean;
import cn.evlalia.core.model.bean.document.DocumentUploadUrlResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.document.adapter.DocumentPhotoAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 描述: 单页证件或票据更改
 */
public class DocumentOperateActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.tv_operate_label)
    TextView mTvOperateLabel;
    @BindView(R.id.rv_operate_pic)
    RecyclerView mRvOperatePic;
    /**
     * Its enabled state is recomputed after every activity result and is turned off when the
     * adapter reports that its selection was cleared.
     */
    @BindView(R.id.tv_operate_delete_all)
    TextView mTvOperateDeleteAll;
    /**
     * 编辑证件类型
     */
    private String documentType;
    /**
     * 证件或票据名
     */
    private String documentName;
    private DocumentPhotoAdapter photoAdapter;
    /**
     * 所选照片集合
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    /**
     * Edit mode passed by the caller, or -1 when the extra is missing; it goes to the adapter and
     * decides the item count at which delete-all is disabled.
     */
    private int editType;

    private Unbinder unbinder;
    /**
     * 证件或票据信息
     */
    private DocumentHistoryInfo documentInfo;
    /**
     * 标签
     */
    private String label;
    /**
     * 图片数据
     */
    private ArrayList<DocumentHistoryImageInfo> historyImages = new ArrayList<>();
    /**
     * Original and thumbnail for the image currently being uploaded; set on the upload thread and
     * read by the two upload tasks of the same loop iteration.
     */
    private File sourceFile;
    private File thumbFile;
    /**
     * Replaced by the adapter's list in confirmUpload just before the DELETE statuses are built.
     */
    private ArrayList<String> deletedIds = new ArrayList<>();
    /**
     * Ids of images whose original and thumbnail both returned 200; written from the upload thread
     * and read by confirmUpload.
     */
    private ArrayList<String> successIds = new ArrayList<>();
    /**
     * Ids with any cancelled, failed or non-200 upload; once an id is here it is never added back
     * to successIds.
     */
    private ArrayList<String> failIds = new ArrayList<>();
    /**
     * Set only after the confirm request succeeds, and handed back to the caller as has_new by
     * finish.
     */
    private boolean hasNew;
    /**
     * Number of history images when the grid was built; the back and save buttons compare against
     * it to decide whether anything changed.
     */
    private int initialImageCount;

    /**
     * Opens the editor without document info, so the screen starts with no history images and no
     * label.
     */
    public static void start(Activity context, String type, String name, int editType) {
        startWithInfo(context, type, name, null, editType);
    }

    /**
     * Packs the arguments under the keys loadData reads; the result that finish sets comes back to
     * the caller under request code 1.
     */
    public static void startWithInfo(Activity context, String type, String name, DocumentHistoryInfo info, int editType) {
        Intent starter = new Intent(context, DocumentOperateActivity.class);
        Bundle lop = new Bundle();
        lop.putString("document_type", type);
        lop.putString("document_name", name);
        lop.putSerializable("document_info", info);
        lop.putInt("document_edit_type", editType);
        starter.putExtras(lop);
        context.startActivityForResult(starter, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_operate);
        // Binding must come before loadData, which writes the label into mTvOperateLabel, and
        // loadData must run before initViews so the adapter and initialImageCount see the history
        // images.
        unbinder = ButterKnife.bind(this);
        loadData();
        initViews();
    }

    /**
     * 获取证件或票据信息
     */
    private void loadData() {
        Bundle intent = getIntent().getExtras();
        documentType = intent.getString("document_type");
        documentName = intent.getString("document_name");
        // A missing edit type becomes -1, which takes the non-1 branch of every editType check.
        editType = intent.getInt("document_edit_type", -1);
        documentInfo = (DocumentHistoryInfo) intent.getSerializable("document_info");
        if (documentInfo != null) {
            // An empty label leaves the field null, so uploadImages later substitutes the current
            // date.
            if (!TextUtils.isEmpty(documentInfo.label)) {
                label = documentInfo.label;
                mTvOperateLabel.setText(label);
            }

            historyImages.addAll(documentInfo.images);
        }

    }

    private void initViews() {
        // The document name is used as the title only when both name and type are non-empty;
        // otherwise a generic photo title is shown.
        if (!TextUtils.isEmpty(documentName) && !TextUtils.isEmpty(documentType)) {
            mTlTitleView.setTitle(documentName);
        } else {
            mTlTitleView.setTitle(getString(R.string.user_document_photo));
        }
        mTlTitleView.setRightText(getString(R.string.save));
        mTlTitleView.setLeftClickListener(new TitleLayout.LeftClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Unsaved changes mean the history count differs from the snapshot or new photos
                // were picked; for example, removing one of three history images gives 2 != 3 and
                // the save prompt appears.
                if (initialImageCount != historyImages.size() || selectedPhotos.size() > 0) {
                    DialogUtils.showDialog(mActivity, getString(R.string.prompt), getString(R.string.user_whether_save_info), getString(R.string.sure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Any button other than the positive one leaves without saving.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                submit();
                            } else {
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Saving with nothing changed just closes, so no request is sent.
                if (initialImageCount != historyImages.size() || selectedPhotos.size() > 0) {
                    submit();
                } else {
                    finish();
                }
            }
        });


        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 5);
        mRvOperatePic.setLayoutManager(gridLayoutManager);
        photoAdapter = new DocumentPhotoAdapter(editType, historyImages, selectedPhotos);
        mRvOperatePic.setAdapter(photoAdapter);
        // Taken after the adapter is created and before any user action, so it counts only the
        // images passed in.
        initialImageCount = historyImages.size();

        // In edit type 1 an adapter count of exactly 1 disables delete-all; in any other mode only
        // a count of 0 does. The same rule is repeated at the end of onActivityResult.
        if (editType == 1) {
            mTvOperateDeleteAll.setEnabled(photoAdapter.getItemCount() != 1);
        } else {
            mTvOperateDeleteAll.setEnabled(photoAdapter.getItemCount() != 0);
        }

        // The adapter calls back when its selection empties, so delete-all is greyed out without
        // waiting for an activity result.
        photoAdapter.setOnSelectionChangeListener(new DocumentPhotoAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionCleared() {
                mTvOperateDeleteAll.setEnabled(false);
            }
        });
    }

    @OnClick(R.id.tv_operate_delete_all)
    public void onDeleteAllClick() {
        // Nothing is sent to the server here; deletions reach the server only on save, from
        // photoAdapter.getDeletedIds().
        photoAdapter.clearHistoryImages();
        photoAdapter.clearSelectedPhotos();
        photoAdapter.notifyDataSetChanged();
        mTvOperateDeleteAll.setEnabled(false);
    }

    private void submit() {
        // With no new photos there is nothing to upload, so only statuses are sent; passing true
        // lets the base callback's onBefore run for this request.
        if (selectedPhotos.size() == 0) {
            confirmUpload(true);
        } else {
            uploadImages();
        }
    }


    private void uploadImages() {
        // Cancels every queued and running call on the shared OkHttp client before this request
        // starts.
        OkHttpManager.getInstance().getOkHttpClient().dispatcher().cancelAll();
        DocumentUploadUrlRequestBean urlRequest = new DocumentUploadUrlRequestBean();
        List<DocumentUploadUrlRequestBean.ImageBean> imageNews = new ArrayList<>();
        for (String filePath : selectedPhotos) {
            DocumentUploadUrlRequestBean.ImageBean bean = new DocumentUploadUrlRequestBean.ImageBean();
            // Each entry carries the local file path; the upload thread later opens each returned
            // filename as a local file, so the server's reply must carry these paths back.
            bean.setFilename(filePath);
            imageNews.add(bean);
        }
        urlRequest.setImageNews(imageNews);
        urlRequest.setType(documentType);
        // A missing label becomes today's formatted date and is stored in the field, so a later
        // retry reuses it.
        if (TextUtils.isEmpty(label)) {
            label = DateUtils.formatDate(new Date());
        }
        urlRequest.setLabel(label);
        String requestBody = new Gson().toJson(urlRequest);

        OkHttpManager.postString().url(ApiUrls.DOCUMENT_UPLOAD_URL).content(requestBody)
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build().execute(new CommonStringCallBack(mActivity) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    DocumentUploadUrlResponseBean responseBean = new Gson().fromJson(response, DocumentUploadUrlResponseBean.class);
                    // info and newInfo read the same uploadInfo; the server's type and label
                    // overwrite the local ones for any later upload.
                    DocumentUploadUrlInfo info = responseBean.data.uploadInfo;
                    //更新uploadUrl数据
                    DocumentUploadUrlInfo newInfo = responseBean.data.uploadInfo;
                    documentType = newInfo.type;
                    label = newInfo.label;
                    List<DocumentUploadUrlImageInfo> images = info.images;
                    // 开新线程上传返回的上传地址
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (DocumentUploadUrlImageInfo imageInfo : images) {
                                String id = imageInfo.id;
                                String contentType = imageInfo.contentType;
                                String filename = imageInfo.filename;
                                String originSignUrl = imageInfo.originSignUrl;
                                String thumbSignUrl = imageInfo.thumbSignUrl;

                                try {
                                    // Both files must exist before uploading; a missing file or
                                    // any exception from compression shows a toast and returns
                                    // from run, which ends the whole loop and skips confirmUpload.
                                    sourceFile = new File(filename);
                                    // The compressed copy is what gets uploaded as the thumbnail.
                                    thumbFile = ImageCompressUtils.compress(filename, 200, 200);
                                    if (!(sourceFile.exists() && thumbFile.exists())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                ToastUtils2.showToast(mContext, "文件不存在或格式错误，请重新上传");
                                            }
                                        });
                                        return;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            ToastUtils2.showToast(mContext, "文件不存在或格式错误，请重新上传");
                                        }
                                    });
                                    return;
                                }

                                //循环上传图片
                                Callable<Response> callable1 = new Callable<Response>() {
                                    @Override
                                    public Response call() {
                                        //上传图片
                                        return uploadFile(
                                                MediaType.parse(contentType),
                                                originSignUrl,
                                                sourceFile);
                                    }
                                };
                                Callable<Response> callable2 = new Callable<Response>() {
                                    @Override
                                    public Response call() {
                                        //上传图片
                                        return uploadFile(
                                                MediaType.parse(contentType),
                                                thumbSignUrl,
                                                thumbFile);
                                    }
                                };
                                List<Callable<Response>> callableList = new ArrayList<>();
                                callableList.add(callable1);
                                callableList.add(callable2);
                                List<Future<Response>> futures = null;
                                try {
                                    // invokeAll runs both PUTs on the client's dispatcher executor
                                    // and waits for both; a task not done within five minutes is
                                    // cancelled, which is handled as a failure below.
                                    futures = OkHttpManager.getInstance().getOkHttpClient().dispatcher().executorService()
                                            .invokeAll(callableList, 5, TimeUnit.MINUTES);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // If the wait was interrupted, futures stays null and this image
                                // gets no status at all.
                                if (futures != null) {
                                    for (Future<Response> responseFuture : futures) {
                                        // Futures come back in list order, original then
                                        // thumbnail; for example, original 200 then thumbnail 500
                                        // first adds the id to successIds and then moves it to
                                        // failIds.
                                        if (responseFuture.isCancelled()) {
                                            synchronized (id) {
                                                successIds.remove(id);
                                                if (!failIds.contains(id)) {
                                                    failIds.add(id);
                                                }
                                            }
                                        } else {
                                            int responseCode;
                                            try {
                                                // A null response from uploadFile makes
                                                // response.code() throw here, which counts as -1 and
                                                // so as a failure; a real response is closed to
                                                // release its connection.
                                                Response response = responseFuture.get();
                                                responseCode = response.code();
                                                response.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                responseCode = -1;
                                            }

                                            if (responseCode == 200) {//成功
                                                synchronized (id) {
                                                    // An id already marked failed by the other file of
                                                    // the pair stays failed.
                                                    if (!successIds.contains(id) && !failIds.contains(id))
                                                        successIds.add(id);
                                                }
                                            } else {//失败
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
                            }

                            //确认上传
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs once after the loop, on the main thread, with the
                                    // accumulated success and fail ids.
                                    confirmUpload(false);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing data or uploadInfo object ends up here, before
                    // any upload starts.
                    ToastUtils2.showToastRes(mContext, R.string.exception_request_server);
                    hideLoading();
                }

            }

            @Override
            public void onError(int id, String error) {
                super.onError(id, error);
                hideLoading();
            }

            // Left empty so the base onAfter does not run for this request.
            @Override
            public void onAfter(int id) {
            }
        });
    }

    /**
     * Performs a synchronous PUT of one file and returns the response, or null if the call threw
     * an IOException; the caller must close a non-null response.
     */
    private Response uploadFile(MediaType mediaTypes, String uploadUrl, File uploadFile) {
        Response response = null;
        try {
            response = OkHttpManager.putFile()
                    .url(uploadUrl)
                    .file(uploadFile)
                    .mediaType(mediaTypes)
                    .build()
                    .executeSync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Reports every image status in one PUT to the same endpoint the URL request used: the
     * adapter's deleted ids as DELETE, then successIds as SUCCESS and failIds as FAIL. For
     * example, one deleted image plus two uploads where one thumbnail failed gives three entries:
     * DELETE, SUCCESS and FAIL.
     */
    private void confirmUpload(final boolean checkResponse) {
        DocumentUploadConfirmRequestBean requestBean = new DocumentUploadConfirmRequestBean();
        ArrayList<DocumentUploadConfirmBean> statusList = new ArrayList<>();
        deletedIds = photoAdapter.getDeletedIds();

        for (String deletedId : deletedIds) {
            DocumentUploadConfirmBean statusInfo = new DocumentUploadConfirmBean();
            statusInfo.id = deletedId;
            statusInfo.status = "DELETE";
            statusList.add(statusInfo);
        }
        for (String successId : successIds) {
            DocumentUploadConfirmBean statusInfo = new DocumentUploadConfirmBean();
            statusInfo.id = successId;
            statusInfo.status = "SUCCESS";
            statusList.add(statusInfo);
        }
        for (String failId : failIds) {
            DocumentUploadConfirmBean statusInfo = new DocumentUploadConfirmBean();
            statusInfo.id = failId;
            statusInfo.status = "FAIL";
            statusList.add(statusInfo);
        }
        requestBean.images = statusList;
        String requestBody = new Gson().toJson(requestBean);

        OkHttpManager.putString().url(ApiUrls.DOCUMENT_UPLOAD_URL).content(requestBody)
                .build()
                .execute(new CommonStringCallBack(mActivity) {
                    @Override
                    public void onBefore(Request request, int id) {
                        // The base onBefore runs only when checkResponse is true; the call coming
                        // from the upload thread passes false.
                        if (checkResponse) {
                            super.onBefore(request, id);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a successful confirm sets hasNew, and finish passes it on to the
                        // caller.
                        ToastUtils2.showToastRes(mContext, R.string.upload_success);
                        hasNew = true;
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    ArrayList<String> photos = null;
                    if (data != null) {
                        photos = data.getStringArrayListExtra("REQUEST_PHOTO_LIST");
                    }
                    // The picked list replaces the current selection entirely; a null intent or
                    // list leaves the selection empty.
                    selectedPhotos.clear();
                    if (photos != null) {
                        selectedPhotos.addAll(photos);
                    }
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    int type = data.getIntExtra("key_preview_type", 0);
                    switch (type) {
                        case 18:
                            ArrayList<String> urlPhotos = data.getStringArrayListExtra("key_deleted_photos");
                            // Matches are found by URL and collected first, then removed
                            // afterwards, so historyImages is not changed while it is being
                            // walked; each removed id goes into the adapter's deleted ids for
                            // confirmUpload.
                            ArrayList<DocumentHistoryImageInfo> deleteArray = new ArrayList<>();
                            for (int i = 0; i < historyImages.size(); i++) {
                                DocumentHistoryImageInfo info = historyImages.get(i);
                                String url = info.url;
                                for (String deleteUrl : urlPhotos) {
                                    if (url.equals(deleteUrl)) {
                                        deleteArray.add(info);
                                        break;
                                    }
                                }
                            }
                            historyImages.removeAll(deleteArray);
                            for (DocumentHistoryImageInfo info : deleteArray) {
                                photoAdapter.getDeletedIds().add(info.id);
                            }

                            photoAdapter.notifyDataSetChanged();
                            break;

                        case 19:
                            // The field now points to a new list, so it is handed to the adapter
                            // explicitly before the grid is redrawn.
                            selectedPhotos = data.getStringArrayListExtra("key_selected_photos");
                            photoAdapter.setSelectedPhotos(selectedPhotos);
                            photoAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;
            }
        }

        // Runs for every result, including cancelled ones, so the delete-all state always matches
        // the current item count.
        if (editType == 1) {
            mTvOperateDeleteAll.setEnabled(photoAdapter.getItemCount() != 1);
        } else {
            mTvOperateDeleteAll.setEnabled(photoAdapter.getItemCount() != 0);
        }
    }




    @Override
    public void finish() {
        // Every exit, including back and cancel, reports RESULT_OK; the caller tells a real save
        // apart by has_new.
        Intent intent = new Intent();
        intent.putExtra("has_new", hasNew);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

}
