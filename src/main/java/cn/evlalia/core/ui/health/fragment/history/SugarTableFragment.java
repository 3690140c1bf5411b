/*
 * Shows blood sugar records for a chosen date range as a paged list that loads more as the user
 * scrolls. initDateHeader sets a default seven-day range and listens for range changes.
 * loadRecords asks the server for one page of the current range and appends it to records, which
 * the adapter displays. pageNo and requestGeneration are shared between the load-more listener,
 * the range listener and the response callback. A range change clears the list, resets the page
 * and bumps the generation so that late replies for the old range are ignored.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.SugarBean;
import cn.evlalia.core.model.bean.success.SugarTableHistoryResponseBean;
import cn.evlalia.core.ui.common.base.BaseLazyLoadFragment;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.LoadMoreFooterView;
import cn.evlalia.core.ui.health.activity.SugarHistoryActivity;
import cn.evlalia.core.ui.health.adapter.history.SugarTableHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SugarTableFragment extends BaseLazyLoadFragment {
    public static SugarTableFragment newInstance() {
        
        Bundle args = new Bundle();
        
        SugarTableFragment fragment = new SugarTableFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @BindView(R.id.rv_sugar_history)
    RecyclerView rvSugarHistory;
    @BindView(R.id.dhl_date_header)
    DateHeaderSelectLayout dhlDateHeader;
    private SugarTableHistoryAdapter adapter;
    Unbinder unbinder;
    /**
     * The host activity; it is used as the request callback's context and for toast text.
     */
    private SugarHistoryActivity activity;
    /**
     * The 1-based page that the next loadRecords call asks for; it advances only after a non-empty
     * page arrives.
     */
    private int pageNo = 1;
    /**
     * Each element is one list of SugarBean, as returned by the server, so rows are groups rather
     * than single readings.
     */
    private List<List<SugarBean>> records = new ArrayList<>();
    private String startDate;
    private String endDate;
    /**
     * Bumped each time the date range changes, so responses for an earlier range are dropped.
     */
    private int requestGeneration;
    
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a SugarHistoryActivity; any other
        // host throws ClassCastException here.
        activity = ((SugarHistoryActivity) context);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sugar_table, container, false);
        // The bound view fields are set here, before initViews uses them; unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }
    
    private void initViews() {
        initDateHeader();
        // The adapter gets the records list that loadRecords later appends to and then refreshes
        // with notifyDataSetChanged.
        adapter = new SugarTableHistoryAdapter(records);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    
        rvSugarHistory.setLayoutManager(manager);
        rvSugarHistory.setAdapter(adapter);
    
        // When the list is scrolled to its end, the adapter calls this listener, which requests
        // the page at the current pageNo.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecords();
            }
        }, rvSugarHistory);
    }
    
    /**
     * Sets the default range to today and the six days before it, seven days counting both ends.
     * startDate and endDate must be set here before lazyLoad or load-more can parse them.
     */
    private void initDateHeader() {
        Calendar calendar = Calendar.getInstance();
        Date selectTime = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        Date startTime = calendar.getTime();
        startDate = DateUtils.formatDate(startTime);
        endDate = DateUtils.formatDate(selectTime);
        dhlDateHeader.setDates(startDate,endDate);
        dhlDateHeader.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String start, String end) {
                Date startTime = DateUtils.parseDate(start, DateUtils.DATE_PATTERN);
                Date endTime = DateUtils.parseDate(end, DateUtils.DATE_PATTERN);
                // A start later than the end is rejected with a toast, and the previous range and
                // list stay as they were.
                if(startTime.getTime()>endTime.getTime()){
                    ToastUtils2.show(activity.getApplicationContext(), activity.getString(R.string.select_time_overstep_tip_2));
                    return;
                }
                records.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                // Bumping the generation after clearing means any page still in flight for the old
                // range will be dropped rather than appended to the new list.
                requestGeneration++;
                startDate = start;
                endDate = end;
                // Load-more may have been ended by an empty page of the old range, so it is turned
                // back on for the new range.
                adapter.setEnableLoadMore(true);
                loadRecords();
            }
        });
    
    }
    
    
    private void loadRecords() {
    
        // Both dates are parsed back with DATE_PATTERN into epoch milliseconds for the request;
        // each then marks the start of its day, as the strings carry no time.
        Date start = DateUtils.parseDate(startDate, DateUtils.DATE_PATTERN);
        Date end = DateUtils.parseDate(endDate, DateUtils.DATE_PATTERN);
        long startTime = start.getTime();
        long endTime = end.getTime();
        // The callback captures the generation that was current when this request was sent.
        final int generation = requestGeneration;
    
        OkHttpManager.newRequest().url(ApiUrls.SUGAR_HISTORY)
                .addParam("category", "PERIOD")
                .addParam("startTime", String.valueOf(startTime))
                .addParam("endTime", String.valueOf(endTime))
                .addParam("pageAt", String.valueOf(pageNo))
                .addParam("pageSize", String.valueOf(20))
                .build().execute(new ResultCallBack<SugarTableHistoryResponseBean>(activity, SugarTableHistoryResponseBean.class) {
        
            @Override
            public void onSuccess(SugarTableHistoryResponseBean result, int i) {
                if (generation != requestGeneration) {
                    return;
                }
                SugarTableHistoryResponseBean.SugarHistoryBean historyBean = result.data;
                List<List<SugarBean>> records1 = historyBean.getRecords();
                // A non-empty page is appended and pageNo moves on, so page 1 leads to a request
                // for page 2. A null or empty page ends load-more instead, which stops further
                // requests for this range.
                if (records1 != null && records1.size() > 0) {
                    records.addAll(records1);
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                    pageNo++;
                } else {
                    adapter.loadMoreEnd();
                }
                // The empty-state layout is used only when no page of the current range has
                // returned any rows.
                if (records.size() == 0) {
                    adapter.setEmptyView(R.layout.empty_rv_tip);
                }
            }
        
            @Override
            public void onFail(String msg) {
                if (generation != requestGeneration) {
                    return;
                }
                // pageNo is left unchanged, so a retry asks for the same page again.
                adapter.loadMoreFail();
                ToastUtils2.show(context, msg);
            }
        
            @Override
            public void onFinish(int id) {
                super.onFinish(id);
            }
        });
    }
    
    @Override
    protected void lazyLoad() {
        // Fetches the first page of the default range set in initDateHeader.
        loadRecords();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
