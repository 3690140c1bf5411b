/*
 * Shows a paged list of step records for a date range, starting with the last seven days.
 * onCreateView binds the views, sets the first range, the adapter and the listeners, and passes
 * the range to the date header, and onResume then asks for page one. Every request goes through
 * loadHistory, which reads startDate, endDate and currentPage. Its callback updates stepList,
 * hasMore and currentPage and picks which view is shown. A date change or a load-more pull enters
 * loadHistory again, and rangeVersion lets callbacks ignore answers for a range the user has
 * already left.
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
import cn.evlalia.core.model.bean.StepBean;
import cn.evlalia.core.model.bean.success.StepsHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.DateHeaderLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.health.adapter.history.StepHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportHistoryFragment extends BaseCleanFragment {
    @BindView(R.id.dhl_date_header)
    DateHeaderLayout mDhlDateHeader;
    @BindView(R.id.lv_pressure_history)
    PullToLoadListView mLvPressureHistory;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;

    private View rootView;
    private Unbinder unbinder;


    private StepHistoryAdapter adapter;
    /**
     * Sent as pageAt. It goes back to 1 on a date change and in onResume, and it moves forward
     * only after a full page of 7 records arrives.
     */
    private int currentPage = 1;    //网络请求参数
    /**
     * Becomes false once a page comes back empty or short, after which the load-more listener
     * sends no request.
     */
    private boolean hasMore = true;
    private List<StepBean> stepList = new ArrayList<>();
    /**
     * Each request copies this value when it is sent, and its callbacks return early if it has
     * changed since. For example, a request sent at 0 whose answer arrives after a date change
     * (now 1) is dropped, so rows from the old range never reach the cleared list.
     */
    private int rangeVersion;//日期范围版本

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_uric_history, container, false);
        // Binding must come before initViews, which uses the bound header and list; the Unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        // Runs after initViews because startDate and endDate are first set there; any earlier and
        // the header would get nulls.
        refreshDateHeader();

        AutoLayoutHelper.autoSize(rootView);
        return rootView;
    }

    private String startDate;
    private String endDate;

    private void initViews() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Going back 6 days gives seven days counting today, so day 10 yields a range from day 4
        // to day 10.
        calendar.add(Calendar.DATE, -6);
        Date sevenDaysAgo = calendar.getTime();

        startDate = DateUtils.formatDate(sevenDaysAgo);
        endDate = DateUtils.formatDate(today);

        adapter = new StepHistoryAdapter(mContext, stepList);
        mLvPressureHistory.setAdapter(adapter);

        mDhlDateHeader.setOnDateChangeListener(new DateHeaderLayout.OnDateChangeListener() {
            @Override
            public void onDatesChanged(String startDateStr, String endDateStr) {
                mLvPressureHistory.setSelection(0);   //切换日期的时候定位到顶端
                stepList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                // Raised before loadHistory, so the new request carries the new version and any
                // request still pending for the old range is ignored when it returns.
                rangeVersion++;
                hasMore = true;
                startDate = startDateStr;
                endDate = endDateStr;
                loadHistory(false);
            }
        });

        mLvPressureHistory.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadHistory(true);
                } else {
                    // onLoadComplete is still needed when no request is made; otherwise the list
                    // keeps showing its loading state.
                    ToastUtils2.showToast(mContext, R.string.no_more_data);
                    mLvPressureHistory.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloads the current range from its first page. This is not a load-more, so a successful
        // answer clears stepList before adding rows instead of appending to them.
        currentPage = 1;
        hasMore = true;
        loadHistory(false);
    }

    private void refreshDateHeader() {
        mDhlDateHeader.setDates(startDate, endDate);
    }

    private void loadHistory(final boolean loadMore) {
        // Both dates become epoch milliseconds for startTime and endTime, so both strings must
        // parse with DateUtils.DATE_PATTERN.
        long start = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long end = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN).getTime();
        final int requestVersion = rangeVersion;

        OkHttpManager.newRequest()
                .url(ApiUrls.STEP_HISTORY_URL)
                .addParam("startTime", String.valueOf(start))
                .addParam("endTime", String.valueOf(end))
                .addParam("pageAt", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(7))
                .build()
                .execute(new ResultCallBack(mContext, StepsHistoryResponseBean.class) {

                    @Override
                    public void handleResponse(Object response, int id) {
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        // The cast and the reads of data and step sit inside try, so an answer of
                        // the wrong type or with null data goes to the catch branch.
                        try {
                            StepsHistoryResponseBean historyResponseBean = (StepsHistoryResponseBean) response;
                            StepsHistoryResponseBean.StepsHistoryBean stepsHistoryBean = historyResponseBean.data;
                            List<StepBean> stepBeans = stepsHistoryBean.step;
                            // An empty or null page ends paging. A load-more keeps the rows
                            // already shown and only ends loading, while a first-page load
                            // switches to the no-data view.
                            if (null == stepBeans || stepBeans.isEmpty()) {
                                hasMore = false;
                                if (loadMore) {
                                    mLvPressureHistory.onLoadComplete();
                                    ToastUtils2.showToast(callbackContext, R.string.no_more_data);
                                } else {
                                    showStatus(1);
                                }
                                return;
                            }
                            if (!loadMore) {
                                stepList.clear();
                            } else {
                                mLvPressureHistory.onLoadComplete();
                            }
                            stepList.addAll(stepBeans);
                            adapter.notifyDataSetChanged();
                            // A short page is the last one. With 7 per page, 7 rows move
                            // currentPage from 1 to 2 and keep hasMore true, while 3 rows set
                            // hasMore false and leave the page number as it is.
                            if (stepBeans.size() < 7) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                                currentPage++;
                            }
                            // Runs after every non-empty page, so a list hidden earlier by the
                            // no-data or error view shows again.
                            showStatus(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed first-page load shows the error view. A failed load-more
                            // keeps the rows and only ends loading. Both show the server-error
                            // toast.
                            if (!loadMore) {
                                showStatus(2);
                            } else {
                                mLvPressureHistory.onLoadComplete();
                            }
                            ToastUtils2.showToast(callbackContext, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(String object) {
                        // The same version check as handleResponse, so an error from a range the
                        // user has left cannot cover the new range's content.
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        if (!loadMore) {
                            showStatus(2);
                        } else {
                            mLvPressureHistory.onLoadComplete();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // The load-more paths above already call onLoadComplete, so this repeats
                        // that call.
                        if (loadMore) {
                            mLvPressureHistory.onLoadComplete();   //关闭加载中
                        }
                    }
                });
    }

    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        // Runs a first-page load of the same range without changing rangeVersion, so rows that
        // come back replace the list.
        loadHistory(false);
    }

    // 0: show data, 1: no data, 2: request error
    private void showStatus(int status) {
        switch (status) {
            case 0:
                mLvPressureHistory.setVisibility(View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                break;

            case 1:
                mLvPressureHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1002);   // no-data content
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;

            case 2:
                mLvPressureHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1001);   // error content
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }
}
