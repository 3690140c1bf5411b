/*
 * Lets the user pick local images, preview them, and either return the chosen paths to the caller
 * or upload them. Intent extras set the options. A PhotoPickerFragment shows the grid and holds
 * the selection. The activity reacts to the fragment's check events and to results from the
 * directory, preview and camera flows, keeping the preview and OK buttons in step with the count.
 * Upload runs in three stages: a POST asks for signed URLs per image, a background thread PUTs
 * each original plus a 200x200 compressed thumbnail, then a PUT reports each image id as SUCCESS
 * or FAIL. finish always posts a MediaUploadEvent saying whether that report got a response.
 */
package cn.evlalia.core.utils.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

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
import cn.evlalia.core.utils.photopicker.entity.ImageItem;
import cn.evlalia.core.utils.photopicker.listener.ItemCheckListener;
import cn.evlalia.core.utils.photopicker.fragment.PhotoPagerFragment;
import cn.evlalia.core.utils.photopicker.fragment.PhotoPickerFragment;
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

import org.greenrobot.eventbus.EventBus;

public class PhotoPickerActivity extends BaseActivity {
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.tv_photopicker_preview)
    TextView mTvPhotoPickerPreview;
    @BindView(R.id.tv_photopicker_ok)
    TextView mTvPhotoPickerOk;
    @BindView(R.id.rl_bottom_layout)
    RelativeLayout mRlBottomLayout;
    private Unbinder unbinder;

    private boolean showCamera;    // 是否显示相机
    private int maxCount;        // 可选择图片的最大数目
    private int gridColumn;    // 列数
    private boolean ifUpload;    // 如果是上传就在完成按钮之后进行上传

    private PhotoPickerFragment photoPickerFragment;  // 图片选择页面
    private PhotoPagerFragment photoPagerFragment;    // 图片预览页面

    private ArrayList<String> originalPhotos;  // 原始的调用者传入的图片列表

    /**
     * Server image ids sorted by upload outcome; both are cleared at the start of each upload,
     * filled by the upload thread and read by confirmUpload.
     */
    private ArrayList<String> successIds = new ArrayList<>();
    private ArrayList<String> failIds = new ArrayList<>();
    /**
     * Becomes true only when the confirm request gets a response; finish reports it in the event.
     */
    private boolean uploadSuccess = false;
    private boolean previewEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initViews touches them, and initArguments must run first
        // because the fragment is built from those options.
        setContentView(R.layout.activity_photopicker);
        unbinder = ButterKnife.bind(this);

        initArguments();
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Defaults when extras are absent: camera shown, preview on, at most 9 images, 4 columns,
     * upload on OK; originalPhotos may be null.
     */
    private void initArguments() {
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra("extra_show_camera", true);
        previewEnable = intent.getBooleanExtra("extra_preview_enable", true);
        maxCount = intent.getIntExtra("extra_max_count", 9);
        gridColumn = intent.getIntExtra("extra_grid_column", 4);
        originalPhotos = intent.getStringArrayListExtra("extra_original_photos");
        ifUpload = intent.getBooleanExtra("extra_if_upload", true);
    }

    private void initViews() {
        // 标题显示
        mTlTitleView.setTitle(getString(R.string.user_photo_photo));
        mTlTitleView.setLeftText(getString(R.string.user_photo_album));
        mTlTitleView.setRightText(getString(R.string.cancel));
        mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        mTlTitleView.getRightTextView().setTextColor(getResources().getColor(R.color.primary_text_gray_66));
        mTlTitleView.setLeftClickListener(new TitleLayout.LeftClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Request code 2 is handled in onActivityResult, which reads
                // key_selected_directory from the result.
                startActivityForResult(new Intent(context, PhotoDirectoryActivity.class), 2);
            }
        });

        // After recreation the FragmentManager restores the fragment under this tag, so it is
        // reused instead of adding a second copy.
        photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("PhotoPickerFragment");
        if (photoPickerFragment == null) {
            photoPickerFragment = PhotoPickerFragment.newInstance(showCamera, previewEnable, gridColumn, maxCount, originalPhotos);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentTransaction replaced = transaction.replace(R.id.fl_photopicker_container, photoPickerFragment, "PhotoPickerFragment");
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.fl_photopicker_container, photoPickerFragment, "PhotoPickerFragment", replaced);
            replaced.commit();
            // Runs the commit at once rather than later, so the transaction has taken effect
            // before the code below reaches the fragment's adapter.
            getSupportFragmentManager().executePendingTransactions();
        }

        // Only pre-selected photos need this; with none, the buttons keep their layout state until
        // the first check event.
        if (originalPhotos != null && originalPhotos.size() > 0) {
            updateOkButton(originalPhotos.size());  // 初始化游览及完成按钮
        }

        photoPickerFragment.getAdapter().setOnItemCheckListener(new ItemCheckListener() {
            @Override
            public boolean onItemCheck(int position, ImageItem imageItem, int selectedItemCount) {
                // Single-select mode: tapping an item that is not already selected drops the old
                // selection, so the new item replaces it instead of adding to it.
                if (maxCount <= 1) {
                    List<String> photos = photoPickerFragment.getAdapter().getSelectedPhotos();
                    if (!photos.contains(imageItem.getPath())) {
                        photos.clear();
                        photoPickerFragment.getAdapter().notifyDataSetChanged();
                    }
                }
                // Returns the result of updateOkButton to the adapter, which is false when the new
                // count exceeds maxCount.
                return updateOkButton(selectedItemCount);
            }
        });
        // 处理拍照的情况
        String fileName = getIntent().getStringExtra("extra_photo_url");
        // A captured photo path from the caller is replayed to the fragment as a request-code-4
        // result under current_photo_path, the same shape onActivityResult forwards for code 4.
        if (!TextUtils.isEmpty(fileName)) {
            Intent data = new Intent();
            data.putExtra("current_photo_path", fileName);
            photoPickerFragment.onActivityResult(4, RESULT_OK, data);
        }

    }


    /**
     * @param selectedItemCount 已选中的图片数
     * @return 选中数超过上限时返回 false
     */
    public boolean updateOkButton(int selectedItemCount) {

        // The preview view stays enabled in both branches; only its alpha changes. OK is enabled
        // only when at least one image is chosen.
        if (selectedItemCount > 0) {
            mTvPhotoPickerOk.setEnabled(true);
            mTvPhotoPickerOk.setBackgroundResource(R.drawable.shape_fill_blue_2b_rect_3);
            mTvPhotoPickerPreview.setAlpha(1f);
            mTvPhotoPickerPreview.setEnabled(true);
        } else {
            mTvPhotoPickerOk.setEnabled(false);
            mTvPhotoPickerOk.setBackgroundResource(R.drawable.shape_fill_gray_e0_rect_3);
            mTvPhotoPickerPreview.setAlpha(0.5f);
            mTvPhotoPickerPreview.setEnabled(true);
        }
        // With maxCount 1 or less, no limit check is done and the label is always the plain upload
        // text.
        if (maxCount <= 1) {
            mTvPhotoPickerOk.setText(getString(R.string.upload));
            return true;
        }
        // Example with maxCount 9: a count of 3 labels OK with 3 and returns true; a count of 10
        // shows a toast, leaves the label unchanged and returns false, though OK stays enabled
        // because the count is above zero.
        if (selectedItemCount > maxCount) {
            ToastUtils2.show(context, getString(R.string.user_photo_over_max_count, maxCount));
            return false;
        }
        // 有选择图片的时候
        if (selectedItemCount > 0 && selectedItemCount <= maxCount) {
            mTvPhotoPickerOk.setText(getString(R.string.user_photo_ok_progress, selectedItemCount));
        } else {
            mTvPhotoPickerOk.setText(getString(R.string.upload));
        }
        return true;
    }

    public void showPreviewFragment(PhotoPagerFragment photoPagerFragment) {
        this.photoPagerFragment = photoPagerFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Swaps the grid out of the shared container. Adding to the back stack lets Back bring the
        // grid fragment back.
        FragmentTransaction replaced = transaction.replace(R.id.fl_photopicker_container, this.photoPagerFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fl_photopicker_container, this.photoPagerFragment, replaced);
        replaced.addToBackStack(null).commit();
    }

    @OnClick(R.id.tv_photopicker_preview)
    public void onPreviewClick() {
        ArrayList<String> selectedPhotos = photoPickerFragment.getAdapter().getSelectedPhotoPaths();
        // Preview needs at least one selected path; otherwise the user only gets a prompt to
        // choose a photo.
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            PhotoPicker2.builder().setPhotos(photoPickerFragment.getAdapter().getSelectedPhotoPaths()).setPreviewMode(true).setType(19).start(PhotoPickerActivity.this);
        } else {
            ToastUtils2.show(context, getString(R.string.user_choose_photo));
        }
    }

    @OnClick(R.id.tv_photopicker_ok)
    public void onOkClick() {
        ArrayList<String> selectedPhotos = photoPickerFragment.getAdapter().getSelectedPhotoPaths();
        // In upload mode the activity finishes itself after the confirm step; otherwise the
        // selected paths go back to the caller under REQUEST_PHOTO_LIST.
        if (ifUpload) {
            uploadPhotos(selectedPhotos);
        } else {
            Intent intent = new Intent();
            intent.putExtra("REQUEST_PHOTO_LIST", selectedPhotos);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void uploadPhotos(ArrayList<String> selectedPhotos) {
        // 获取签名
        OkHttpManager.getInstance().getOkHttpClient().dispatcher().cancelAll();
        successIds.clear();
        failIds.clear();
        DocumentUploadUrlRequestBean body = new DocumentUploadUrlRequestBean();
        List<DocumentUploadUrlRequestBean.ImageBean> images = new ArrayList<>();
        for (String filePath : selectedPhotos) {
            DocumentUploadUrlRequestBean.ImageBean image = new DocumentUploadUrlRequestBean.ImageBean();
            // The local path is sent as the filename; the server echoes it back per image, and the
            // thread below uses it to find the file.
            image.setFilename(filePath);
            images.add(image);
        }
        body.setImageNews(images);
        body.setLabel(DateUtils.format(new Date(), DateUtils.LABEL_PATTERN));
        OkHttpManager.postString().url(ApiUrls.DOCUMENT_UPLOAD).content(new Gson().toJson(body)).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(final String response, int id) {
                try {
                    // A parse failure or a missing nested field throws here and is caught below,
                    // which shows a request error and dismisses progress.
                    DocumentUploadUrlResponseBean result = new Gson().fromJson(response, DocumentUploadUrlResponseBean.class);
                    final List<DocumentUploadUrlImageInfo> images = result.data.uploadInfo.images;
                    // 启动子线程上传文件
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (DocumentUploadUrlImageInfo item : images) {
                                final String id = item.id;
                                final String contentType = item.contentType;
                                final String filename = item.filename;
                                final String originSignUrl = item.originSignUrl;
                                final String thumbSignUrl = item.thumbSignUrl;
                                final File originFile;
                                final File thumbFile;
                                try {
                                    originFile = FileUtils.getFile(PhotoPickerActivity.this, filename);
                                    thumbFile = ImageCompressUtils.compress(filename, 200, 200);
                                    // The empty branch lets the loop go on to the uploads when
                                    // both files exist.
                                    if (originFile.exists() && thumbFile.exists()) {

                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgress();
                                                ToastUtils2.show(activity, "文件不存在或格式错误，请重新上传");
                                            }
                                        });
                                        // Returns from the whole thread run, not just this image,
                                        // so no confirmation request is sent, and ids from images
                                        // already handled are never reported.
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            ToastUtils2.show(activity, "文件不存在或格式错误，请重新上传");
                                        }
                                    });
                                    return;
                                }

                                // Both tasks upload with the content type the server gave for this
                                // image, one to each signed URL.
                                Callable originTask = new Callable() {
                                    @Override
                                    public Object call() {
                                        Response response = upload();
                                        return response;
                                    }

                                    public Response upload() {
                                        MediaType mediaTypes = MediaType.parse(contentType);
                                        Response response = uploadFile(mediaTypes, originSignUrl, originFile);
                                        return response;
                                    }
                                };
                                Callable thumbTask = new Callable() {
                                    @Override
                                    public Object call() {
                                        Response response = upload();
                                        return response;
                                    }

                                    public Response upload() {
                                        MediaType mediaTypes = MediaType.parse(contentType);
                                        Response response = uploadFile(mediaTypes, thumbSignUrl, thumbFile);
                                        return response;
                                    }
                                };
                                List<Future<Response>> responseList = null;
                                List<Callable<Response>> taskList = new ArrayList<>();
                                taskList.add(originTask);
                                taskList.add(thumbTask);
                                try {
                                    // invokeAll runs both uploads on the OkHttp dispatcher's
                                    // executor and waits until both finish or 5 minutes pass;
                                    // tasks still running then are cancelled and counted as failed
                                    // below. If this thread is interrupted, responseList stays
                                    // null and the image lands in neither list.
                                    responseList = OkHttpManager.getInstance().getOkHttpClient().dispatcher().executorService().invokeAll(taskList, 5, TimeUnit.MINUTES);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (responseList != null) {
                                    for (Future<Response> future : responseList) {
                                        if (future.isCancelled()) {
                                            // A failure of either of the two uploads wins, so the
                                            // id ends up in only one list.
                                            synchronized (id) {
                                                successIds.remove(id);
                                                if (!failIds.contains(id)) {
                                                    failIds.add(id);
                                                }
                                            }
                                            continue;
                                        }
                                        // code stays -1 when get throws or when uploadFile
                                        // returned null, since calling code() on null throws;
                                        // either case counts as a failure.
                                        int code = -1;
                                        try {
                                            Response response = future.get();
                                            code = response.code();
                                            response.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Example: original returns 200 and the id joins
                                        // successIds; thumbnail returns 500, so the id is removed
                                        // and added to failIds. In the reverse order, the failIds
                                        // check keeps the later 200 from adding it back.
                                        if (code == 200) {
                                            //success
                                            synchronized (id) {
                                                if (!successIds.contains(id) && !failIds.contains(id)) {
                                                    successIds.add(id);
                                                }
                                            }
                                        } else {
                                            //fail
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
                            // Runs after every image has been handled, posting the outcome report
                            // from the UI thread without the error message.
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
                    ToastUtils2.show(activity, R.string.exception_request_server);
                    dismissProgress();
                }
            }

            @Override
            public void onError(int id, String errorMsg) {
                super.onError(id, errorMsg);
                dismissProgress();
            }

            // 不执行默认的结束处理
            @Override
            public void onAfter(int id) {
            }
        });
    }

    /**
     * Blocks until the PUT completes; on IOException it returns null, which the caller counts as a
     * failure.
     */
    private Response uploadFile(MediaType mediaTypes, String signUrl, File file) {
        Response response = null;
        try {
            response = OkHttpManager.putFile().url(signUrl).file(file).mediaType(mediaTypes).build().executeSync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends every successful id, then every failed one, in a single PUT to the same upload URL
     * used for the signing request.
     */
    private void confirmUpload(final boolean showErrorMsg) {
        DocumentUploadConfirmRequestBean body = new DocumentUploadConfirmRequestBean();
        ArrayList<DocumentUploadConfirmBean> imageConfirmBeanList = new ArrayList<>();
        for (String id : successIds) {
            DocumentUploadConfirmBean imageConfirmBean = new DocumentUploadConfirmBean();
            imageConfirmBean.id = id;
            imageConfirmBean.status = "SUCCESS";
            imageConfirmBeanList.add(imageConfirmBean);
        }
        for (String id : failIds) {
            DocumentUploadConfirmBean imageConfirmBean = new DocumentUploadConfirmBean();
            imageConfirmBean.id = id;
            imageConfirmBean.status = "FAIL";
            imageConfirmBeanList.add(imageConfirmBean);
        }
        body.images = imageConfirmBeanList;
        OkHttpManager.putString().url(ApiUrls.DOCUMENT_UPLOAD).content(new Gson().toJson(body)).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onBefore(Request request, int id) {
                // Only when showErrorMsg is true does the default before-request handling run; the
                // upload path passes false.
                if (showErrorMsg) {
                    super.onBefore(request, id);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // A response marks the upload as done and closes the activity, so the event from
                // finish carries true. There is no onError override, so on failure the activity
                // stays open with uploadSuccess false.
                ToastUtils2.show(activity, R.string.upload_success);
                uploadSuccess = true;
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any launched screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 2 && data != null) {
            // Directory index defaults to 0 when the extra is absent; the adapter switches folder
            // and redraws.
            int position = data.getIntExtra("key_selected_directory", 0);
            photoPickerFragment.getAdapter().setCurrentDirectoryIndex(position);
            photoPickerFragment.getAdapter().notifyDataSetChanged();
        } else if (requestCode == 3 && data != null) {
            // The returned list replaces the whole selection, and the buttons are recounted from
            // its size.
            ArrayList<String> photos = data.getStringArrayListExtra("key_selected_photos");
            photoPickerFragment.getAdapter().setSelectedPhotoPaths(photos);
            updateOkButton(photos.size());
            photoPickerFragment.getAdapter().notifyDataSetChanged();
        } else if (requestCode == 4 && data != null) {
            // Camera results are handed to the fragment unchanged.
            photoPickerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Posted on every finish, including cancel and returning paths, with false unless the
        // confirm request got a response.
        MediaUploadEvent mediaUploadEvent = new MediaUploadEvent();
        mediaUploadEvent.setSuccess(uploadSuccess);
        EventBus.getDefault().post(mediaUploadEvent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields and the click listeners before the view hierarchy goes
        // away.
        unbinder.unbind();
        super.onDestroy();
    }
}
