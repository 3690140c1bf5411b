/*
 * Shows a paged grid of document images fetched from the server, lets the user delete selected
 * images, and, when no document type was passed in, lets the user add photos from the camera or
 * the gallery picker. onCreate reads the type extras, builds the adapter and grid, and loads page
 * zero; later pages are requested from the grid's load-more callback, and pageIndex, hasMore and
 * the adapter's contents are shared across those calls. Edit mode is tracked only through the
 * title's right-hand text, and the edit bar, select-all box and delete counter all act on the
 * adapter's selection. A successful delete sets hasNew, which finish hands back to the caller, and
 * a refresh event from the event bus reloads the first page.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MediaFolderInfoBean;
import cn.evlalia.core.model.bean.MediaInfoBean;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmBean;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmRequestBean;
import cn.evlalia.core.model.bean.success.MediaFolderResponseBean;
import cn.evlalia.core.model.event.MediaUploadEvent;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.document.adapter.DocumentHistoryAdapter2;
import cn.evlalia.core.utils.common.CommonUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.photopicker.PhotoPicker;
import cn.evlalia.core.utils.photopicker.loader.PhotoLoader;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.widget.expandblegridview.PullExpandableGridView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 上传收据activity，用于展示收据列表，上传图片
 */

public class UploadRecieptActivity extends BaseActivity{

    /**
     * Request code for the camera capture; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_CAMERA_CODE = 16;
    /**
     * Used both as the request code in startForResult and for both photo picker launches.
     */
    private static final int REQUEST_LIST_CODE = 1;

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.lv_document_history_items)
    PullExpandableGridView mEgvHistoryInfo;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mEmptyTipLayout;
    @BindView(R.id.tv_upload_data)
    TextView mTvUpload;
    @BindView(R.id.tv_select_all)
    CheckBox mTvSelectAll;
    @BindView(R.id.tv_delete_num)
    TextView mTvDeleteNum;
    @BindView(R.id.ll_edit_layout)
    LinearLayout mLlEditLayout;

    /**
     * Released in onDestroy, which clears every bound view field.
     */
    private Unbinder unbinder;
    private Context context;

    //收据类型，收据类型名称
    private String documentType, documentTypeName;
    //从活动之前页面传值，有上传收据入口的activity或fragment
    public static void start(Context context, String type, String typeName) {
        Intent intent = new Intent(context, UploadRecieptActivity.class);
        intent.putExtra("document_type", type);
        intent.putExtra("document_type_name", typeName);
        context.startActivity(intent);
    }
    /**
     * Same extras as start, but the fragment receives the result that finish sets, including the
     * has_new flag, under REQUEST_LIST_CODE.
     */
    public static void startForResult(Fragment fragment, String type, String typeName) {
        Intent intent = new Intent(fragment.getActivity(), UploadRecieptActivity.class);
        intent.putExtra("document_type", type);
        intent.putExtra("document_type_name", typeName);
        fragment.startActivityForResult(intent, REQUEST_LIST_CODE);
    }

    //适配器，数据bean
    private DocumentHistoryAdapter2 adapter;
    /**
     * pageIndex is the next zero-based page to request as pageAt; pageSize is also the threshold
     * that decides whether more pages exist.
     */
    private int pageIndex = 0, pageSize = 7;
    private boolean hasMore = true;
    /**
     * Holds every folder loaded so far across pages; it is cleared on a full reload or a refresh
     * event.
     */
    private List<MediaFolderInfoBean> folderInfos = new ArrayList<>();
    //选中的图片，用于删除操作
    private List<MediaInfoBean> selectedInfos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_upload_reciept);
        unbinder = ButterKnife.bind(this);
        // Needed so onEventMainThread receives refresh events; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);

        // initView must run first because it reads the type extras that initTitle tests.
        initView();
        initTitle();
    }

    private void initView() {
        Intent intent = getIntent();
        documentType = intent.getStringExtra("document_type");
        documentTypeName = intent.getStringExtra("document_type_name");

        //自定义底部加载更多的gridview
        adapter = new DocumentHistoryAdapter2(context, documentType, documentTypeName);
        // The adapter reports the selected count after each change, which drives the delete label
        // and the select-all box.
        adapter.setOnSelectChangeListener(count -> updateDeleteNum(count));
        mEgvHistoryInfo.setExpandableGridAdapter(adapter);
        mEgvHistoryInfo.setOnLoadMoreListener(new PullExpandableGridView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last page came back short no request is sent, but onLoadComplete is
                // still called so the footer leaves its loading state.
                if (hasMore) {
                    loadData(true);
                } else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    mEgvHistoryInfo.onLoadComplete();
                }
            }
        });
        loadData(false);
    }

    /**
     * 选中时更改selectall和删除的布局
     */
    private void updateDeleteNum(int num) {
        if (num == 0) {
            mTvDeleteNum.setText(getString(R.string.delete));
            mTvDeleteNum.setTextColor(getResources().getColor(R.color.c_c1cbd7));
        } else {
            mTvDeleteNum.setText(getString(R.string.delete_num, num));
            mTvDeleteNum.setTextColor(getResources().getColor(R.color.primary_orange_ff));
            // A partial selection unchecks select-all; onSelectAllChangeed then sees the selected
            // count differs from the total and leaves the selection intact.
            if (num != adapter.getTotalCount()) {
                mTvSelectAll.setChecked(false);
            }
        }
    }

    private void initTitle() {
        //title设置上传的标题，以及下方显示上传的分类
        mTlTitleView.setTitle(TextUtils.isEmpty(documentTypeName) ? getString(R.string.home_upload_document) : documentTypeName);
        mTlTitleView.setRightText(getString(R.string.edit));
        mTlTitleView.getRightTextView().setTextColor(getResources().getColor(R.color.c_545B62));
        // The upload button appears only when no type was passed; a list opened for one type can
        // be viewed and edited but not added to.
        if (TextUtils.isEmpty(documentType)) {
            mTvUpload.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvUpload, View.VISIBLE);
            mTvUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // When canUpload returns false the photo dialog is not shown and a tip toast
                    // appears instead.
                    if (CommonUtils.canUpload(context)) {
                        DialogUtils.showPhotoDialog(context, new DialogUtils.OnItemClickListener() {
                            @Override
                            public void onClick(int index) {
                                if (110 == index) {
                                    //拍照
                                    requestCameraPermission();
                                } else if (111 == index) {
                                    //相册
                                    PhotoPicker.builder().setShowCamera(true).setPreviewEnabled(true).setShowGif(true).setMaxCount(9)
                                            .setImageLoader(new PhotoLoader())
                                            .start(UploadRecieptActivity.this, REQUEST_LIST_CODE);
                                }
                            }
                        });
                    } else {
                        ToastUtils2.show(context, getString(R.string.pay_info_tip_5));
                    }
                }
            });
        } else {
            mTvUpload.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTvUpload, View.GONE);
        }
        // Shows the grid before any reply arrives; the load callback switches to the empty or
        // failed page later if needed.
        showState(LOAD_SUCCESS);
    }

    //拍照调用照相机录入照片
    private void requestCameraPermission() {
        // openCamera runs only from the requester's callback for the CAMERA permission.
        PermissionRequester.with(this).request(() -> {
            openCamera();
        }, new String[]{Manifest.permission.CAMERA});
    }
    /**
     * Kept so onActivityResult can find the photo the camera wrote; each camera launch replaces
     * it.
     */
    private File imageFile;
    private void openCamera() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_" + timeStamp + ".jpg");
            // The camera app writes into the file through a FileProvider content URI; the
            // authority string must match a provider declared for this app, or getUriForFile
            // throws IllegalArgumentException.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "cn.evlalia.core.fileProvider", imageFile));
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /**
     * 获取数据
     *
     * @param isLoadMore 是否是加载更多
     */
    private void loadData(final boolean isLoadMore) {
        // A full load restarts at page zero; a load-more keeps the index that the previous
        // successful page advanced.
        if (!isLoadMore) {
            pageIndex = 0;
        }

        Map<String, String> params = new HashMap<>();
        // Without a type the request carries only the paging parameters.
        if (!TextUtils.isEmpty(documentType)) {
            params.put("type", documentType);
        }
        params.put("pageAt", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpManager.get().url(ApiUrls.DOCUMENT_IMAGES).params(params).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                // Any parsing problem, including a missing data object, ends in the catch below.
                try {
                    Gson gson = new Gson();
                    MediaFolderResponseBean bean = gson.fromJson(response, MediaFolderResponseBean.class);
                    List<MediaFolderInfoBean> folderInfoBeans = bean.data.imagesInfo;
                    // An empty first page leaves edit mode, clears the folders and shows the empty
                    // page; an empty later page only tells the user there is nothing more.
                    if (folderInfoBeans == null || folderInfoBeans.isEmpty()) {
                        hasMore = false;
                        if (isLoadMore) {
                            ToastUtils2.show(mContext, R.string.no_more_data);
                        } else {
                            setEditMode(false);
                            showState(LOAD_EMPTY);
                            folderInfos.clear();
                        }
                    } else {
                        // On a full reload the old rows are dropped before the new ones are added,
                        // so a reload does not duplicate pages.
                        if (pageIndex == 0 && folderInfos.size() > 0) {
                            folderInfos.clear();
                            adapter.clear();
                        }
                        folderInfos.addAll(folderInfoBeans);

                        if (isLoadMore) {
                            adapter.addData(folderInfoBeans);
                        } else {
                            adapter.setData(folderInfoBeans);
                        }
                        mEgvHistoryInfo.onDataLoaded();
                        // A short page ends paging: with pageSize 7, a reply of 7 folders moves
                        // pageIndex from 0 to 1 and keeps hasMore true, while a reply of 3 sets
                        // hasMore false and leaves pageIndex unchanged.
                        if (folderInfoBeans.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            pageIndex++;
                        }
                        // Shows the edit button again after the empty or failed page had hidden
                        // it.
                        mTlTitleView.setRightVisibility(View.VISIBLE);
                        showState(LOAD_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load-more keeps the current grid on screen and only shows the
                    // toast.
                    if (!isLoadMore) {
                        showState(LOAD_FAILED);
                    }
                    ToastUtils2.show(mContext, R.string.exception_request_server);
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                super.onError(errCode, msg);
                // Same rule as for a parse failure: only a full load switches to the failed page.
                if (!isLoadMore) {
                    showState(LOAD_FAILED);
                }
            }

            @Override
            public void onAfter(int errCode) {
                super.onAfter(errCode);
                // Only load-more requests have the footer running, so only they need to stop it
                // here.
                if (isLoadMore) {
                    mEgvHistoryInfo.onLoadComplete();
                }
            }
        });
    }


    /**
     * Also fires when updateDeleteNum unchecks the box from code, not only on a user tap.
     */
    @OnCheckedChanged(R.id.tv_select_all)
    public void onSelectAllChangeed(boolean selected) {
        mTvSelectAll.setText(getString(selected ? R.string.select_all_cancel : R.string.select_all));
        if (selected) {
            adapter.selectAll(true);
        } else {
            // Unchecking clears the adapter only when every item is selected, as after the user
            // taps it off; an uncheck caused by deselecting one item keeps the rest selected.
            if (adapter.getSelectedItems().size() == adapter.getTotalCount()) {
                adapter.selectAll(false);
            }
        }
    }

    @OnClick(R.id.tv_delete_num)
    public void onDeleteClick() {
        // With nothing selected no dialog or request is made, only a prompt toast.
        if (adapter.getSelectedItems().size() > 0) {
            DialogUtils.showConfirmDialog(context, getString(R.string.user_delete_title),
                    (CharSequence) getString(R.string.user_delete_msg), getString(R.string.delete),
                    getString(R.string.cancel), (dialog, which) -> {
                        VdsAgent.lambdaOnDialogClick(dialog, which);
                        // Only the positive button dismisses the dialog and deletes; any other
                        // button leaves the selection as it is.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dialog.dismiss();
                            deleteSelected();
                        }
                    });

        } else {
            ToastUtils2.show(this, getString(R.string.select_delete_pic));
        }
    }
    @OnClick({R.id.rl_title_right})
    public void onEditClick() {
        // isEditing returns true while the right text still reads edit, so a tap passes true to
        // enter edit mode and false once the text reads cancel.
        setEditMode(isEditing());
    }

    private boolean isEditing() {
        String edit = getString(R.string.edit);
        // Edit state is read back from the title text rather than kept in a field.
        return edit.equals(mTlTitleView.getRightTextView().getText());
    }
    /**
     * 更改为编辑模式
     */
    private void setEditMode(boolean isEdit) {
        mTlTitleView.setRightText(getString(isEdit ? R.string.cancel : R.string.edit));
        mLlEditLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(mLlEditLayout, isEdit ? View.VISIBLE : View.GONE);
        // A list opened for one type has no upload button to toggle.
        if (TextUtils.isEmpty(documentType)) { //是否进入编辑，如果编辑进入activity就不需要只显示上传
            mTvUpload.setVisibility(isEdit ? View.GONE : View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTvUpload, isEdit ? View.GONE : View.VISIBLE);
        }

        adapter.setEditMode(isEdit);
    }

    @OnClick({R.id.tv_empty_reload})
    public void onReloadClick() {
        loadData(false);
    }

    /**
     * Page states passed to showState.
     */
    private static final int LOAD_SUCCESS = 0;
    private static final int LOAD_EMPTY = 1;
    private static final int LOAD_FAILED = 2;

    private void showState(int state) {

        switch (state) {
            case LOAD_SUCCESS:
                mEgvHistoryInfo.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEgvHistoryInfo, View.VISIBLE);
                mEmptyTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.GONE);
                break;
            case LOAD_EMPTY:
                // The empty and failed states both hide the edit button and the grid; they differ
                // only in the content code given to the tip layout.
                mTlTitleView.setRightVisibility(View.GONE);
                mEgvHistoryInfo.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEgvHistoryInfo, View.GONE);
                mEmptyTipLayout.setLayoutContent(1003);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.VISIBLE);
                break;
            case LOAD_FAILED:
                mTlTitleView.setRightVisibility(View.GONE);
                mEgvHistoryInfo.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEgvHistoryInfo, View.GONE);
                mEmptyTipLayout.setLayoutContent(1001);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.VISIBLE);
                break;
        }
    }

    /**
     * Set only after a delete succeeds, and returned to the caller by finish.
     */
    private boolean hasNew = false;
    @Override
    public void finish() {
        // Every finish reports RESULT_OK; the caller learns whether the list changed from has_new.
        Intent intent = new Intent();
        intent.putExtra("has_new", hasNew);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * 删除选中的图片，调用删除的上传接口
     */
    private void deleteSelected() {
        DocumentUploadConfirmRequestBean requestBean = new DocumentUploadConfirmRequestBean();
        ArrayList<DocumentUploadConfirmBean> datas = new ArrayList<>();
        // Replaced by the adapter's current selection at the moment of deleting.
        selectedInfos = adapter.getSelectedItems();

        for (MediaInfoBean mediaInfo : selectedInfos) {
            DocumentUploadConfirmBean data = new DocumentUploadConfirmBean();
            data.id = mediaInfo.getId();
            // Each selected image is sent with status DELETE and posted as JSON to the same URL
            // the list is read from.
            data.status = "DELETE";
            datas.add(data);
        }
        requestBean.images = datas;

        OkHttpManager.postString().url(ApiUrls.DOCUMENT_IMAGES).content(new Gson().toJson(requestBean)).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onBefore(Request response, int id) {
                super.onBefore(response, id);
            }

            @Override
            public void onResponse(String response, int id) {
                ToastUtils2.show(mContext, R.string.delete_success);
                // Reloads from page zero, which replaces the grid and drops the deleted images.
                hasNew = true;
                loadData(false);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(MediaUploadEvent event) {
        // Events without the refresh flag are ignored; with it, the grid is emptied and reloaded
        // from the first page.
        if (event.isNeedRefresh()) {
            adapter.notifyDataSetInvalidated();
            folderInfos.clear();
            loadData(false);

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果是相机返回
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK && imageFile != null && imageFile.exists()) {
            List<String> photos = new ArrayList<>();
            String path = imageFile.getAbsolutePath();
            photos.add(path);
            PhotoPicker.builder().setShowCamera(true).setPreviewEnabled(true).setShowGif(true).setMaxCount(9)
                    .setImageLoader(new PhotoLoader())
                    .startWithPhoto(this, imageFile.getAbsolutePath(), REQUEST_LIST_CODE);
        }
    }
    @Override
    protected void onDestroy() {
        // Unbinding and unregistering happen before super so no bound view or event reaches a
        // destroyed activity.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
