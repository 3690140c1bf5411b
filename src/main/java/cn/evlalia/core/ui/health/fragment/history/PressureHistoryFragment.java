/*
 * Shows a paged list of pressure-and-rate history records for a date range chosen in a header,
 * starting with the last seven days. onCreateView binds the views, sets the default range, wires
 * the adapter and listeners, then pushes that range into the header. onResume, the header
 * listener, load-more and the reload button all call requestData, which fetches one page of seven
 * and either replaces or appends to the shared pressureItems list. rangeVersion goes up whenever
 * the range changes, so replies to requests sent for an older range are ignored, while pageIndex
 * and hasMore track where the next page starts.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.PressureAndRateBasicBean;
import cn.evlalia.core.model.bean.success.PressureAndRateHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.health.adapter.history.PressureHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 健康数据的历史记录界面
 */

public class PressureHistoryFragment extends BaseCleanFragment {
    @BindView(R.id.dhl_date_header)
    DateHeaderSelectLayout mDhlDateHeader;
    /**
     * The bound fields are package-visible so the binding class in this package can assign them
     * directly.
     */
    @BindView(R.id.lv_pressure_history)
    PullToLoadListView mLvPressureHistory;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;
    private Context context;
    private View rootView;

    private String startDate;

    private String endDate;

    private PressureHistoryAdapter adapter;

    /**
     * Page number sent as pageAt, starting at 1; it only advances after a full page of 7 arrives.
     */
    private int pageIndex = 1;

    /**
     * Cleared when a page comes back empty or with fewer than 7 items; load-more checks it before
     * sending any request.
     */
    private boolean hasMore = true;

    private Unbinder unbinder;

    /**
     * 绑定分页的数据
     */
    private List<PressureAndRateBasicBean> pressureItems = new ArrayList<>();
    /**
     * Each request captures this value and compares it in its callbacks. Only the date header
     * listener increments it, so a reply for a range the user has since left is dropped instead of
     * mixing into the new list.
     */
    private int rangeVersion;//日期范围版本

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_health_history, container, false);
        // Binding has to come before initViews, which calls methods on the bound header and list
        // views.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        // Runs after initViews because that is where startDate and endDate are first set.
        bindDateHeader();
        AutoLayoutHelper.autoSize(rootView);
        return rootView;
    }

    private void initViews() {
        //为了保证重新刷新页面的时候默认是一周带入
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Going back 6 days gives a 7-day inclusive range: if today is the 10th, startDate is the
        // 4th and endDate is the 10th.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        startDate = DateUtils.formatDate(calendar.getTime());
        endDate = DateUtils.formatDate(date);

        // The adapter is given pressureItems, which requestData later clears and fills in place
        // and then follows with notifyDataSetChanged.
        adapter = new PressureHistoryAdapter(context, pressureItems);
        mLvPressureHistory.setAdapter(adapter);

        mDhlDateHeader.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String sDate, String eDate) {
                //数据刷新的时候回滚到最顶部
                mLvPressureHistory.setSelection(0);
                // Clearing before the request makes the old range's rows disappear at once. The
                // version bump that follows makes any reply still pending for the old range get
                // discarded.
                pressureItems.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                rangeVersion++;
                hasMore = true;
                startDate = sDate;
                endDate = eDate;
                requestData(false);
            }
        });

        mLvPressureHistory.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When hasMore is false no request is made, so onLoadComplete must be called here
                // to end the load-more state.
                if (hasMore) {
                    requestData(true);
                } else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    mLvPressureHistory.onLoadComplete();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1 without clearing the list or bumping rangeVersion. The
        // old rows stay visible until the reply replaces them through the non-append path.
        pageIndex = 1;
        hasMore = true;
        requestData(false);
    }

    private void bindDateHeader() {
        mDhlDateHeader.setDates(startDate, endDate);
    }

    private void requestData(final boolean needMore) {
        // The stored date strings are parsed back with DATE_PATTERN and sent as long timestamps.
        // The page size of 7 sent below must match the size check in onResponse.
        long startTime = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long endTime = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN).getTime();
        final int requestVersion = rangeVersion;
        OkHttpManager.get()
                .url(ApiUrls.PRESSURE_AND_RATE_HISTORY)
                .addParams("scope", "HISTORY")
                .addParams("startTime", String.valueOf(startTime))
                .addParams("endTime", String.valueOf(endTime))
                .addParams("pageAt", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(7))
                .build()
                .execute(new CommonStringCallBack(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        // A reply for an older date range returns here, so it can neither
                        // overwrite nor append to the current list.
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        try {
                            PressureAndRateHistoryResponseBean pressureResultBean = new Gson().fromJson(response, PressureAndRateHistoryResponseBean.class);
                            List<PressureAndRateBasicBean> pAndRs = pressureResultBean.data.bps;
                            // A missing or empty list ends paging. A first load shows the empty
                            // page; a load-more only shows a toast and ends the loading state.
                            if (pAndRs == null || pAndRs.isEmpty()) {
                                hasMore = false;
                                if (!needMore) {
                                    //显示暂无数据界面
                                    showStatus(1);
                                } else {
                                    //显示没有更多数据
                                    ToastUtils2.show(mContext, R.string.no_more_data);
                                    mLvPressureHistory.onLoadComplete();
                                }
                                return;
                            }
                            if (!needMore) {
                                //首次加载时替换旧数据
                                pressureItems.clear();
                            } else {
                                mLvPressureHistory.onLoadComplete();
                            }
                            pressureItems.addAll(pAndRs);
                            adapter.notifyDataSetChanged();
                            // A short page means nothing follows it. For example, 7 items move
                            // pageIndex from 1 to 2, while 5 items leave it at 1 and stop further
                            // loads.
                            if (pAndRs.size() < 7) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                                pageIndex++;
                            }
                            //等列表的状态也就是又数据了，就显示
                            showStatus(0);
                        } catch (Exception e) {
                            // Any failure while parsing or reading data.bps ends up here,
                            // including a null data object. A first load shows the error page; a
                            // load-more only ends loading.
                            e.printStackTrace();
                            if (!needMore) {
                                showStatus(2);
                            } else {
                                mLvPressureHistory.onLoadComplete();
                            }
                            ToastUtils2.show(mContext, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        super.onError(errorCode, errorMsg);
                        if (!needMore) {
                            //显示网络异常
                            showStatus(2);
                        } else {
                            mLvPressureHistory.onLoadComplete();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // This has no version check, so a load-more request still ends its loading
                        // state even when its reply was dropped as stale.
                        super.onAfter(id);
                        if (needMore) {
                            mLvPressureHistory.onLoadComplete();
                        }
                    }
                });
    }

    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        // Re-requests with the current pageIndex and range; pageIndex and hasMore are not reset.
        requestData(false);
    }

    /**
     * 0 shows the list and hides the tip page. 1 and 2 hide the list and show the tip page with
     * content code 1002 or 1001. Any other value changes nothing.
     */
    private void showStatus(int state) {
        switch (state) {
            case 0://数据正常时显示
                mLvPressureHistory.setVisibility(View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                break;
            case 1://没有数据的时候
                mLvPressureHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1002);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
            case 2://请求失败时候显示
                mLvPressureHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1001);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields and the reload click listener before the pending
        // requests are cancelled.
        unbinder.unbind();
        //取消掉所有的任务
        OkHttpManager.cancelAll();
    }
}
