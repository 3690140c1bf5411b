/*
 * Collects up to nine photos of an unknown medicine in a three-column grid and uploads them before
 * moving on to plan creation. picturePaths holds the chosen local paths followed by a "camera"
 * placeholder, which draws the add tile while the grid is not full. On submit, the paths without
 * the placeholder are sent to the image upload endpoint, whose reply lists a signed URL per file.
 * These are queued and uploaded one at a time, each success starting the next, and after the last
 * one MedicEditPlanActivity opens with the collected ids. The activity registers with EventBus in
 * inflateContent, unregisters in onDestroy and closes when a CloseEvent arrives.
 */
package cn.evlalia.core.ui.medicine.medic_list.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import okhttp3.Call;
import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.bean.ImageUploadRequestBean;
import cn.evlalia.core.model.bean.success.AvatarUploadResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.FullyGridLayoutManager;
import cn.evlalia.core.ui.medicine.medic_list.adapter.AddUnknownMedicPictureAdapter;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.photopicker.PhotoPicker;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 未知药，上传图片反馈
 */

public class UnknownMedicFeedbackActivity extends BaseActivity2 {

    @BindView(R.id.rv_picture)
    RecyclerView rvPicture;

    private AddUnknownMedicPictureAdapter adapter;

    /**
     * Limit on picturePaths entries, and the placeholder counts toward it while present: the grid
     * holds at most eight photos plus the add tile, or nine photos without it.
     */
    private final int maxPictures = 9;

    /**
     * Storage ids of the files uploaded so far, in upload order; reset for each submit and passed
     * to the next screen.
     */
    private ArrayList<String> uploadedIds = new ArrayList<>();

    //"camera" 为列表末尾添加图片的占位项
    private LinkedList<String> picturePaths = new LinkedList<>();

    /**
     * Files still to upload in the current submit; built from the server reply and reduced by one
     * poll per finished upload.
     */
    private Queue<AvatarUploadResponseBean.AvatarUploadBean.UploadData> pendingUploads;

    public static void start(Context context) {
        Intent intent = new Intent(context, UnknownMedicFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void inflateContent() {
        View view = View.inflate(this, R.layout.activity_unknow_medic_feedback, null);
        addView(view);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        hideButton(titleButton);
        setTitleText(getString(R.string.title_unknown_medic_feedback));
        tvTitleRight.setText(getString(R.string.next));
        tvTitleLeft.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvTitleLeft, View.GONE);
        titleBack.setOnClickListener((v) -> {
            onBackClick(v);
        });
        updateSubmitButton();
        titleRight.setOnClickListener((v) -> {
            onSubmitClick(v);
        });
    }


    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    private void onSubmitClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // Re-checks the list so that a grey button does nothing: with only the placeholder (size
        // 1) or an empty list, nothing is uploaded.
        if (updateSubmitButton()) {
            uploadPictures();
        }
    }

    private void uploadPictures() {
        // Works on a copy so the placeholder stays in the grid; remove(Object) drops the "camera"
        // entry.
        List<String> localPictures = new ArrayList<>(picturePaths);
        localPictures.remove("camera");
        uploadImages(localPictures);
    }

    private void uploadImages(List<String> names) {
        final ImageUploadRequestBean imageUploadRequestBean = new ImageUploadRequestBean();
        imageUploadRequestBean.setFilename(names);
        // The request carries only the local file names and a scope; the reply supplies where and
        // how each file is to be sent.
        imageUploadRequestBean.setScope("MEDICINE_PICTURE");
        Gson json = new Gson();
        String mRequestJson = json.toJson(imageUploadRequestBean);
        LogUtils.log(mRequestJson);
        OkHttpManager.stringRequest().url(ApiUrls.IMAGE_UPLOAD_URL)
                .content(mRequestJson).mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build().execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                AvatarUploadResponseBean avatarUploadResponseBean =
                        json.fromJson(response, AvatarUploadResponseBean.class);
                AvatarUploadResponseBean.AvatarUploadBean data = avatarUploadResponseBean.data;
                List<AvatarUploadResponseBean.AvatarUploadBean.UploadData> uploadDatas = data.getUploadData();
                // Each reply starts a fresh queue and a fresh id list, so a repeated submit does
                // not mix in ids from an earlier one.
                pendingUploads = new LinkedList<>();
                uploadedIds = new ArrayList<>();
                for (AvatarUploadResponseBean.AvatarUploadBean.UploadData uploadData : uploadDatas) {
                    pendingUploads.offer(uploadData);
                }
                // Only the first file starts here; uploadFile's callback pulls the rest, which
                // keeps the uploads sequential.
                uploadFile(pendingUploads.poll());

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }


    /**
     * Uploads one file to its signed URL, using the content type from the server and no practical
     * timeout (Integer.MAX_VALUE). On success it records the id, then either starts the next
     * queued file or, when the queue is empty, finishes the flow. onError only defers to the base
     * callback, so a failed file ends the chain and later files are not sent.
     */
    private void uploadFile(AvatarUploadResponseBean.AvatarUploadBean.UploadData uploadData) {
        String sign = uploadData.getSignUrl();
        String awsId = uploadData.getAwsId();
        MediaType contentType = MediaType.parse(uploadData.getContentType());
        // The filename in the reply is opened as a local file, so it must be one of the paths sent
        // in uploadImages.
        String localPath = uploadData.getFilename();
        File file = new File(localPath);
        //sign为上传aws的地址 awsid为名字
        OkHttpManager.fileRequest()
                .url(sign)
                .file(file)
                .mediaType(contentType).build()
                .timeout(Integer.MAX_VALUE)
                .execute(new StringCallback(this) {
                    @Override
                    public void onResponse(String response, int id) {
                        uploadedIds.add(awsId);
                        if (pendingUploads == null) {
                            return;
                        }
                        // peek does not remove anything, so an empty queue means this was the last
                        // file. For example, a reply with A, B and C queues all three; the first
                        // poll starts A, A's success polls B, B's success polls C, and C's success
                        // finds the queue empty.
                        if (pendingUploads.peek() == null) {
                            //全部上传完成
                            TokenStore.save(UnknownMedicFeedbackActivity.this, 0);
                            AppPreferences.init(UnknownMedicFeedbackActivity.this);
                            AppPreferences.setFlag(false);
                            ToastUtils2.show(UnknownMedicFeedbackActivity.this, UnknownMedicFeedbackActivity.this.getString(R.string.unknown_medic_not_in_medic_box));
                            Intent intent = new Intent(UnknownMedicFeedbackActivity.this, MedicEditPlanActivity.class);
                            KeyWordBean keyWordBean = new KeyWordBean();
                            intent.putExtra("make_medic_mode", "make_new");
                            intent.putExtra("key_word_bean", keyWordBean);
                            intent.putExtra("search_by", 2);
                            // The next screen receives the storage ids, not the local paths.
                            intent.putStringArrayListExtra("medic_unknown_pic_list", uploadedIds);
                            startActivity(intent);

                        } else {
                            uploadFile(pendingUploads.poll());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });


    }

    @Override
    protected void initData() {
        initPictureList();
    }

    private void initPictureList() {
        // The placeholder is the only entry at first, so the grid opens with just the add tile.
        picturePaths.addLast("camera");
        adapter = new AddUnknownMedicPictureAdapter(picturePaths);
        RecyclerView.LayoutManager layoutManager = new FullyGridLayoutManager(this,
                3);
        rvPicture.setLayoutManager(layoutManager);
        rvPicture.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_picture:
                // The placeholder is always last, so a photo's grid position is also its index in
                // this copy.
                List<String> pictures = new ArrayList<>(picturePaths);
                pictures.remove("camera");
                PictureBrowseActivity.startAtPosition(this, pictures, position);
                break;
            case R.id.iv_delete:
                // The adapter is notified before the entry is removed. If the list was full (nine
                // photos, no placeholder), the placeholder is then re-added, so nine photos become
                // eight plus the add tile.
                this.adapter.notifyItemRemoved(position);
                // position is an int, so this calls remove(int) and removes by index, not by
                // value.
                picturePaths.remove(position);
                if (picturePaths.size() < maxPictures && !picturePaths.contains("camera")) {
                    picturePaths.addLast("camera");
                    this.adapter.notifyItemInserted(picturePaths.size() - 1);
                }
                updateSubmitButton();
                break;
            case R.id.iv_camera:
                // How many more photos the picker may return: with three photos plus the
                // placeholder (size 4), 9 - 4 + 1 = 6. Without the placeholder the grid is full
                // and the count stays 0.
                int maxUploadPictures = 0;
                if (picturePaths.contains("camera")) {
                    maxUploadPictures = maxPictures - picturePaths.size() + 1;
                }
                // onActivityResult checks for request code 4.
                PhotoPicker
                        .builder()
                        .setPhotoCount(maxUploadPictures)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .start(context, 4);
                break;
        }
    }


    /**
     * Returns whether submitting is allowed and colours the next button to match; more than one
     * entry means there is at least one photo besides the placeholder.
     */
    private boolean updateSubmitButton() {
        if (picturePaths.size() <= 1) {
            tvTitleRight.setTextColor(getResources().getColor(R.color.primary_gray_99));
            return false;
        } else {
            tvTitleRight.setTextColor(getResources().getColor(R.color.c_3195fa));
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 4 && data != null) {
            List<String> photos = data.getStringArrayListExtra("REQUEST_PHOTO_LIST");
            if (photos != null) {
                for (String photo : photos) {
                    // Each photo goes just before the last entry, which keeps the placeholder at
                    // the end.
                    picturePaths.add(picturePaths.size() - 1, photo);
                }
            }

            if (picturePaths.contains("camera")) {
                // For example, three photos plus the placeholder with six photos picked gives 10
                // entries, so the placeholder is dropped and nine photos remain.
                if (picturePaths.size() > maxPictures) {
                    picturePaths.removeLast();
                }
            }

            updateSubmitButton();

            // A full refresh is used because several items may have been inserted and the
            // placeholder removed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When a CloseEvent is posted on the default bus, this dismisses any wait dialog and closes
     * the screen.
     */
    @Subscribe
    public void onEventMainThread(CloseEvent event) {
        dismissWaitDialog();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in inflateContent; without it the bus keeps a reference
        // to the finished activity.
        EventBus.getDefault().unregister(this);
    }

}
