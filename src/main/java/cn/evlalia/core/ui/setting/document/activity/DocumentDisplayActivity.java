/*
 * Shows a paged list of the user's document images, optionally filtered by a document type passed
 * in the intent, and puts an empty or error page in place of the list when needed. setupList
 * builds the adapter over the shared documents list and fetches page 0. Reaching the list end
 * fetches the next page while hasMore is true, and each successful page is appended and advances
 * pageAt. When no type is given, an add button opens DocumentOperateActivity; if that screen
 * reports new content, the list resets and reloads from page 0. finish always returns hasNew so
 * the caller can refresh as well.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.document.DocumentHistoryInfo;
import cn.evlalia.core.model.bean.document.DocumentHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.document.adapter.DocumentHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看证件照片 （具体某一类）
 */
public class DocumentDisplayActivity extends BaseActivity {

    private Unbinder butterKnifeUnbinder;
    /**
     * Bound fields are package-visible so the binding class in this package can assign and clear
     * them.
     */
    @BindView(R.id.lv_document_history_items)
    PullToLoadListView mLvDocumentHistoryItems;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mEmptyTipLayout;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    private DocumentHistoryAdapter adapter;
    private List<DocumentHistoryInfo> documents;
    private String documentType;
    private String documentTypeName;
    /**
     * pageAt is the next page to request and only advances after a full page; pageSize also serves
     * as the full-page threshold.
     */
    private int pageAt = 0, pageSize = 7;
    private boolean hasMore = true;
    /**
     * Set from the add screen's result and passed on to this screen's caller in finish.
     */
    private boolean hasNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodisplay);
        // Binding must happen before setupList and setupTitle, which use the bound views.
        butterKnifeUnbinder = ButterKnife.bind(this);
        setupList();
        setupTitle();
    }

    private void setupList() {
        documents = new ArrayList<>();
        Intent intent = getIntent();
        documentType = intent.getStringExtra("document_type");
        documentTypeName = intent.getStringExtra("document_type_name");
        // The adapter holds the same documents list that loadDocuments appends to, so
        // notifyDataSetChanged is enough to show new pages.
        adapter = new DocumentHistoryAdapter(context,documents,documentType,documentTypeName);
        mLvDocumentHistoryItems.setAdapter(adapter);
        mLvDocumentHistoryItems.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadDocuments(true);
                } else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    mLvDocumentHistoryItems.onLoadComplete();
                }
            }
        });
        // Fires the first request; the list is shown by setupTitle's showState(0) until the
        // response switches to the empty or error page.
        loadDocuments(false);

    }

    private void setupTitle() {
        mTlTitleView.setTitle(TextUtils.isEmpty(documentTypeName)?getString(R.string.home_upload_document):documentTypeName);
        // The add button is offered only on the unfiltered view; documentType passed on from here
        // is therefore empty.
        if(TextUtils.isEmpty(documentType)) {
            mTlTitleView.setRightImg(R.drawable.primary_title_add);
            mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    DocumentOperateActivity.start(context, documentType, documentTypeName, 1);
                }
            });
        }
        showState(0);
    }

    private void loadDocuments(final boolean loadMore) {
        Map<String, String> params = new HashMap<>();
        // With no type the filter is omitted and all documents are requested.
        if (!TextUtils.isEmpty(documentType)) params.put("type", documentType);
        params.put("pageAt", String.valueOf(pageAt));
        params.put("pageSize", String.valueOf(pageSize));
        OkHttpManager.getInstance().getAsyn(ApiUrls.DOCUMENT_HISTORY)
                .params(params).builder().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String result, int id) {
                try {
                    Gson gson = new Gson();
                    DocumentHistoryResponseBean historyResponse = gson.fromJson(result, DocumentHistoryResponseBean.class);
                    List<DocumentHistoryInfo> newDocs = historyResponse.data.imagesInfo;
                    // An empty page ends paging; on the first load it shows the no-data page, on a
                    // later load only a toast.
                    if (newDocs == null || newDocs.isEmpty()) {
                        hasMore = false;
                        if (loadMore) {
                            ToastUtils2.show(toastContext, R.string.no_more_data);
                        } else {
                            showState(1);
                        }
                    } else {
                        documents.addAll(newDocs);
                        adapter.notifyDataSetChanged();
                        // With pageSize 7: a page of 7 sets hasMore and moves pageAt from 0 to 1;
                        // a following page of 3 clears hasMore and leaves pageAt at 1.
                        if (newDocs.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            pageAt++;
                        }
                        showState(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!loadMore) showState(2);
                    ToastUtils2.show(toastContext, R.string.exception_request_server);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Runs after success or failure, so the list's loading footer is always released
                // after a load-more request.
                if (loadMore) {
                    mLvDocumentHistoryItems.onLoadComplete();
                }
            }

            @Override
            public void onError(int id, String errorMsg) {
                super.onError(id, errorMsg);
                if (!loadMore) showState(2);
            }
        });
    }

    /**
     * Reload repeats a first-page style request so a failure shows the error page again rather
     * than a toast only.
     */
    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        loadDocuments(false);
    }

    /**
     * 页面显示状态
     *
     * @param state 状态标志（0 显示列表，1 无数据，2 加载失败）
     */
    private void showState(int state) {
        switch (state) {
            case 0:
                mLvDocumentHistoryItems.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLvDocumentHistoryItems, View.VISIBLE);
                mEmptyTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.GONE);
                break;

            case 1:
                mLvDocumentHistoryItems.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvDocumentHistoryItems, View.GONE);
                // Both non-list states reuse the same empty view, differing only in the content
                // code passed to it.
                mEmptyTipLayout.setLayoutContent(1003);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.VISIBLE);
                break;

            case 2:
                mLvDocumentHistoryItems.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvDocumentHistoryItems, View.GONE);
                mEmptyTipLayout.setLayoutContent(1001);
                mEmptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mEmptyTipLayout, View.VISIBLE);
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit, including back, reports RESULT_OK with the current hasNew flag.
        Intent intent = new Intent();
        intent.putExtra("has_new", hasNew);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // Request code 1 is the value passed to DocumentOperateActivity.start above.
                    case 1:
                        hasNew = data.getBooleanExtra("has_new", false);
                        if (hasNew) {
                            // Resets paging before clearing the shared list, then reloads page 0
                            // so the new document appears from the start.
                            pageAt = 0;
                            adapter.notifyDataSetInvalidated();
                            documents.clear();
                            loadDocuments(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the bound fields and the reload listener before the activity is torn down.
        butterKnifeUnbinder.unbind();
        super.onDestroy();
    }
}
