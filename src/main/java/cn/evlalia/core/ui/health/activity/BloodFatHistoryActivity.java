/*
 * Shows the user's measurement history for a date range, newest first and split by day. initData
 * sets the range to the last seven days, including today, and loads page 1. Pages of up to 50
 * records are appended to uricAcidDetails, and after each non-empty page the whole list is
 * regrouped by groupByDate and handed to the adapter. Scrolling to the end asks for the next page,
 * while a date change clears the list and starts again at page 1. requestSeq makes callbacks from
 * superseded requests return before they touch any state. initTitle reads the dates that initData
 * sets, so it needs initData to have run first.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BloodFatHistoryBean;
import cn.evlalia.core.model.bean.UricAcidDetailBean;
import cn.evlalia.core.model.bean.success.SucUricAcidResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.health.adapter.BloodFatHistoryAdapter;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 血脂历史数据
 */

public class BloodFatHistoryActivity extends BaseActivity2 {
    private DateHeaderSelectLayout dateHeaderLayout;
    private TextView emptyReloadView;
    private EmptyTipLayout emptyTipLayout;
    private PullToLoadListView listView;
    private BloodFatHistoryAdapter adapter;

    private String startDate;
    private String endDate;
    /**
     * A 1-based page number. Failed load-more requests roll it back so that a retry asks for the
     * same page.
     */
    private int pageIndex = 1;
    // Identifies the latest request so that responses to earlier ones are ignored.
    private int requestSeq;

    /**
     * Every record loaded for the current range across all pages; groupByDate is always rebuilt
     * from this full list.
     */
    private List<UricAcidDetailBean> uricAcidDetails = new ArrayList<>();// 请求到的所有数据

    public static void start(Context context) {
        Intent intent = new Intent(context, BloodFatHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        View view = View.inflate(this, R.layout.activity_blood_fat_history, null);
        addView(view);
        dateHeaderLayout = (DateHeaderSelectLayout) findViewById(R.id.dhl_date_header);
        emptyReloadView = (TextView) findViewById(R.id.tv_empty_reload);
        emptyTipLayout = (EmptyTipLayout) findViewById(R.id.empty_data_page);
        listView = (PullToLoadListView) findViewById(R.id.lv_uric_history);
    }

    @Override
    protected void initData() {
        Calendar c = Calendar.getInstance();
        Date endC = c.getTime();
        // Going back 6 days gives a 7-day range counting today; for example, today being the 10th
        // gives the 4th to the 10th.
        c.add(Calendar.DATE, -6);
        Date startC = c.getTime();
        startDate = DateUtils.formatDate(startC);
        endDate = DateUtils.formatDate(endC);
        loadData(false);
    }

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.health_title_blood_fat_history));
        hideButton(rightLayout);
        dateHeaderLayout.setDates(startDate, endDate);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        listView.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is increased before the request, and onError or a parse failure
                // decreases it again.
                pageIndex = pageIndex + 1;
                loadData(true);
            }
        });
        emptyReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retries with the current range and page without clearing the records already
                // loaded.
                loadData(false);
            }
        });
        dateHeaderLayout.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String startDate, String endDate) {
                // The old records are cleared and the page reset before loading, or records from
                // the previous range would be merged into the new one.
                uricAcidDetails.clear();
                pageIndex = 1;
                BloodFatHistoryActivity.this.startDate = startDate;
                BloodFatHistoryActivity.this.endDate = endDate;
                loadData(false);
            }
        });
    }


    /**
     * 加载数据
     */
    private void loadData(final boolean isLoadMore) {
        long startTime = DateUtils.parseDate(startDate, DateUtils.PATTERN_DATE).getTime();
        long endTime = DateUtils.parseDate(endDate, DateUtils.PATTERN_DATE).getTime();
        // Each call takes a new sequence number; the callbacks compare it with requestSeq so that
        // only the most recent request updates the list or the page.
        final int seq = ++requestSeq;
        OkHttpManager
                .get()
                .url(ApiUrls.INSPECTIONS)
                .addParams("scope", "PERIOD")
                .addParams("startTime", String.valueOf(startTime))
                .addParams("endTime", String.valueOf(endTime))
                .addParams("pageAt", String.valueOf(pageIndex))
                .addParams("pageSize", String.valueOf(50))//每页最多50条
                .build()
                .execute(new CommonStringCallBack(activity) {
                    @Override
                    public void onResponse(String response, int id) {
                        if (seq != requestSeq) {
                            return;
                        }
                        try {
                            SucUricAcidResponseBean responseBean = new Gson().fromJson(response, SucUricAcidResponseBean.class);
                            List<UricAcidDetailBean> detailBeans = responseBean.data.getInspections();
                            // An empty page means the range has no records when nothing is loaded
                            // yet, and means the end of the data otherwise.
                            if (!detailBeans.isEmpty()) {
                                uricAcidDetails.addAll(detailBeans);
                                // Regrouping the whole accumulated list, not only the new page,
                                // keeps day headers correct when one day spans two pages.
                                List<BloodFatHistoryBean> groupedDetailBeans = groupByDate(uricAcidDetails);
                                if (adapter != null) {
                                    adapter.setData(groupedDetailBeans);
                                } else {
                                    adapter = new BloodFatHistoryAdapter(BloodFatHistoryActivity.this.context, groupedDetailBeans);
                                    listView.setAdapter(adapter);
                                }
                                showState(0);
                            } else {
                                if (uricAcidDetails.isEmpty()) {
                                    showState(1);
                                } else {
                                    String content = getString(R.string.no_more_data);
                                    ToastUtils2.showToast(BloodFatHistoryActivity.this, content);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!isLoadMore) {
                                showState(2);
                            } else {
                                pageIndex = pageIndex - 1;
                                listView.onLoadComplete();
                            }
                            ToastUtils2.showToastRes(BloodFatHistoryActivity.this.context, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (seq != requestSeq) {
                            return;
                        }
                        if (!isLoadMore) {
                            showState(2);
                        } else {
                            pageIndex = pageIndex - 1;
                            listView.onLoadComplete();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after each response, including stale ones; it closes the load-more
                        // footer.
                        if (isLoadMore) {
                            listView.onLoadComplete();
                        }
                    }
                });
    }


    /**
     * 0 shows the list, 1 the empty-data page and 2 the network-error page; any other value
     * changes nothing.
     */
    private void showState(int state) {
        switch (state) {
            case 0://正常
                listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.GONE);
                break;
            case 1://空页面
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyTipLayout.setLayoutContent(1002);
                emptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.VISIBLE);
                break;
            case 2://网路异常
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                emptyTipLayout.setLayoutContent(1001);
                emptyTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyTipLayout, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 按日期分组
     */
    private List<BloodFatHistoryBean> groupByDate(List<UricAcidDetailBean> detailBeans) {
        // Step one turns each distinct timestamp into a row, newest first, by following the
        // TreeMap's descending order.
        List<BloodFatHistoryBean> bloodFatHistoryBeans = new ArrayList<>();
        for (Map.Entry<Long, List<UricAcidDetailBean>> entry : groupByMeasuredAt(detailBeans).entrySet()) {
            BloodFatHistoryBean bloodFatHistoryBean = new BloodFatHistoryBean();
            bloodFatHistoryBean.setMeasuredAt(entry.getKey());
            bloodFatHistoryBean.setUricAcidDetailBeans(entry.getValue());
            bloodFatHistoryBeans.add(bloodFatHistoryBean);
        }

        if (!bloodFatHistoryBeans.isEmpty()) {// 先标记哪个是组头，哪个不是组头
            int size = bloodFatHistoryBeans.size();
            // Each row after the first gets haveTitle true when it falls on a different day from
            // the row before it. Example: times day10 09:00, day10 08:00, day9 20:00 mark the
            // second row false and the third true.
            for (int i = 0; i < size; i++) {
                BloodFatHistoryBean bloodFatHistoryBean = bloodFatHistoryBeans.get(i);
                if (i + 1 < size) {
                    BloodFatHistoryBean bean = bloodFatHistoryBeans.get(i + 1);
                    if (DateUtils.isSameDay(bean.getMeasuredAt(), bloodFatHistoryBean.getMeasuredAt())) {
                        bean.setHaveTitle(false);
                    } else {
                        bean.setHaveTitle(true);
                    }
                }
            }

            // A header for the newest row always goes at index 0, since that row has no earlier
            // row to compare with.
            BloodFatHistoryBean beanAtFirst = new BloodFatHistoryBean();//第一个header(唯一)
            beanAtFirst.setTitleHeader(true);
            beanAtFirst.setMeasuredAt(bloodFatHistoryBeans.get(0).getMeasuredAt());
            bloodFatHistoryBeans.add(0, beanAtFirst);

            // 遍历副本，以便在原列表中插入header
            for (BloodFatHistoryBean bean : new ArrayList<>(bloodFatHistoryBeans)) {// 第一个以外的header
                if (bean.isHaveTitle()) {
                    BloodFatHistoryBean header = new BloodFatHistoryBean();
                    header.setTitleHeader(true);
                    header.setMeasuredAt(bean.getMeasuredAt());
                    bloodFatHistoryBeans.add(bloodFatHistoryBeans.indexOf(bean), header);
                }
            }
        }
        return bloodFatHistoryBeans;
    }

    /**
     * Groups records by their exact measuredAt value, not by day. The comparator swaps its
     * arguments, so keys iterate newest first, and records that share a timestamp stay in input
     * order within one list.
     */
    public static TreeMap<Long, List<UricAcidDetailBean>> groupByMeasuredAt(List<UricAcidDetailBean> uricAcidDetailBeans) {
        TreeMap<Long, List<UricAcidDetailBean>> groupBy = new TreeMap(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareS((Long) o1, (Long) o2);
            }

            public int compareS(Long o1, Long o2) {
                return Long.compare(o2, o1);
            }
        });
        for (UricAcidDetailBean detailBean : uricAcidDetailBeans) {
            Long key = detailBean.getMeasuredAt();
            List<UricAcidDetailBean> item = groupBy.get(key);
            if (item == null) {
                item = new ArrayList<>();
                groupBy.put(key, item);
            }
            item.add(detailBean);
        }
        return groupBy;
    }

}
