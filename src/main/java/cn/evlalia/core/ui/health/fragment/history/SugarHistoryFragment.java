/*
 * Shows a paged list of sugar history records for a range picked in a DateHeaderSelectLayout,
 * starting with the last seven days. onCreateView binds the views, sets the first range, the
 * adapter and the listeners, and passes the range to the header, and onResume asks for page one.
 * loadHistory builds each request from startDate, endDate and currentPage. Its callback fills
 * sugarList, decides hasMore and the next page, and chooses between the list, no-data and error
 * views. rangeVersion lets callbacks drop answers for a range the user has since replaced.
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
import cn.evlalia.core.model.bean.SugarBean;
import cn.evlalia.core.model.bean.success.SugarHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.health.adapter.history.SugarHistoryAdapter;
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

public class SugarHistoryFragment extends BaseCleanFragment {
    @BindView(R.id.dhl_date_header)
    DateHeaderSelectLayout mDhlDateHeader;
    @BindView(R.id.lv_pressure_history)
    PullToLoadListView mLvSugarHistory;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;

    private View rootView;
    private Unbinder unbinder;

    private SugarHistoryAdapter adapter;
    private int currentPage = 1;
    private boolean hasMore = true;
    private List<SugarBean> sugarList = new ArrayList<>();
    /**
     * Each date change raises this, and loadHistory copies it for each request. For example, a
     * request sent at 2 whose answer arrives after a new range is picked (now 3) is ignored.
     */
    private int rangeVersion;//日期范围版本

    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_health_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        // Must follow initViews, which first sets startDate and endDate.
        refreshDateHeader();
        AutoLayoutHelper.autoSize(rootView);
        return rootView;
    }

    private String startDate;
    private String endDate;

    private void initViews() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Going back 6 days gives seven days counting today, so day 20 yields a range from day 14
        // to day 20.
        calendar.add(Calendar.DATE, -6);
        Date sevenDaysAgo = calendar.getTime();

        startDate = DateUtils.formatDate(sevenDaysAgo);
        endDate = DateUtils.formatDate(today);

        adapter = new SugarHistoryAdapter(context, sugarList);
        mLvSugarHistory.setAdapter(adapter);

        mDhlDateHeader.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String startDateStr, String endDateStr) {
                mLvSugarHistory.setSelection(0);   //切换日期的时候定位到顶端
                // The list empties at once instead of showing the old range while the new one
                // loads. Page and hasMore are reset so the new range starts from the beginning.
                sugarList.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                rangeVersion++;
                hasMore = true;
                startDate = startDateStr;
                endDate = endDateStr;
                loadHistory(false);
            }
        });

        mLvSugarHistory.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    loadHistory(true);
                } else {
                    // No request is sent, so the toast explains why and onLoadComplete ends the
                    // pull that triggered this call.
                    ToastUtils2.showToast(context, R.string.no_more_data);
                    mLvSugarHistory.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloads page one of the current range. This is not a load-more, so a successful answer
        // clears sugarList before adding rows.
        currentPage = 1;
        loadHistory(false);
    }

    private void refreshDateHeader() {
        mDhlDateHeader.setDates(startDate, endDate);
    }

    private void loadHistory(final boolean loadMore) {
        // Both dates become epoch milliseconds, so both strings must parse with
        // DateUtils.DATE_PATTERN.
        long start = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long end = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN).getTime();
        final int requestVersion = rangeVersion;

        OkHttpManager.newRequest()
                .url(ApiUrls.SUGAR_HISTORY_URL)
                .addParam("scope", "HISTORY_RECORD")
                .addParam("startTime", String.valueOf(start))
                .addParam("endTime", String.valueOf(end))
                .addParam("pageAt", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(7))
                .build()
                .execute(new ResultCallBack(context, SugarHistoryResponseBean.class) {

                    @Override
                    public void handleResponse(Object response, int id) {
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        // Cast to the bean type passed to ResultCallBack, then data.records is
                        // read. Null or empty records count as the end of data.
                        SugarHistoryResponseBean historyResponseBean = (SugarHistoryResponseBean) response;
                        SugarHistoryResponseBean.SugarHistoryBean historyBean = historyResponseBean.data;
                        List<SugarBean> sugarBeanList = historyBean.records;
                        // hasMore becomes false either way. A load-more keeps the shown rows and
                        // ends loading, while a first-page load shows the no-data view.
                        if (null == sugarBeanList || sugarBeanList.isEmpty()) {
                            hasMore = false;
                            if (loadMore) {
                                ToastUtils2.showToast(callbackContext, R.string.no_more_data);
                                mLvSugarHistory.onLoadComplete();
                            } else {
                                showStatus(1);
                            }
                            return;
                        }
                        if (!loadMore) {
                            sugarList.clear();
                        } else {
                            mLvSugarHistory.onLoadComplete();
                        }
                        sugarList.addAll(sugarBeanList);
                        adapter.notifyDataSetChanged();
                        // With 7 per page, a full page moves currentPage from 1 to 2 and keeps
                        // paging on. A shorter page, say 4 rows, is the last, and no further
                        // load-more request is sent.
                        if (sugarBeanList.size() < 7) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            currentPage++;
                        }
                        // Shows the list again if an earlier no-data or error view had hidden it.
                        showStatus(0);
                    }

                    @Override
                    public void onError(String object) {
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        // A failed first-page load replaces the list with the error view. A failed
                        // load-more keeps the rows and only ends loading.
                        if (!loadMore) {
                            showStatus(2);
                        } else {
                            mLvSugarHistory.onLoadComplete();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // The load-more paths above already call onLoadComplete, so this repeats
                        // that call.
                        if (loadMore) {
                            mLvSugarHistory.onLoadComplete();   //关闭加载中
                        }
                    }
                });
    }

    @OnClick(R.id.tv_empty_reload)
    public void onReloadClick() {
        // Runs a first-page load of the same range, with currentPage and rangeVersion as they are.
        loadHistory(false);
    }

    // 0: show data, 1: no data, 2: request error
    private void showStatus(int status) {
        // Any code other than 0, 1 or 2 changes nothing.
        switch (status) {
            case 0:
                mLvSugarHistory.setVisibility(View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                break;

            case 1:
                mLvSugarHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1002);   // no-data content
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;

            case 2:
                mLvSugarHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1001);   // error content
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, and after that any pending requests are
        // cancelled through OkHttpManager.
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }
}
