/*
 * Shows a paged list of uric acid measurements for a date range, which starts as the last seven
 * days including today. Each fetch sends the range and current page to the history endpoint
 * through OkHttpManager. Results are appended to the shared details list, which markTitleHeaders
 * rewrites in place by inserting a header row before each new day, and that same list backs the
 * adapter. A date change clears the list and resets paging, load-more advances the page, and a
 * sequence counter lets only the latest request touch the screen.
 */
package cn.evlalia.core.ui.health.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UricAcidDetailBean;
import cn.evlalia.core.model.bean.success.SucUricAcidResponseBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;
import cn.evlalia.core.ui.health.adapter.UricAcidHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UricAcidHistoryActivity extends BaseActivity2 {

    private DateHeaderSelectLayout dateHeader;
    private TextView reloadText;
    private EmptyTipLayout emptyTip;
    private PullToLoadListView listView;

    public static void start(Context context) {
        Intent starter = new Intent(context, UricAcidHistoryActivity.class);
        context.startActivity(starter);
    }

    /**
     * Created on the first non-empty response and reused afterwards; it is always backed by the
     * details list.
     */
    private UricAcidHistoryAdapter adapter;

    //分页
    private int page = 1;
    // Identifies the latest request so that responses to earlier ones are ignored.
    private int requestSeq;
    /**
     * Range bounds as strings; every request parses them back with DateUtils.DATE_FORMAT, so they
     * must be stored in that format.
     */
    private String endDate;
    private String startDate;
    /**
     * Every row shown, both measurements and inserted header rows; it is the same list handed to
     * the adapter, so appending or clearing here changes the adapter's data.
     */
    private List<UricAcidDetailBean> details = new ArrayList<>();

    @Override
    protected void initViews() {
        // findViewById below searches the activity's hierarchy, so the inflated layout must be
        // added before the lookups.
        View v = View.inflate(this, R.layout.activity_uric_history, null);
        addView(v);
        dateHeader = (DateHeaderSelectLayout) findViewById(R.id.dhl_date_header);
        reloadText = (TextView) findViewById(R.id.tv_empty_reload);
        emptyTip = (EmptyTipLayout) findViewById(R.id.empty_data_page);
        listView = (PullToLoadListView) findViewById(R.id.lv_uric_history);
    }

    @Override
    protected void initData() {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        // Subtracting six days gives seven calendar days counting today: if today is the 10th, the
        // range runs from the 4th to the 10th.
        Date endDate = calendar.getTime();
        calendar.add(Calendar.DATE, -6);
        Date startDate = calendar.getTime();
        this.startDate = DateUtils.formatDate(startDate);
        this.endDate = DateUtils.formatDate(endDate);
        loadHistory(false);
    }

    @Override
    protected void setupViews() {
        setTitleText(getString(R.string.health_title_uric_acid_history));
        hideButton(rightButton);
        // Puts the range computed in initData on the header; user changes come back through the
        // listener set in setListeners.
        dateHeader.setDates(startDate, endDate);
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnLoadMoreListener(new PullToLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request; both failure paths step it back so the next pull
                // asks for the same page again.
                page++;
                loadHistory(true);
            }
        });

        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page and rows left as they are.
                loadHistory(false);
            }
        });

        dateHeader.setOnDateChangeListener(new DateHeaderSelectLayout.OnDateRangeChangeListener() {
            @Override
            public void onDatesChanged(String startDateStr, String endDateStr) {
                // A new range starts over: old rows, headers included, are dropped and paging
                // restarts at 1 before the fetch.
                details.clear();
                page = 1;
                startDate = startDateStr;
                endDate = endDateStr;
                loadHistory(false);
            }
        });

    }

    /**
     * @param loadMore 是否是加载更多
     */
    private void loadHistory(final boolean loadMore) {
        // Each call takes a new number; the callbacks return early when requestSeq has moved on,
        // so a slow response for an earlier range or page cannot append stale rows.
        final int seq = ++requestSeq;
        long startTime = DateUtils.parseDate(startDate, DateUtils.DATE_FORMAT).getTime();
        long endTime = DateUtils.parseDate(endDate, DateUtils.DATE_FORMAT).getTime();

        // Sends scope PERIOD, the range as epoch milliseconds and the page number, asking for 15
        // records per page.
        OkHttpManager.getInstance().url(ApiUrls.URIC_ACID_HISTORY)
                .addParam("scope", "PERIOD")
                .addParam("startTime", String.valueOf(startTime))
                .addParam("endTime", String.valueOf(endTime))
                .addParam("pageAt", String.valueOf(page))
                .addParam("pageSize", String.valueOf(15))
                .build()
                .enqueue(new CommonStringCallBack(activity) {

                    @Override
                    public void onResponse(String response, int code) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Any exception while parsing or reading the response, including a missing
                        // data field, lands in the catch and is handled like a request error plus
                        // a toast.
                        try {
                            Gson gson = new Gson();
                            SucUricAcidResponseBean bean = gson.fromJson(response, SucUricAcidResponseBean.class);
                            List<UricAcidDetailBean> list = bean.data.getInspections();
                            // A non-empty page is appended and the whole list is re-marked, not
                            // just the new rows.
                            if (!list.isEmpty()) {
                                details.addAll(list);
                                markTitleHeaders(details);
                                // Later pages hand the same list back through setData instead of
                                // building a new adapter.
                                if (adapter != null) {
                                    adapter.setData(details);
                                } else {
                                    adapter = new UricAcidHistoryAdapter(context, details);
                                    listView.setAdapter(adapter);
                                }
                                showState(0);
                            } else {
                                //没有更多数据了
                                if (details.isEmpty()) {
                                    showState(1);
                                } else {
                                    //Toast 提示没有更多数据了
                                    ToastUtils2.show(UricAcidHistoryActivity.this, getString(R.string.no_more_data));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed first load shows the error tip; a failed load-more keeps
                            // the existing rows, steps page back and ends the loading footer.
                            if (!loadMore) {
                                showState(2);
                            } else {
                                page--;
                                listView.onLoadComplete();
                            }
                            ToastUtils2.show(context, R.string.exception_request_server);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Same recovery as a parse failure, without the toast.
                        if (!loadMore) {
                            showState(2);
                        } else {
                            page--;
                            listView.onLoadComplete();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // For load-more this also ends the loading state, and it runs before any
                        // seq check.
                        if (loadMore) {
                            listView.onLoadComplete();
                        }
                    }
                });
    }

    /**
     * State 0 shows the list; 1 hides it and shows the tip with content 1002, used when a range
     * has no records; 2 shows the tip with content 1001, used after a failed first load.
     */
    private void showState(int state) {
        switch (state) {
            case 0:
                listView.setVisibility(View.VISIBLE);
                emptyTip.setVisibility(View.GONE);
                break;
            case 1:
                listView.setVisibility(View.GONE);
                emptyTip.setLayoutContent(1002);
                emptyTip.setVisibility(View.VISIBLE);
                break;
            case 2:
                listView.setVisibility(View.GONE);
                emptyTip.setLayoutContent(1001);
                emptyTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    //给同一天的数据加上 TitleHeader
    private void markTitleHeaders(List<UricAcidDetailBean> details) {
        // Rewrites the list in place: flags each row whose day differs from the row before it,
        // puts a header at the front, then inserts a header before every flagged non-header row.
        // Example with A unflagged: [A day1, B day1, C day2] sets B false and C true, becomes [H,
        // A, B, C], then [H, A, B, H, C].
        if (details == null || details.isEmpty()) {
            return;
        }
        int len = details.size();
        for (int i = 0; i < len; i++) {
            UricAcidDetailBean uricAcidDetailBean = details.get(i);
            if (i + 1 < len) {
                UricAcidDetailBean uricAcidDetailBean2 = details.get(i + 1);
                // Header rows take part in this comparison: a header copies its row's time, so the
                // row after an existing header is reset to false and gets no second header when a
                // later page is re-marked.
                if (!DateUtils.isSameDay(uricAcidDetailBean2.getMeasuredAt(), uricAcidDetailBean.getMeasuredAt())) {
                    uricAcidDetailBean2.setHaveTitle(true);
                } else {
                    uricAcidDetailBean2.setHaveTitle(false);
                }
            }
        }

        if (!details.isEmpty()) {
            // Skipped when a header from an earlier page already sits at the front.
            if (!details.get(0).isTitleHeader()) {
                UricAcidDetailBean titleHeader = new UricAcidDetailBean();
                titleHeader.setTitleHeader(true);
                titleHeader.setMeasuredAt(details.get(0).getMeasuredAt());
                details.add(0, titleHeader);
            }
        }
        for (int i = 0; i < details.size(); i++) {
            UricAcidDetailBean uricAcidDetailBean = details.get(i);
            if (uricAcidDetailBean.isHaveTitle() && !uricAcidDetailBean.isTitleHeader()) {
                UricAcidDetailBean titleHeader = new UricAcidDetailBean();
                titleHeader.setTitleHeader(true);
                titleHeader.setMeasuredAt(uricAcidDetailBean.getMeasuredAt());
                details.add(i, titleHeader);
                // The flagged row was shifted to i+1; stepping i past it stops it being visited
                // again. Example: inserting at 3 moves C to 4, i becomes 4 and the loop step moves
                // on to 5.
                i++;
            }
        }
    }

}
