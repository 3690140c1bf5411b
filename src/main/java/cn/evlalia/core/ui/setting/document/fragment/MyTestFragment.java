/*
 * Shows per-type document counts for the LABORATORY_TEST heading and opens an upload screen for
 * the tapped type. lazyLoad, the base-class hook that is also called by the reload button and by a
 * returning upload with new data, posts the request and parses the JSON reply with Gson. showState
 * then makes one of three panes visible: the list, the empty page or the server error page.
 * ButterKnife fills the view fields in onCreateView and clears them in onDestroyView, and
 * showState returns early once they are cleared.
 */
package cn.evlalia.core.ui.setting.document.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.document.MyDocumentInfo;
import cn.evlalia.core.model.bean.document.MyDocumentResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.setting.document.adapter.DocumentInfoAdapter;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 我的检验
 */

public class MyTestFragment extends BaseLazyLoadFragment {
    @BindView(R.id.lv_document_items)
    ListView mLvDocumentItems;
    @BindView(R.id.iv_empty_data_pic)
    ImageView mIvEmptyDataPic;
    @BindView(R.id.empty_data_page)
    LinearLayout mLlEmptyDataPage;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    /**
     * ButterKnife handle; unbind in onDestroyView nulls the view fields that showState checks.
     */
    private Unbinder unbinder;
    /**
     * Activity taken in onCreateView for the request callback; null until onCreateView has run.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_my_test, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Needs binding first, since mIvEmptyDataPic is null before ButterKnife.bind.
        mIvEmptyDataPic.setImageResource(R.drawable.no_data);
        AutoLayoutHelper.scaleView(view);
        return view;
    }

    @Override
    protected void lazyLoad() {
        //加载数据
        OkHttpManager.newRequest().url(ApiUrls.DOCUMENT_TYPE_COUNT).addParam("broadHeading", "LABORATORY_TEST").build().execute(new CommonStringCallBack(context) {
            @Override
            public void onResponse(String response, int id) {
                // A null field means the view was destroyed during the request, so the reply is
                // dropped before any adapter is built.
                if (mLvDocumentItems == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // A null bean or null data makes the next line throw NullPointerException; the
                    // catch turns that, like bad JSON, into the error page.
                    MyDocumentResponseBean bean = gson.fromJson(response, MyDocumentResponseBean.class);
                    // Final for use in the click listener; position p there indexes the same list
                    // the adapter draws, so tapping row p sends list.get(p).type and typeName.
                    final List<MyDocumentInfo> list = bean.data.countInfo;
                    // Null or empty gives the empty page rather than an error.
                    if (list == null || list.isEmpty()) {
                        showState(1);
                    } else {
                        DocumentInfoAdapter adapter = new DocumentInfoAdapter(mContext, list);
                        mLvDocumentItems.setAdapter(adapter);
                        mLvDocumentItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            @Instrumented
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                VdsAgent.onItemClick(this, parent, view, position, id);
                                // The fragment is the result target, so the outcome returns to
                                // onActivityResult.
                                UploadRecieptActivity.startForResult(MyTestFragment.this, list.get(position).type, list.get(position).typeName);
                            }
                        });
                        showState(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse and binding failures show the error page and a toast; the exception is
                    // only printed.
                    showState(2);
                    ToastUtils2.show(mContext, R.string.exception_request_server);
                }
            }

            @Override
            public void onError(int statusCode, String exceptionMessage) {
                super.onError(statusCode, exceptionMessage);
                // No view check is needed here, because showState itself returns when the views
                // are unbound.
                showState(2);
            }
        });
    }

    /**
     * @param state 0：有数据，1：无数据，2：请求错误
     */
    private void showState(final int state) {
        // Guard that lets callbacks call this after onDestroyView without touching cleared views.
        if (mLvDocumentItems == null) {
            return;
        }
        // Exactly one pane ends visible per valid state, with each change reported to VdsAgent;
        // unknown values change nothing.
        switch (state) {
            case 0:
                mLvDocumentItems.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLvDocumentItems, View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.GONE);
                mLlServerErrorPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.GONE);
                break;
            case 1:
                mLvDocumentItems.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvDocumentItems, View.GONE);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.VISIBLE);
                mLlServerErrorPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.GONE);
                break;
            case 2:
                mLvDocumentItems.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvDocumentItems, View.GONE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.GONE);
                mLlServerErrorPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_reload})
    public void onReloadClick(){
        // Repeats the request; the visible pane is kept until the new reply replaces it.
        lazyLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload needs RESULT_OK, a non-null Intent, request code 1 and has_new true; the extra
        // defaults to false, so an upload that added nothing leaves the list alone.
        if(resultCode == Activity.RESULT_OK && null != data){
            if(requestCode == 1
                    && data.getBooleanExtra("has_new", false)){
                lazyLoad();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields that the guards test; a second unbind would throw.
        unbinder.unbind();
    }

}
