/*
 * Shows a paged history of uric acid readings for a date range: it lists them under a date header,
 * and shows an empty tip when there is no data or a load fails. The first page is requested on
 * each resume and after each range change, and further pages when the list asks for more. Each
 * request sends the range as millisecond times, the page number and a page size of 7. All pages go
 * into one shared list that backs the adapter. The rangeVersion counter makes replies from a range
 * the user has already left be ignored.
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
import cn.evlalia.core.model.bean.UricAcidDetailBean;
import cn.evlalia.core.model.bean.success.SucUricAcidResponseBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.health.adapter.UricAcidHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutUtils;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Desc: 尿酸历史页面
 */
public class UricAcidHistoryFragment extends BaseCleanFragment {
    /**
     * 数据起始范围
     */
    private String startDate, endDate;
    /**
     * 数据分页参数
     */
    private int pageIndex = 1;

    /**
     * 是否有更多数据
     */
    private boolean hasMore = true;

    /**
     * 尿酸历史页面,中部ListView控件
     */
    @BindView(R.id.lv_pressure_history)
    PullToLoadListView mLvUaHistory;

    /**
     * 无数据空白页面
     */
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;

    /**
     * 历史页面日期选择区域
     */
    @BindView(R.id.dhl_date_header)
    DateHeaderSelectLayout mDhlDateHeader;

    /**
     * Reads from the same inspections instance for as long as the view exists, so that list is
     * always changed in place, never replaced.
     */
    private UricAcidHistoryAdapter adapter;

    /**
     * Holds every loaded page in order: it is cleared for a first page or a range change, and
     * appended to for load-more.
     */
    private List<UricAcidDetailBean> inspections = new ArrayList<>();
    /**
     * Goes up by one on each range change; each request records it and drops its reply if it has
     * changed since.
     */
    private int rangeVersion;//日期范围版本
    private Context context;

    private Unbinder unbinder;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity serves as context for the adapter and for toasts.
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_health_history, container, false);
        // Binding has to happen before setupViews, which uses the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        // Runs after setupViews, so the header shows the default range computed there.
        updateDateHeader();
        AutoLayoutUtils.apply(rootView);
        return rootView;
    }

    /**
     * Sets the default range to today and the six days before it, for seven days including today.
     * If today is the 10th of a month, startDate is the 4th; from the 3rd, Calendar rolls back
     * into the previous month.
     */
    private void setupViews() {
        // 初始化起始日期
        Calendar calendar = Calendar.getInstance();
        Date endDateObj = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        Date startDateObj = calendar.getTime();
        startDate = DateUtils.formatDate(startDateObj);
        endDate = DateUtils.formatDate(endDateObj);

        // adapter
        adapter = new UricAcidHistoryAdapter(context, inspections);
        mLvUaHistory.setAdapter(adapter);
        mDhlDateHeader.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String start, String end) { // 日期范围变化回调
                // Scrolls to the top and empties the list before the new range loads, so rows from
                // the old range don't stay on screen.
                mLvUaHistory.setSelection(0);
                inspections.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                // Bumped before loadData, so the new request records the new version and replies
                // still pending for the old range are dropped.
                rangeVersion++;
                hasMore = true;
                startDate = start;
                endDate = end;
                loadData(false);
            }
        });
        mLvUaHistory.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When the last reply said there are no more pages, no request is sent; the footer
                // is ended at once and a toast is shown.
                if (hasMore) {
                    loadData(true);
                } else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    mLvUaHistory.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The data is requested again each time the fragment resumes, using the current range from
        // its first page.
        pageIndex = 1;
        hasMore = true;
        // rangeVersion stays the same here, so a reply still pending from before the resume is
        // still applied.
        loadData(false);
    }

    private void updateDateHeader() {
        mDhlDateHeader.setDates(startDate, endDate);
    }

    private void loadData(final boolean isLoadMoreData) {
        // startDate and endDate must match DateUtils.PATTERN_DATE, because they are parsed back
        // into millisecond times for the query.
        long startMil = DateUtils.parseDate(startDate, DateUtils.PATTERN_DATE).getTime();
        long endMil = DateUtils.parseDate(endDate, DateUtils.PATTERN_DATE).getTime();
        // The version is recorded when the request is sent, and both callbacks compare it against
        // the current one.
        final int requestVersion = rangeVersion;

        OkHttpManager.get().url(ApiUrls.URIC_ACID_HISTORY)
                .addParams("scope", "PERIOD")
                .addParams("startTime", String.valueOf(startMil))
                .addParams("endTime", String.valueOf(endMil))
                .addParams("pageAt", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(7))
                .build()
                .execute(new CommonStringCallBack(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        try {
                            // A reply that doesn't fit SucUricAcidResponseBean, or has no data
                            // part, throws and lands in the catch below.
                            List<UricAcidDetailBean> data = new Gson()
                                    .fromJson(response, SucUricAcidResponseBean.class).data.getInspections();
                            // An empty page ends paging; on a first load the empty tip is shown,
                            // while on load-more only the footer ends.
                            if (data == null || data.isEmpty()) {
                                hasMore = false; // 无更多
                                if (isLoadMoreData) {
                                    mLvUaHistory.onLoadComplete();
                                    ToastUtils2.show(mContext, R.string.no_more_data);
                                    return;
                                }
                                showState(1); // 已无数据
                                return;
                            } else {
                                // 在给集合添加数据前需要清空集合
                                if (!isLoadMoreData) {
                                    inspections.clear();
                                } else {
                                    mLvUaHistory.onLoadComplete();
                                }
                                inspections.addAll(data);
                                adapter.notifyDataSetChanged();
                                // A full page of 7 means more may follow, so pageIndex moves on (1
                                // becomes 2); with 3 rows, for example, this is the last page.
                                if (data.size() < 7) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                    pageIndex++;
                                }
                                showState(0);// 有数据
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed first load swaps the list for the error tip, but a failed
                            // load-more keeps the rows already shown.
                            if (!isLoadMoreData) {
                                showState(2);
                            } else {
                                mLvUaHistory.onLoadComplete();
                            }
                            ToastUtils2.show(mContext, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        // Network errors follow the same split as parse failures, but no toast is
                        // shown here.
                        if (!isLoadMoreData) {
                            showState(2);
                        } else {
                            mLvUaHistory.onLoadComplete();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // For a load-more request the footer is also ended here, after whichever
                        // of the callbacks above ran.
                        if (isLoadMoreData) {
                            mLvUaHistory.onLoadComplete();
                        }
                    }
                });
    }

    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() { // 重试
        // Retries with the current range and the current pageIndex, as a first load.
        loadData(false);
    }

    /**
     * @param state 0:有数据  1:无数据  2:获取数据失败
     */
    private void showState(int state) {
        // Only one of the list and the empty tip is visible at a time, and each visibility change
        // is also reported to VdsAgent. Values other than 0, 1 and 2 change nothing.
        switch (state) {
            case 0:
                mLvUaHistory.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLvUaHistory, View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.GONE);
                break;
            case 1:
                mLvUaHistory.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvUaHistory, View.GONE);
                // States 1 and 2 use the same tip view, each with its own layout code.
                mLlEmptyDataPage.setLayoutContent(1002);// 没有数据.
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.VISIBLE);
                break;
            case 2:
                mLvUaHistory.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLvUaHistory, View.GONE);
                mLlEmptyDataPage.setLayoutContent(1001);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);// 获取数据失败
                VdsAgent.onSetViewVisibility(mLlEmptyDataPage, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the bound view fields to null, and requests are then cancelled through
        // OkHttpManager.
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }
}
