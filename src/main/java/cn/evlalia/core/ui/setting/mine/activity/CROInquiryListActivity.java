/*
 * Shows the user's inquiry forms in a pull-to-refresh list wrapped by a status layout that
 * switches among loading, content, empty and error views. initLayout builds that wrapper and binds
 * the views, and initData connects the RecyclerView to an adapter over dataList. loadData runs
 * from a pull refresh or a retry tap, fetches the list and decides which status view to show. The
 * SwipeRefreshLayout spinner is turned off on every response and error path.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucCroInquiryBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.setting.mine.adapter.CROInquiryListAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.StatusLayoutHelper;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.free.statuslayout.manager.StatusLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CROInquiryListActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_cro)
    RecyclerView            rvCro;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout      swipeRefreshLayout;
    private CROInquiryListAdapter adapter;
    private List<SucCroInquiryBean.DataBean.InfosBean> dataList = new ArrayList<>();
    private StatusLayoutManager statusLayoutManager;

    public static void start(Context context) {
        Intent intent = new Intent(context, CROInquiryListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        // The content layout is inflated inside the status layout, and a retry tap on that layout
        // calls retryLoad.
        statusLayoutManager = StatusLayoutHelper.create(mContext, R.layout.activity_croinquiry_list, () -> {
            // 点击重新加载
            retryLoad();
        });
        statusLayoutManager.showLoading();
        addView(statusLayoutManager.getRootLayout());
        // Binding runs after the root is added, so the lookups for rv_cro and swipe_refresh_layout
        // find views that are already in the hierarchy.
        ButterKnife.bind(this);
    }

    private void retryLoad() {
        statusLayoutManager.showLoading();
        // Loading is shown before the request starts, so the spinner replaces the retry view while
        // data is fetched.
        runOnUiThread(this::loadData);
    }

    @Override
    protected void initTitle() {
        hideButton(mRightButton);
        setTitleText("我的调查表");
    }

    @Override
    protected void initData() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(52, 135, 245));
        adapter = new CROInquiryListAdapter(dataList);
        rvCro.setLayoutManager(new LinearLayoutManager(mContext));
        rvCro.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        mBackButton.setOnClickListener(view -> finish());
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    protected void loadData() {
        OkHttpManager.get().url(ApiUrls.CRO_INQUIRY_LIST)
                .build()
                .execute(new ResultCallBack(mContext, SucCroInquiryBean.class, false) {
                    @Override
                    public void onResponse(Object responseObj, int id) {
                        SucCroInquiryBean sucCroInquiryBean = (SucCroInquiryBean) responseObj;
                        swipeRefreshLayout.setRefreshing(false);
                        if (sucCroInquiryBean.isSuccess()) {
                            // setNewData replaces the adapter's rows with the fetched infos.
                            // showContent runs first and is then overridden by the empty view when
                            // zero rows arrived.
                            adapter.setNewData(sucCroInquiryBean.data.getInfos());
                            statusLayoutManager.showContent();
                            if (adapter.getData().size() == 0) {
                                statusLayoutManager.showEmptyData(R.drawable.no_data, "暂无调查表");
                            }
                        } else {
                            // A response that the server marks as unsuccessful shows the same
                            // retryable error view as a failed request.
                            statusLayoutManager.showError(R.drawable.ic_tip_no_network, "加载失败，点击重新加载");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils2.show(context, error);
                        }
                        // The offline view appears only when the device is disconnected and no
                        // rows are loaded. For example, being offline with three rows already
                        // listed falls through to the generic error view.
                        if (!NetworkUtils.isConnected(context) && adapter.getData().size() == 0) {
                            statusLayoutManager.showNetWorkError();
                        } else {
                            statusLayoutManager.showError(R.drawable.ic_tip_no_network, "加载失败，点击重新加载");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
