/*
 * Shows health index records for a chosen date range, which defaults to the seven days ending
 * today, fetched in pages of seven. A fresh load runs in onResume, on a date change and on reload.
 * Pulling to the end of the list asks for the next page while hasMore is true. loadData's loadMore
 * flag decides the outcome: a fresh load replaces dataList and picks the list, empty or error
 * page, while a load-more appends and only ends the footer or shows a toast. currentPage and
 * hasMore carry the paging state between requests.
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
import cn.evlalia.core.model.bean.HealthIndexDetailBean;
import cn.evlalia.core.model.bean.success.HealthIndexResponseBean;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.helper.AutoLayoutHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FatHistoryFragment extends BaseCleanFragment {

    @BindView(R.id.dhl_date_header)
    DateHeaderSelectLayout mDhlDateHeader;
    @BindView(R.id.lv_pressure_history)
    PullToLoadListView mLvFatHistory;
    @BindView(R.id.empty_data_page)
    EmptyTipLayout mLlEmptyDataPage;

    private Context context;
    private Unbinder unbinder;

    private View rootView;
    /**
     * Cleared once a page comes back with fewer than seven items or none; set back to true only
     * when the date range changes.
     */
    private boolean hasMore = true;

    /**
     * 当前页
     */
    private int currentPage = 1;


    /**
     * Holds the records loaded since the last fresh load. A fresh load clears it only once a
     * non-empty page arrives.
     */
    private List<HealthIndexDetailBean> dataList = new ArrayList<>();
    private String startDate;
    private String endDate;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_health_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        updateDateHeader();
        AutoLayoutHelper.adaptLayout(rootView);
        // No request starts here; onResume issues the first load.
        return rootView;
    }

    private void initViews() {
        //初始化日期范围为7天
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Six days back plus today gives seven days, for example the 4th to the 10th.
        calendar.add(Calendar.DATE, -6); //减6天，连同今天共7天
        Date date7 = calendar.getTime();
        startDate = DateUtils.formatDate(date7);
        endDate = DateUtils.formatDate(date);

        mDhlDateHeader.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String start, String end) {
                // Scrolls to the top and clears the rows, then restores paging to page one with
                // hasMore true, so the new range loads from the start.
                mLvFatHistory.setSelection(0);
                dataList.clear();

                currentPage = 1;
                hasMore = true;
                startDate = start;
                endDate = end;
                loadData(false);
            }
        });

        mLvFatHistory.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no more pages, no request is sent: the footer is ended at once and a toast
                // is shown.
                if (hasMore) {
                    loadData(true);
                } else {
                    ToastUtils2.show(context, R.string.no_more_data);
                    mLvFatHistory.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page one as a fresh load, so returning to the fragment replaces the
        // rows; hasMore is left as it was.
        currentPage = 1;
        loadData(false);
    }

    private void updateDateHeader() {
        mDhlDateHeader.setDates(startDate, endDate);
    }


    private void loadData(boolean loadMore) {
        long startmills = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long endmills = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN).getTime();

        // startDate and endDate must parse with DATE_PATTERN and go out as millisecond timestamps.
        // The page size of 7 is also the threshold the success handler uses to detect the last
        // page.
        OkHttpManager.get().url(ApiUrls.HEALTH_INDEX)
                .addParam("scope", "PERIOD")
                .addParam("startTime", String.valueOf(startmills))
                .addParam("endTime", String.valueOf(endmills))
                .addParam("pageAt", String.valueOf(currentPage))
                .addParam("pageSize", String.valueOf(7))  //每页条数
                .build().execute(new CommonStringCallBack(context) {
            @Override
            public void onSuccess(String response, int code) {
                try {
                    Gson gson = new Gson();
                    HealthIndexResponseBean infoBean = gson.fromJson(response, HealthIndexResponseBean.class);
                    // A parse error or a missing data object throws here and is handled by the
                    // catch below.
                    List<HealthIndexDetailBean> inspectionsBean = infoBean.data.inspections;
                    if (inspectionsBean != null && !inspectionsBean.isEmpty()) {
                        // A fresh load replaces the rows only once it has data; a load-more ends
                        // the footer and appends.
                        if (!loadMore) dataList.clear();
                        else mLvFatHistory.onLoadComplete();
                        // Example: 7 items on page 1 keep hasMore true and move currentPage to 2,
                        // while 3 items set hasMore false and leave the page unchanged.
                        dataList.addAll(inspectionsBean);

                        //当前页
                        if (inspectionsBean.size() < 7) hasMore = false;
                        else {
                            hasMore = true;
                            currentPage++;
                        }

                        showState(0); //加载正常数据
                    } else { //null
                        // An empty page ends paging: a fresh load shows the empty page, and a
                        // load-more shows a toast.
                        hasMore = false;
                        if (!loadMore) {
                            showState(1); //空的数据要显示空的布局
                        } else {
                            mLvFatHistory.onLoadComplete();
                            ToastUtils2.show(mContext, R.string.no_more_data);
                        }
                    }
                } catch (Exception e) {
                    // Only a fresh load switches to the error page. A failed load-more keeps the
                    // rows and just ends the footer, and both cases show a toast.
                    e.printStackTrace();
                    if (!loadMore) {
                        showState(2); //网错页面
                    } else {
                        mLvFatHistory.onLoadComplete();
                    }
                    ToastUtils2.show(mContext, R.string.exception_request_server);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Network failure follows the same split, without a toast. currentPage is
                // unchanged, so a retry asks for the same page.
                if (!loadMore) {
                    showState(2); //网错页面
                } else {
                    mLvFatHistory.onLoadComplete();
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // For load-more requests onAfter also ends the footer, in addition to the calls in
                // the branches above.
                if (loadMore) {
                    mLvFatHistory.onLoadComplete();
                }
            }
        });
    }


    @OnClick(R.id.tv_empty_reload)//网错点击刷新
    public void onReloadClick() {
        // Retries a fresh load with the current range and the current value of currentPage.
        loadData(false);
    }

    /**
     * 1.空页面
     * 2.网错页面，可以重刷新请求
     */
    private void showState(int showState) {
        // 0 shows the list, 1 the empty content and 2 the network-error content. Cases 1 and 2
        // differ only in the code given to setLayoutContent, and any other value changes nothing.
        switch (showState) {
            case 0: //正常数据页面
                mLvFatHistory.setVisibility(View.VISIBLE);
                mLlEmptyDataPage.setVisibility(View.GONE);
                break;
            case 1://空页
                mLvFatHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1002);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
            case 2://网错
                mLvFatHistory.setVisibility(View.GONE);
                mLlEmptyDataPage.setLayoutContent(1001);
                mLlEmptyDataPage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views and the reload listener and throws if called twice, so it
        // runs once per onCreateView, before cancelAll.
        unbinder.unbind();
        OkHttpManager.cancelAll();
    }
}
