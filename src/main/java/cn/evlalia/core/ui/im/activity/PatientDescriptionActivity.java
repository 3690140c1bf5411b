/*
 * Shows a screen where a patient's illness description and up to nine photos are either entered
 * and submitted, or loaded from the server and shown read-only for an existing order. The entry
 * type passed at launch picks the mode. In add mode the photo list ends with a "camera"
 * placeholder that the grid adapter shows as an add button. In view mode loadIllness fetches the
 * saved record and showIllness fills and locks the form. Submitting first asks the upload endpoint
 * for signed upload targets, then uploads the files one at a time through the pendingUploads queue
 * while collecting awsIds, and only then posts the text and ids together.
 */
package cn.evlalia.core.ui.im.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.AddPatientIllnessBean;
import cn.evlalia.core.model.bean.ImageUploadRequestBean;
import cn.evlalia.core.model.bean.PatientIllnessBean;
import cn.evlalia.core.model.bean.success.AvatarUploadResponseBean;
import cn.evlalia.core.model.bean.success.AvatarUploadResponseBean.AvatarUploadBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucGetPatientIllnessBean;
import cn.evlalia.core.model.event.OrderStatusEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.FullyGridLayoutManager;
import cn.evlalia.core.ui.im.adapter.AddPatientPictureAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.photopicker.PhotoPicker;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

public class PatientDescriptionActivity extends BaseActivity2 {
    @BindView(R.id.et_patient_condition)
    EditText etPatientCondition;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.tv_add_photo_title)
    TextView tv_add_photo_title;
    @BindView(R.id.check_patient_tip)
    TextView check_patient_tip;
    @BindView(R.id.rv_picture)
    RecyclerView rvPicture;
    @BindView(R.id.ll_patient_description)
    LinearLayout llPatientDescription;
    @BindView(R.id.ll_patient_picture)
    LinearLayout llPatientPicture;

    /**
     * Either "ENTRY_ADD" or "ENTRY_CHECK" as tested in initView; it is also handed to the adapter
     * so it can render the grid for that mode.
     */
    private String entryType;
    private String orderId;
    private AddPatientPictureAdapter pictureAdapter;
    /**
     * Shared list behind the picture adapter, holding local file paths plus, in add mode, the
     * "camera" placeholder. New photos go to the front so the placeholder stays last.
     */
    private LinkedList<String> photoPaths = new LinkedList<>();
    /**
     * Upper bound on grid items; the placeholder counts toward it while present.
     */
    private final int maxPhotoCount = 9;

    public PatientDescriptionActivity() {
    }

    /**
     * Opens the screen without an order id, as add mode needs.
     */
    public static void startWithEntryType(Context context, String entryType) {
        Intent intent = new Intent(context, PatientDescriptionActivity.class);
        intent.putExtra("ENTRY_TYPE", entryType);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with an order id, which initView reads only in check mode to fetch the
     * saved record.
     */
    public static void startWithOrder(Context context, String entryType, String orderId) {
        Intent intent = new Intent(context, PatientDescriptionActivity.class);
        intent.putExtra("ENTRY_TYPE", entryType);
        intent.putExtra("ORDER_ID", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        // Content is inflated into the base layout before binding, so ButterKnife can find the
        // annotated views inside this activity.
        addView(View.inflate(this, R.layout.activity_paitent_description, null));
        ButterKnife.bind(this);
    }

    @Override
    protected void readIntent() {
        entryType = getIntent().getStringExtra("ENTRY_TYPE");

    }

    @Override
    protected void initView() {
        titleText.setText(R.string.title_patient_description);
        rightLayout.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        // Add mode shrinks the hint to 13dp and seeds the placeholder, so the grid starts with
        // only the add button. Check mode requests the record, whose callback later uses the
        // adapter created by setupPictureList.
        if (entryType.equals("ENTRY_ADD")) {
            setHintWithSize(etPatientCondition, getResources().getString(R.string.hint_patient_condition_info), 13);
            photoPaths.addLast("camera");
            check_patient_tip.setVisibility(View.VISIBLE);
            tv_add_photo_title.setText(getString(R.string.add_patient_pic));
        } else if (entryType.equals("ENTRY_CHECK")) {
            orderId = getIntent().getStringExtra("ORDER_ID");
            loadIllness(orderId);
            check_patient_tip.setVisibility(View.GONE);
            tv_add_photo_title.setText(getString(R.string.check_patient_pic));
        }
        // Five-column grid over photoPaths itself, so later edits to the list appear after the
        // adapter is notified.
        setupPictureList();
    }


    private void setupPictureList() {
        pictureAdapter = new AddPatientPictureAdapter(photoPaths, entryType);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 5);
        rvPicture.setLayoutManager(manager);
        rvPicture.setAdapter(pictureAdapter);
    }

    /**
     * Requests the saved illness for the order; a response with null data leaves the form as it
     * is, and errors are shown as a toast.
     */
    private void loadIllness(String orderId) {
        OkHttpManager.getBuilder()
                .url(ApiUrls.ILLNESS_URL)
                .addParam("orderId", orderId)
                .build().execute(new ResultCallBack<SucGetPatientIllnessBean>(context, SucGetPatientIllnessBean.class) {

            @Override
            public void onSuccess(SucGetPatientIllnessBean response, int id) {
                PatientIllnessBean bean = response.data;
                if (bean != null) {
                    showIllness(bean);
                }
            }

            @Override
            public void onErrorMessage(String error) {
                ToastUtils2.show(PatientDescriptionActivity.this, error);
            }
        });
    }

    private void showIllness(PatientIllnessBean data) {
        // Locks the text field and shows a placeholder text when the description is empty. The
        // grid is then switched to the server's image ids, and submit is hidden because nothing
        // can be sent from this mode.
        etPatientCondition.setEnabled(false);
        if (StringUtils.isEmpty(data.getIllnessDesc())) {
            etPatientCondition.setText(getString(R.string.patient_condition_no_content));
        } else {
            etPatientCondition.setText(data.getIllnessDesc());
        }
        pictureAdapter.setNewData(data.getImageId());
        tv_submit.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses pictureAdapter, so this needs setupPictureList in initView to have run first.
        pictureAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        pictureAdapter.notifyItemRemoved(position);
                        photoPaths.remove(position);
                        // Re-adds the placeholder once space frees up. For example, with nine
                        // photos and no placeholder, deleting one leaves eight, so "camera" is
                        // appended at index 8.
                        if (photoPaths.size() < maxPhotoCount && !photoPaths.contains("camera")) {
                            photoPaths.addLast("camera");
                            pictureAdapter.notifyItemInserted(photoPaths.size() - 1);
                        }
                        break;
                    case R.id.iv_camera:
                        // Number of photos the picker may still add. The placeholder is included
                        // in the size, hence the +1. For example, 3 photos plus the placeholder
                        // give 9 - 4 + 1 = 6. Without the placeholder, maxNum stays 0.
                        int maxNum = 0;
                        if (photoPaths.contains("camera")) {
                            maxNum = maxPhotoCount - photoPaths.size() + 1;
                        }
                        // Request code 4 is the one onActivityResult checks for.
                        PhotoPicker.builder().setPhotoCount(maxNum)
                                .setShowCamera(true)
                                .setPreviewEnabled(false)
                                .start(context, 4);
                        break;
                }
            }
        });
    }

    /**
     * Applies the size in dip, because the flag is true, over the whole hint, and wraps it as a
     * SpannedString before setting it.
     */
    private void setHintWithSize(EditText etPatientCondition, String str, int size) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etPatientCondition.setHint(new SpannedString(ss));
    }


    @OnClick(R.id.tv_submit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imagePicker) {
        super.onActivityResult(requestCode, resultCode, imagePicker);
        // Only picker results with request code 4 are handled; cancelled picks change nothing.
        if (resultCode == RESULT_OK && requestCode == 4) {
            if (imagePicker != null) {
                List<String> photos = imagePicker.getExtras().getStringArrayList("REQUEST_PHOTO_LIST");
                if (photos != null) {
                    for (String photo : photos) {
                        // Each path is pushed to the front, which keeps the placeholder last.
                        // Picking [a, b] onto [camera] gives [b, a, camera].
                        photoPaths.addFirst(photo);
                    }
                }
                // 本地提交之前应该去掉拍照的入口，本地展示时用作展示按钮的切换
                if (photoPaths.contains("camera") && photoPaths.size() > 9) {
                    photoPaths.removeLast();
                }
                pictureAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Signed upload targets still waiting to be uploaded. Both this and uploadedAwsIds are
     * recreated for each upload response.
     */
    private Queue<AvatarUploadBean.UploadData> pendingUploads;
    private static ArrayList<String> uploadedAwsIds;

    /**
     * 先上传图片，在上传文字内容，否则如果图片上传失败会存在数据混乱
     *
     */
    private void submit() {
        // The placeholder is removed first so it is never sent as a filename.
        photoPaths.remove("camera");
        pictureAdapter.notifyDataSetChanged();
        LogUtils.log(new Gson().toJson(photoPaths));
        if (photoPaths.isEmpty()) {
            // With no photos and no text the screen simply closes without a request; text alone is
            // posted without image ids.
            if (StringUtils.isEmpty(etPatientCondition.getText().toString())) {
                finish();
            } else {
                AddPatientIllnessBean bean = new AddPatientIllnessBean();
                bean.setIllnessDesc(etPatientCondition.getText().toString());
                // The order number comes from ApiUrls.orderNo, not from the orderId field.
                bean.setOrderNo(ApiUrls.orderNo);
                submitIllness(bean);
            }
        } else {
            ArrayList<String> urls = new ArrayList<>();
            urls.addAll(photoPaths);
            uploadImages(urls);
        }
    }

    private void submitIllness(AddPatientIllnessBean bean) {

        // Posts the bean as the request body. Success broadcasts an OrderStatusEvent with refresh
        // set so listeners reload, then closes the screen. On error the server's message is shown,
        // or a generic one when it is empty.
        OkHttpManager.postBeanBuilder()
                .bean(bean)
                .url(ApiUrls.ILLNESS_URL)
                .build().execute(new ResultCallBack<BaseResponseBean>(this, BaseResponseBean.class) {
                    @Override
                    public void onSuccess(BaseResponseBean response, int id) {
                        OrderStatusEvent orderStatusEvent = new OrderStatusEvent();
                        orderStatusEvent.refresh = true;
                        EventBus.getDefault().post(orderStatusEvent);
                        finish();
                    }

                    @Override
                    public void onErrorMessage(String error) {
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils2.show(PatientDescriptionActivity.this, error);
                        } else {
                            ToastUtils2.show(PatientDescriptionActivity.this, getString(R.string.exception_request_server));
                        }
                    }
                });
    }

    //step1 : 上传图片，获得awsId
    private void uploadImages(List<String> fileNames) {
        // Sends the local paths under the "PATIENT_ILLNESS" scope. Each returned UploadData gives
        // a signed URL, an awsId, a content type and the filename to read.
        ImageUploadRequestBean body = new ImageUploadRequestBean();
        body.setFilename(fileNames);
        body.setScope("PATIENT_ILLNESS");
        String postBody = new Gson().toJson(body);
        OkHttpManager.postStringBuilder()
                .url(ApiUrls.UPLOAD_URL)
                .content(postBody)
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .build()
                .execute(new CommonStringCallBack(PatientDescriptionActivity.this) {
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        AvatarUploadBean uploadBean = gson.fromJson(response, AvatarUploadResponseBean.class).data;
                        List<AvatarUploadBean.UploadData> uploadData = uploadBean.getUploadData();

                        // Only the first upload starts here; each later one is started from the
                        // previous upload's success callback, so files go strictly one after
                        // another.
                        pendingUploads = new LinkedList<>();
                        uploadedAwsIds = new ArrayList<>();
                        for (AvatarUploadBean.UploadData datum : uploadData) {
                            pendingUploads.offer(datum);
                        }
                        uploadFile(pendingUploads.poll());

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The parent callback handles the failure first, then the screen closes
                        // and nothing is posted.
                        finish();
                    }
                });
    }


    //step2 : 上传文件，成功后把对应的awsId保存到集合中
    private void uploadFile(final AvatarUploadBean.UploadData uploadData) {
        final String signedUrl = uploadData.getSignUrl();
        final String awsId = uploadData.getAwsId();
        MediaType mediaType = MediaType.parse(uploadData.getContentType());
        // The filename echoed back by the server is opened as a local file, and it is sent with
        // the content type the server chose.
        File file = new File(uploadData.getFilename());
        OkHttpManager.uploadBuilder().url(signedUrl).file(file).mediaType(mediaType).build()
                .timeout(Integer.MAX_VALUE).execute(new StringCallback(PatientDescriptionActivity.this) {
            @Override
            public void onResponse(String response, int id) {
                // An id is recorded only after its file has uploaded. When the queue is empty, one
                // post carries all ids in upload order; three photos mean three chained uploads
                // and then a single submitIllness.
                uploadedAwsIds.add(awsId);
                if (pendingUploads != null) {
                    if (pendingUploads.peek() == null) {
                        //最后一张图片上传完毕
                        AddPatientIllnessBean bean = new AddPatientIllnessBean();
                        bean.setIllnessDesc(etPatientCondition.getText().toString());
                        bean.setOrderNo(ApiUrls.orderNo);
                        bean.setImageId(uploadedAwsIds);
                        submitIllness(bean);
                    } else {
                        uploadFile(pendingUploads.poll());
                    }

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // An upload error closes the screen after the parent handling, and ids already
                // collected are not posted.
                super.onError(call, e, id);
                finish();
            }
        });
    }

}
