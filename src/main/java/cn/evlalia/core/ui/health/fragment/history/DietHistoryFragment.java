/*
 * Shows a paged list of diet history records for a chosen date range, which defaults to the seven
 * days ending today. onCreateView binds the views, builds the adapter and header, shows the empty
 * page and sends the first request. Both the date header and the reload button go through
 * resetAndReload, and the adapter's load-more callback calls loadData for the next page. loadData
 * reads the shared startDate, endDate and currentPage. Its callback appends to dataList, advances
 * currentPage and decides whether the list, the empty page or the error page is visible.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDietHistoryBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.DateHeaderLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.LoadMoreFooterView;
import cn.evlalia.core.ui.health.adapter.history.DietHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.LogUtils;

import com.example.autolayoutlib.helper.AutoLayoutHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DietHistoryFragment extends BaseCleanFragment {

    @BindView(R.id.dhl_date_header)
    DateHeaderLayout mDhlDateHeader;
    @BindView(R.id.rv_diet_history)
    RecyclerView rvDietHistory;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;
    private Context context;

    private LoadMoreFooterView loadMoreView;
    private DietHistoryAdapter adapter;
    /**
     * 当前页
     */
    private int currentPage = 1;

    /**
     * Number of 20-item pages, computed from the response to page one.
     */
    private int totalPages;
    /**
     * Bumped on every reset so responses for an earlier range or reload are ignored.
     */
    private int requestGeneration;
    /**
     * Accumulates every page loaded since the last reset; its size decides between the list and
     * the empty or error page.
     */
    private List<SucDietHistoryBean.DataBean.InfosBean> dataList = new ArrayList<>();
    private String startDate;
    private String endDate;
    private Unbinder unbinder;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_diet_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        updateDateHeader();
        // The empty page stays up until the first response, which switches to the list if any
        // records arrive.
        showState(1); //空页面,请求数据会刷新
        AutoLayoutHelper.adaptLayout(rootView);
        loadData();
        return rootView;
    }

    private void initViews() {
        //初始化日期范围为7天
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Example: if today is the 10th, the range runs from the 4th to the 10th inclusive.
        calendar.add(Calendar.DATE, -6); //减6天，连同今天共7天
        Date date7 = calendar.getTime();
        startDate = DateUtils.formatDate(date7);
        endDate = DateUtils.formatDate(date);

        adapter = new DietHistoryAdapter(dataList);
        loadMoreView = new LoadMoreFooterView();
        adapter.setLoadMoreView(loadMoreView);//底部view
        rvDietHistory.setLayoutManager(new LinearLayoutManager(context));
        rvDietHistory.setAdapter(adapter);
        mDhlDateHeader.setOnDateChangeListener(new DateHeaderLayout.OnDateChangeListener() {
            @Override
            public void onDatesChanged(String start, String end) {
                startDate = start;
                endDate = end;
                resetAndReload();
            }
        });
        // Reaching the end of the list requests the page held in currentPage, which the success
        // handler has already moved past the last loaded page.
        adapter.setOnLoadMoreListener(this::loadData, rvDietHistory);
    }

    /**
     * Order matters: rows and the footer's end state are reset and the page goes back to 1 before
     * the request. requestGeneration is bumped before loadData, so the new request captures the
     * new value and any request still in flight is ignored when it returns.
     */
    private void resetAndReload() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadMoreView.setLoadMoreEndGone(false);//重置已加载到最后
        currentPage = 1;
        requestGeneration++;
        loadData();
    }

    private void updateDateHeader() {
        mDhlDateHeader.setDates(startDate, endDate);
    }


    private void loadData() {
        // Captured per request. If a reset happens before the response arrives, the captured value
        // no longer matches and both callbacks return without touching the list.
        final int generation = requestGeneration;

        // startDate and endDate must parse with DATE_PATTERN; both are sent as millisecond
        // timestamps.
        long startmills = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long endmills = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN).getTime();

        OkHttpManager.get().url(ApiUrls.DIET_HISTORY)
                .addParam("startTime", String.valueOf(startmills))
                .addParam("endTime", String.valueOf(endmills))
                .addParam("pageAt", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(20))
                .build().execute(new CommonStringCallBack(context) {

            @Override
            public void onSuccess(String response, int code) {
                if (generation != requestGeneration) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    SucDietHistoryBean infoBean = gson.fromJson(response, SucDietHistoryBean.class);

                    if (infoBean.isSuccess()) {
                        // currentPage is read when the response arrives, so only the response to
                        // page one sets totalPages.
                        if (currentPage == 1) {
                            // Ceiling division: a total of 45 gives 45 / 20 + 1 = 3 pages, while
                            // 40 gives exactly 2.
                            totalPages = infoBean.data.getTotal() % 20 == 0 ? infoBean.data.getTotal() / 20 : infoBean.data.getTotal() / 20 + 1;
                        }

                        if (infoBean.data.getInfos() != null && infoBean.data.getInfos().size() > 0) {
                            dataList.addAll(infoBean.data.getInfos());
                            adapter.notifyDataSetChanged();
                        }

                        LogUtils.log(new Gson().toJson(dataList));
                        adapter.loadMoreComplete();

                        // On the last page the adapter is told loading has ended; otherwise
                        // currentPage moves on. Example: with totalPages 3, the responses to pages
                        // 1 and 2 advance the counter and page 3 ends.
                        if (currentPage == totalPages) {
                            //滑动一半就到最后了
                            if (adapter.getData().size() < 10) {
                                adapter.loadMoreEnd(true);//不显示footview
                            } else {
                                adapter.loadMoreEnd();//显示footview
                            }
                        } else {
                            currentPage++;
                        }

                    } else {
                        // A response that reports failure leaves currentPage unchanged, so the
                        // next load-more retries the same page.
                        adapter.loadMoreFail();
                    }
                    //显示Layout
                    if (dataList.size() == 0) {
                        showState(1); //空页面
                    } else showState(0); //正常页面

                } catch (Exception e) {
                    // A parse error or a missing data object lands here. The error page only
                    // replaces an empty list, so rows that were already loaded stay visible.
                    e.printStackTrace();
                    adapter.loadMoreFail();
                    if (dataList.size() == 0) {
                        showState(2); //网错页面
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Same generation guard as onSuccess. A failure on a later page keeps the loaded
                // rows and only marks the load-more as failed.
                if (generation != requestGeneration) {
                    return;
                }
                adapter.loadMoreFail();
                if (dataList.size() == 0) {
                    showState(2); //网错页面
                }

            }
        });

    }

    /**
     * Starts over from page one with the current range, discarding any loaded rows.
     */
    @OnClick(R.id.tv_empty_reload)//网错点击刷新
    public void onReloadClick() {
        resetAndReload();
    }


    /**
     * 1.空页面
     * 2.网错页面，可以重刷新请求
     */
    private void showState(int showState) {
        // 0 shows the list, 1 the empty content and 2 the network-error content. Cases 1 and 2
        // differ only in the code passed to setLayoutContent, and any other value changes nothing.
        switch (showState) {
            case 0: //正常数据页面
                rvDietHistory.setVisibility(View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                break;
            case 1://空页
                rvDietHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1002);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
            case 2://网错
                rvDietHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1001);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views and the reload listener and throws if called twice, so it
        // runs once per onCreateView.
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }
}
