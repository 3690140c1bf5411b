/*
 * Shows a paged list of sleep history entries for a date range chosen in a header, starting with
 * the last seven days. onCreateView binds the views, sets the default range, wires the adapter and
 * listeners, then hands the range to the header. onResume, a range change, load-more and the
 * reload button all go through requestData, which fetches a page of seven from the data object's
 * getSleepDetailInfos and either replaces or extends the shared sleepItems list. rangeVersion goes
 * up on each range change so late replies for a previous range are ignored, while pageIndex and
 * hasMore decide which page load-more asks for next.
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
import cn.evlalia.core.model.bean.success.SleepDetailBean;
import cn.evlalia.core.model.bean.success.SleepHistoryBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.DateHeaderLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.health.adapter.SleepHistoryAdapter;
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
 * 所有的睡眠情况的历史记录
 */

public class SleepHistoryFragment extends BaseCleanFragment {
    @BindView(R.id.dhl_date_header)
    DateHeaderLayout mDhlDateHeader;
    /**
     * The bound fields are package-visible so the binding class in this package can assign them
     * directly.
     */
    @BindView(R.id.lv_pressure_history)
    PullToLoadListView mLvSleepHistory;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;
    private Context context;
    private View rootView;
    private String startDate;
    private String endDate;
    private SleepHistoryAdapter adapter;
    /**
     * Sent as pageAt starting from 1, and incremented only when a full page of 7 entries arrives.
     */
    private int pageIndex = 1;
    //是否有更多下一页
    private boolean hasMore = true;
    private Unbinder unbinder;

    /**
     * 绑定分页的数据
     */
    private List<SleepDetailBean> sleepItems = new ArrayList<>();
    /**
     * Each request snapshots this value and its callbacks compare against it. Only the date header
     * listener increments it, which keeps replies for an abandoned range out of the current list.
     */
    private int rangeVersion;//日期范围版本

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_uric_history, container, false);
        // Views must be bound before initViews uses the header and list.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        // Must follow initViews, which is where startDate and endDate get their defaults.
        bindDateHeader();
        AutoLayoutHelper.autoSize(rootView);
        return rootView;
    }

    private void initViews() {
        //为了保证重新刷新页面的时候默认是一周带入

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Subtracting 6 days from today yields 7 days counting both ends, for example the 24th
        // through the 30th.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        startDate = DateUtils.formatDate(calendar.getTime());
        endDate = DateUtils.formatDate(date);

        // sleepItems is handed to the adapter and afterwards only cleared and filled in place,
        // each time followed by notifyDataSetChanged.
        adapter = new SleepHistoryAdapter(context, sleepItems);
        mLvSleepHistory.setAdapter(adapter);

        mDhlDateHeader.setOnDateChangeListener(new DateHeaderLayout.OnDateChangeListener() {
            @Override
            public void onDatesChanged(String sDate, String eDate) {
                //数据刷新的时候回滚到最顶部
                mLvSleepHistory.setSelection(0);
                // Clearing and scrolling up first shows the new range starting empty. The version
                // bump makes any reply still pending for the old range get ignored.
                sleepItems.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                rangeVersion++;
                hasMore = true;
                startDate = sDate;
                endDate = eDate;
                requestData(false);
            }
        });

        mLvSleepHistory.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a request there is no callback to finish loading, so onLoadComplete is
                // called directly here.
                if (hasMore) {
                    requestData(true);
                } else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    mLvSleepHistory.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 but keeps the current rows and rangeVersion. The rows are
        // replaced only when the reply comes back through the non-append path.
        pageIndex = 1;
        hasMore = true;
        requestData(false);
    }

    private void bindDateHeader() {
        mDhlDateHeader.setDates(startDate, endDate);
    }

    private void requestData(final boolean needMore) {
        // Date strings are turned back into long timestamps with DATE_PATTERN. The page size of 7
        // here must stay equal to the size check in onResponse.
        long startTime = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long endTime = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN).getTime();
        final int requestVersion = rangeVersion;
        OkHttpManager.get()
                .url(ApiUrls.SLEEP_HISTORY)
                .addParams("startTime", String.valueOf(startTime))
                .addParams("endTime", String.valueOf(endTime))
                .addParams("pageAt", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(7))
                .build()
                .execute(new CommonStringCallBack(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        // Replies belonging to a range the user has since left return here without
                        // touching the list.
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        try {
                            SleepHistoryBean.SleepInfoBean sleepDetailInfo = new Gson().fromJson(response, SleepHistoryBean.class).data;
                            List<SleepDetailBean> sleepDetailInfos = sleepDetailInfo.getSleepDetailInfos();
                            // No entries stops paging. A first load shows the empty page; a
                            // load-more ends loading and shows a toast.
                            if (sleepDetailInfos == null || sleepDetailInfos.isEmpty()) {
                                hasMore = false;
                                if (!needMore) {
                                    //显示暂无数据界面
                                    showStatus(1);
                                } else {
                                    //显示没有更多数据
                                    mLvSleepHistory.onLoadComplete();
                                    ToastUtils2.show(mContext, R.string.no_more_data);
                                }
                                return;
                            }
                            if (!needMore) {
                                //首次加载时替换旧数据
                                sleepItems.clear();
                            } else {
                                mLvSleepHistory.onLoadComplete();
                            }
                            sleepItems.addAll(sleepDetailInfos);
                            adapter.notifyDataSetChanged();
                            // For example, page 3 with 7 entries sets pageIndex to 4, while page 4
                            // with 2 entries clears hasMore and keeps pageIndex at 4.
                            if (sleepDetailInfos.size() < 7) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                                pageIndex++;
                            }
                            //等列表的状态也就是又数据了，就显示
                            showStatus(0);
                        } catch (Exception e) {
                            // Parse failures and a null data object both end up here. A first load
                            // switches to the error page; a load-more only finishes loading.
                            e.printStackTrace();
                            if (!needMore) {
                                showStatus(2);
                            } else {
                                mLvSleepHistory.onLoadComplete();
                            }
                            ToastUtils2.show(mContext, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        // Unlike onResponse, no toast is shown here; only the view state changes.
                        if (!needMore) {
                            //显示网络异常
                            showStatus(2);
                        } else {
                            mLvSleepHistory.onLoadComplete();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // No version check here, so a stale load-more still gets its loading state
                        // ended.
                        super.onAfter(id);
                        if (needMore) {
                            mLvSleepHistory.onLoadComplete();
                        }
                    }
                });
    }

    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        // Uses the current pageIndex and range as they are, without resetting paging state.
        requestData(false);
    }

    /**
     * 0 shows the list. 1 and 2 hide the list and show the tip page with content code 1002 or
     * 1001. Other values do nothing.
     */
    private void showStatus(int state) {
        switch (state) {
            case 0://数据正常时显示
                mLvSleepHistory.setVisibility(View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                break;
            case 1://没有数据的时候
                mLvSleepHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1002);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
            case 2://请求失败时候显示
                mLvSleepHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1001);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields and the reload listener are cleared first, then the pending requests are
        // cancelled.
        unbinder.unbind();
        //取消掉所有的任务
        OkHttpManager.cancelAll();
    }
}
