/*
 * Shows the user's diagnosis pictures as a paged, expandable grid of folders and lets them select
 * pictures and delete them. onCreateView binds the views, registers with EventBus and builds the
 * adapter, then loadDocuments fetches page 0 from the image endpoint. Pulling up fetches further
 * pages while hasMore holds, and the adapter reports selection counts back to relabel the delete
 * button. A confirmed delete posts the selected ids with a DELETE status to the same endpoint,
 * then reloads from page 0, as does a MediaUploadEvent that asks for a refresh. onDestroyView
 * unbinds the views and unregisters, and the network callbacks detect this by finding the list
 * view null.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MediaFolderInfoBean;
import cn.evlalia.core.model.bean.MediaInfoBean;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmBean;
import cn.evlalia.core.model.bean.document.DocumentUploadConfirmRequestBean;
import cn.evlalia.core.model.bean.success.MediaFolderResponseBean;
import cn.evlalia.core.model.event.MediaUploadEvent;
import cn.evlalia.core.ui.common.base.BaseLazyFragment;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.setting.document.adapter.DocumentHistoryAdapter2;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.widget.expandblegridview.PullExpandableGridView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @描述.我的诊断图片fragment
 */
public class DiagnoseMyPictureFragment extends BaseLazyFragment {

    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_delete_num)
    TextView tvDeleteNum;
    @BindView(R.id.ll_edit_layout)
    LinearLayout llEditLayout;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout llBottomLayout;
    @BindView(R.id.lv_document_history_items)
    PullExpandableGridView lvDocumentHistoryItems;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout emptyDataPage;

    private Unbinder unbinder;
    private Context context;

    private DocumentHistoryAdapter2 adapter;

    private boolean firstLoad = true;
    private boolean viewCreated;
    /**
     * pageIndex is the next page to request: a refresh resets it to 0, and each full page advances
     * it by one.
     */
    private int pageIndex = 0;
    /**
     * Used both as the page size sent to the server and as the threshold for hasMore: a page with
     * fewer than 7 folders ends paging.
     */
    private int pageSize = 7;
    /**
     * Cleared whenever a page comes back short or empty; the load-more listener then shows a toast
     * instead of sending a request.
     */
    private boolean hasMore = true;

    private String documentType; // 文档类型
    private String documentTypeName; // 文档类型名称
    /**
     * Accumulates every folder loaded so far across pages; it is cleared on a refresh, on an empty
     * result and on a refresh event.
     */
    private List<MediaFolderInfoBean> folderInfos = new ArrayList<>();
    /**
     * Holds the adapter's selection as of the last delete; deleteSelected reassigns it rather than
     * appending to it.
     */
    private List<MediaInfoBean> selectedMedia = new ArrayList<>();
    //删除数据是否成功
    private boolean hasDeleted;

    // 创建当前Fragment
    public static DiagnoseMyPictureFragment dispatchVisible() {
        // The bundle carries no keys, so a fragment created here reads null for both document_type
        // and document_type_name, and its requests send no type filter.
        Bundle bundle = new Bundle();
        DiagnoseMyPictureFragment fragment = new DiagnoseMyPictureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, toasts, dialogs and request callbacks.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagnose_picture, container, false);
        // Binding must come before init, because init uses the bound list view; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        init();
        // viewCreated is set only after init, so lazyLoad's guard passes only once the views and
        // the adapter exist.
        viewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Returns until the view exists and the fragment is visible; the list request itself is
        // started by initList, not here.
        if (!viewCreated || !visible) {
            return;
        }
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Runs on every onCreateView; the EventBus registration made here is undone in onDestroyView,
     * since EventBus rejects registering the same subscriber twice.
     */
    private void init() {
        // 注册eventbus
        EventBus.getDefault().register(this);
        initList();
        initListeners();
    }

    private void initList() {
        // Arguments are optional; without them both type strings stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            documentType = bundle.getString("document_type");
            documentTypeName = bundle.getString("document_type_name");
        }

        adapter = new DocumentHistoryAdapter2(context, documentType, documentTypeName);
        // The adapter calls back with the number of selected pictures, which sets the delete
        // button's label and colour.
        adapter.setOnSelectChangeListener(selectedNum -> {
            updateDeleteCount(selectedNum);
        });
        lvDocumentHistoryItems.setExpandableGridAdapter(adapter);
        lvDocumentHistoryItems.setOnLoadMoreListener(new PullExpandableGridView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When hasMore is false no request is made, so the spinner is stopped here
                // directly; no request callback will stop it.
                if (hasMore) {
                    loadDocuments(true);
                } else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    lvDocumentHistoryItems.stopLoadMore();
                }
            }
        });
        // Initial fetch of page 0, made as soon as the view is created.
        loadDocuments(false);
    }

    private void initListeners() {

    }

    /**
     * Zero shows the plain delete label in the muted colour; otherwise the label includes the
     * count in the primary_orange_ff colour, e.g. 3 selected pictures give the delete_num string
     * formatted with 3.
     */
    private void updateDeleteCount(int count) {
        if(count==0){
            tvDeleteNum.setText(getString(R.string.delete));
            tvDeleteNum.setTextColor(getResources().getColor(R.color.c_c1cbd7));
        }else {
            tvDeleteNum.setText(getString(R.string.delete_num, count));
            tvDeleteNum.setTextColor(getResources().getColor(R.color.primary_orange_ff));
        }
    }

    private void loadDocuments(final boolean loadMore) {
        // A refresh always restarts at page 0; a load-more reuses pageIndex as advanced by the
        // previous full page.
        if (!loadMore) {
            pageIndex = 0;
        }
        Map<String, String> params = new HashMap<>();
        // The type filter is sent only when a document type was supplied.
        if (!TextUtils.isEmpty(documentType)) {
            params.put("type", documentType);
        }
        params.put("pageAt", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpManager.get().url(ApiUrls.URL_DOCUMENT_IMAGES)
                .params(params).build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                // unbind nulls the view fields, so a response that arrives after onDestroyView is
                // dropped here.
                if (lvDocumentHistoryItems == null) {
                    return;
                }
                try {
                    // A parse failure or a missing data object throws and lands in the catch
                    // below.
                    MediaFolderResponseBean result = new Gson().fromJson(response, MediaFolderResponseBean.class);
                    List<MediaFolderInfoBean> infos = result.data.imagesInfo;
                    // No folders: on load-more this only shows a toast; on refresh the list is
                    // cleared, edit mode is left and the no-data page is shown.
                    if (infos == null || infos.isEmpty()) {
                        hasMore = false;
                        if (loadMore) {
                            ToastUtils2.show(mContext, R.string.no_more_data);
                        } else {
                            setEditMode(false);
                            setPageState(1);
                            folderInfos.clear();
                        }
                    } else {
                        // On a refresh pageIndex is 0, so previously loaded folders are dropped
                        // from both the list and the adapter before the new page is set.
                        if (pageIndex == 0 && folderInfos.size() > 0) {
                            folderInfos.clear();
                            adapter.clear();
                        }
                        folderInfos.addAll(infos);
                        if (loadMore) {
                            adapter.appendData(infos);
                        } else {
                            adapter.setData(infos);
                        }
                        lvDocumentHistoryItems.notifyDataChanged();

                        // Example with pageSize 7: a page of 7 folders keeps hasMore true and
                        // moves pageIndex from 0 to 1; a next page of 3 clears hasMore and leaves
                        // pageIndex at 1.
                        if (infos.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            pageIndex++;
                        }

                        setPageState(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure page replaces the list only on refresh; a failed load-more keeps
                    // what is already shown and just shows a toast.
                    if (!loadMore) {
                        setPageState(2);
                    }
                    ToastUtils2.show(mContext, R.string.exception_request_server);
                }

            }

            @Override
            public void onError(int id, String response) {
                super.onError(id, response);
                // Transport errors follow the same rule, and they are ignored once the views are
                // unbound.
                if (!loadMore && lvDocumentHistoryItems != null) {
                    setPageState(2);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                // Stops the load-more spinner after success and after failure alike.
                if (loadMore && lvDocumentHistoryItems != null) {
                    lvDocumentHistoryItems.stopLoadMore();
                }
            }
        });
    }

    private void setEditMode(boolean edit) {
        // Shows or hides the edit bar; the edit button is swapped against it only when no document
        // type is set, and is otherwise left as it is.
        llEditLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(llEditLayout, edit ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(documentType)) {
            tvEdit.setVisibility(edit ? View.GONE : View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvEdit, edit ? View.GONE : View.VISIBLE);
        }

        adapter.setEditMode(edit);
    }

    /**
     * 点击重新加载按钮的事件
     */
    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        // Reloading from the empty or failure page always refetches page 0.
        loadDocuments(false);
    }

    /**
     * 0 shows the list, 1 the no-data page and 2 the failure page, each setting the matching
     * layout content on the empty view; any other value changes nothing.
     */
    private void setPageState(int i) {
        switch (i) {
            case 0:
                lvDocumentHistoryItems.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lvDocumentHistoryItems, View.VISIBLE);
                emptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyDataPage, View.GONE);
                break;

            case 1:
                lvDocumentHistoryItems.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lvDocumentHistoryItems, View.GONE);
                // 无数据页
                emptyDataPage.setLayoutContent(1003);
                emptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyDataPage, View.VISIBLE);
                break;

            case 2:
                lvDocumentHistoryItems.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lvDocumentHistoryItems, View.GONE);
                // 请求失败页
                emptyDataPage.setLayoutContent(1001);
                emptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyDataPage, View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.tv_edit, R.id.tv_cancel, R.id.tv_delete_num})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                setEditMode(true);
                break;

            case R.id.tv_cancel:
                setEditMode(false);
                break;

            case R.id.tv_delete_num:
                // Deleting needs at least one selected picture; otherwise only a toast is shown
                // and no dialog opens.
                if (adapter.getSelectedItems().size() > 0) {
                    DialogUtils.showConfirmDialog(context, getString(R.string.user_delete_title),
                            (CharSequence) getString(R.string.user_delete_msg), getString(R.string.delete),
                            getString(R.string.cancel), this::onDeleteConfirmed);
                } else {
                    ToastUtils2.show(context, getString(R.string.select_delete_pic));
                }
                break;
        }
    }

    // 点击删除后
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        VdsAgent.lambdaOnDialogClick(dialog, which);
        // Only the positive button dismisses the dialog and deletes; any other button does nothing
        // here.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            deleteSelected();
        }
    }

    // 删除多选的数据
    private void deleteSelected() {
        DocumentUploadConfirmRequestBean requestBean = new DocumentUploadConfirmRequestBean();
        ArrayList<DocumentUploadConfirmBean> infos = new ArrayList<>();
        // The selection is read once here, and each picture becomes an entry that carries its id
        // and the DELETE status.
        selectedMedia = adapter.getSelectedItems();
        for (MediaInfoBean fileInfo : selectedMedia) {
            DocumentUploadConfirmBean confirm = new DocumentUploadConfirmBean();
            confirm.id = fileInfo.getId();
            confirm.status = "DELETE";
            infos.add(confirm);
        }
        requestBean.images = infos;
        // Posts the JSON body to the same URL used for listing; on success the list is rebuilt
        // from page 0, so the deleted pictures disappear.
        OkHttpManager.postString()
                .url(ApiUrls.URL_DOCUMENT_IMAGES)
                .content(new Gson().toJson(requestBean))
                .build()
                .execute(new CommonStringCallBack(context) {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ToastUtils2.show(mContext, R.string.delete_success);
                        hasDeleted = true;
                        loadDocuments(false);
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(MediaUploadEvent event) {
        // 满足当前条件后，刷新数据
        if (event.needRefresh()) {
            // The adapter is invalidated and folderInfos is emptied before page 0 is fetched
            // again.
            adapter.notifyDataSetInvalidated();
            folderInfos.clear();
            loadDocuments(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is what the request callbacks test before touching the UI.
        unbinder.unbind();
        // 注销eventbus
        EventBus.getDefault().unregister(this);
    }

}
