/*
 * Shows a paged list of blood pressure and heart rate records for a date range the user picks,
 * defaulting to today and the six days before it. initDateHeader sets the range and listens for
 * changes. initViews builds the adapter over pressureList and wires load-more to loadPage, which
 * requests the current page of 20 records in that range. Non-empty pages are appended and advance
 * the page counter. A range change clears the list, resets the page and bumps rangeVersion, so
 * responses still in flight for the old range are dropped. The host must be a
 * BloodHistoryActivity.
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
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.PressureAndRateBasicBean;
import cn.evlalia.core.model.bean.success.PressureAndRateHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.LoadMoreFooterView;
import cn.evlalia.core.ui.health.activity.BloodHistoryActivity;
import cn.evlalia.core.ui.health.adapter.history.BloodTableHistoryAdapter;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Use the {@link BloodTableFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BloodTableFragment extends BaseLazyLoadFragment {

    @BindView(R.id.rv_blood_history)
    RecyclerView rvBloodHistory;
    @BindView(R.id.dhl_date_header)
    DateHeaderSelectLayout dhlDateHeader;
    Unbinder unbinder;

    /**
     * Set by the cast in onAttach; attaching to any other activity throws ClassCastException.
     */
    private BloodHistoryActivity activity;
    private BloodTableHistoryAdapter adapter;
    /**
     * One-based page to request next; it advances only after a page returns records.
     */
    private int page=1;//第一页
    /**
     * Range bounds are kept as formatted strings and parsed with DateUtils.DATE_PATTERN again on
     * every request.
     */
    private String startDate;
    private String endDate;
    /**
     * Passed to the adapter at construction; every change here is followed by
     * notifyDataSetChanged.
     */
    private List<PressureAndRateBasicBean> pressureList = new ArrayList<>();//血压表格列表
    /**
     * Incremented on each accepted range change. Each request captures it so its response can tell
     * whether the range it asked for is still current.
     */
    private int rangeVersion;//日期范围版本

    public BloodTableFragment() {
        // Required empty public constructor
    }


    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static BloodTableFragment newInstance() {
        BloodTableFragment fragment = new BloodTableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BloodHistoryActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_blood_table, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Must run after bind, because it uses the bound list and date header.
        initViews();
        return rootView;
    }

    private void initViews(){

        initDateHeader();


        adapter = new BloodTableHistoryAdapter(pressureList);


        adapter.setLoadMoreView(new LoadMoreFooterView());//加载更多
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvBloodHistory.setLayoutManager(manager);
        rvBloodHistory.setAdapter(adapter);
        //开启自动加载更多功能
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                loadPage();
            }
        },rvBloodHistory);
    }

    /**
     *
     * 日期选择条初始化
     */
    private void initDateHeader() {
        // The range covers seven days counting today; e.g. on the 10th it runs from the 4th to the
        // 10th.
        Calendar calendar= Calendar.getInstance();
        Date endDate=calendar.getTime();
        calendar.add(Calendar.DATE,-6);

        startDate=DateUtils.formatDate(calendar.getTime());
        this.endDate=DateUtils.formatDate(endDate);
        dhlDateHeader.setDates(startDate,this.endDate);

        dhlDateHeader.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String dateStart, String dateEnd) {
                // A start after the end is refused with a toast and leaves the list and range
                // unchanged; equal dates are accepted.
                long startTime = DateUtils.parseDate(dateStart, DateUtils.DATE_PATTERN).getTime();
                long endTime = DateUtils.parseDate(dateEnd, DateUtils.DATE_PATTERN).getTime();
                if (startTime>endTime){
                    ToastUtils2.show(activity.getApplicationContext(),activity.getString(R.string.select_time_overstep_tip_2));
                }else {
                    // The list is cleared, the page reset and the version bumped before loadPage,
                    // so the new request carries the new version and late responses for the old
                    // range fail the check in onSuccess.
                    pressureList.clear();
                    adapter.notifyDataSetChanged();
                    page=1;
                    rangeVersion++;
                    startDate=dateStart;
                    BloodTableFragment.this.endDate=dateEnd;
                    // Load-more is switched back on because an earlier loadMoreEnd may have turned
                    // it off for the previous range.
                    adapter.setEnableLoadMore(true);
                    loadPage();
                }
            }
        });
    }

    /**
     * 加载页面数据
     */
    private void loadPage() {
        // Both bounds are sent as millisecond timestamps parsed from the stored strings.
        long startTime = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN).getTime();
        long endTime = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN).getTime();
        // Captured per request and compared with the field when the response arrives.
        final int requestVersion = rangeVersion;
        OkHttpManager.get().url(ApiUrls.PRESSURE_AND_RATE_HISTORY)
                .addParam("scope", "HISTORY")
                .addParam("startTime", String.valueOf(startTime))
                .addParam("endTime", String.valueOf(endTime))
                .addParam("pageAt", String.valueOf(page))
                .addParam("pageSize", String.valueOf(20))
                .build().execute(new CommonStringCallBack(activity) {
                    @Override
                    public void onSuccess(String response, int id) {
                        // The range changed after this request was sent, so its rows belong to
                        // another range and are ignored.
                        if (requestVersion != rangeVersion) {
                            return;
                        }
                        PressureAndRateHistoryResponseBean historyResponseBean = new Gson().fromJson(response, PressureAndRateHistoryResponseBean.class);
                        PressureAndRateHistoryResponseBean.PressureAndRateHistoryBean historyBean = historyResponseBean.data;
                        List<PressureAndRateBasicBean> moreData = historyBean.bps;


                        // e.g. page 1 returning 20 rows appends them and sets page to 2. An empty
                        // page ends load-more, so scrolling no longer requests more.
                        if (moreData != null && moreData.size() > 0) {
                            pressureList.addAll(moreData);
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                            page++;
                        } else {
                            adapter.loadMoreEnd();
                        }

                        // The empty tip is set only when no record has been loaded at all for the
                        // current range.
                        if(pressureList.size()==0){
                            adapter.setEmptyView(R.layout.empty_rv_tip);
                        }

                    }

                    @Override
                    public void onFailure(int responseCode, String responseObject) {
                        // Marks the load-more footer as failed, then runs the base failure
                        // handling and shows the server's response text.
                        adapter.loadMoreFail();
                        super.onFailure(responseCode, responseObject);
                        ToastUtils2.show(context, responseObject);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }
                });
    }


    /**
     * The first lazy load fetches page 1 of the default seven-day range.
     */
    @Override
    protected void lazyLoad() {
        loadPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


}
