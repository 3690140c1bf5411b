/*
 * Shows the user's medication timeline for either the last 14 or the last 30 days. On start and on
 * each tab tap, it sets the three date labels and calls loadTimeLine. loadTimeLine sends an
 * authorized GET with since, until and pageAt. On success it parses the reply, runs
 * processTimeLines to add each entry's day span and neighbour tag, and passes the list with the
 * start date and day count to the adapter. requestSeq and selectedRangeDays are shared across
 * calls: each load bumps the sequence so that only the newest reply is applied, and the reload
 * button repeats whichever range was last requested.
 */
package cn.evlalia.core.ui.medicine.medic_history.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.MedicDayDataBean;
import cn.evlalia.core.model.bean.MedicTimeLineBean;
import cn.evlalia.core.model.bean.success.SucGetTimeLineBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.medicine.medic_history.adapter.MedicTimeLineAdapter;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicSummaryActivity extends BaseActivity2 implements View.OnClickListener {

    private RelativeLayout twoWeeksLayout;
    private RelativeLayout oneMonthLayout;
    private TextView twoWeeksText;
    private TextView oneMonthText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView middleTimeText;
    private ListView timeLineListView;
    private MedicTimeLineAdapter timeLineAdapter;
    private List<MedicTimeLineBean> timeLines;
    private EmptyTipLayout emptyTipLayout;
    private LinearLayout serverErrorArea;
    private LinearLayout summaryArea;//界面上的所有控件
    private TextView reloadText;
    private RelativeLayout calendarTipLayout;//日历显示提示布局
    private RelativeLayout closeCalendarTipLayout;//关闭日历显示提示的按钮
    /**
     * Incremented by every loadTimeLine call. Each callback captures its own value and drops its
     * reply if a newer request has started since, so a slow 14-day reply cannot overwrite a 30-day
     * result.
     */
    private int requestSeq;
    /**
     * Set at the start of each load, before the reply arrives, so reload repeats the last
     * requested range even if that request failed. Any value other than 30 reloads the two-week
     * range.
     */
    private int selectedRangeDays = 14;

    public static void start(Context context) {
        Intent intent = new Intent(context, MedicSummaryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_medic_summary, null));
        timeLineListView = (ListView) findViewById(R.id.lv_medic_time_line);
        serverErrorArea = (LinearLayout) findViewById(R.id.ll_server_error_page);
        summaryArea = (LinearLayout) findViewById(R.id.ll_medic_summary_area);
        twoWeeksLayout = (RelativeLayout) findViewById(R.id.rl_medic_two_weeks);
        oneMonthLayout = (RelativeLayout) findViewById(R.id.rl_medic_one_mouth);
        twoWeeksText = (TextView) findViewById(R.id.tv_medic_two_weeks);
        oneMonthText = (TextView) findViewById(R.id.tv_medic_one_mouth);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        middleTimeText = (TextView) findViewById(R.id.tv_middle_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        reloadText = (TextView) findViewById(R.id.tv_reload);
        emptyTipLayout = (EmptyTipLayout) findViewById(R.id.empty_data_page);
        calendarTipLayout = (RelativeLayout) findViewById(R.id.rl_calendar_display_tip);
        closeCalendarTipLayout = (RelativeLayout) findViewById(R.id.rl_close_calendar_tip);
    }

    @Override
    protected void initTitle() {
        setMTitleName(getString(R.string.medicine_medicine_summary));
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        /*-----展示今天之前的连续14天的用药日历数据 ----*/
        startTimeText.setText(DateUtils.getTwoWeeksStartText());
        middleTimeText.setText(DateUtils.getTwoWeeksMiddleText());
        endTimeText.setText(DateUtils.getEndText());//当前用药了的最大区间显示用药详细时间线的最近一天
        // The first load matches the two-week tab's default styling, and 14 is the number of
        // calendar days the adapter lays out.
        loadTimeLine(DateUtils.getTwoWeeksSinceDate(), DateUtils.getUntilDate(), 14);
    }

    /**
     * @param startDate  开始时间
     * @param dataBeans  结束时间
     * @param beanSize   指定区间日历显示的天数
     */
    private void loadTimeLine(String startDate, String dataBeans, final int beanSize) { //dataBeans === until
        // Captured before the request is sent. The first call yields 1, since the field starts at
        // 0.
        final int seq = ++requestSeq;
        selectedRangeDays = beanSize;
        Map<String, String> headers = new HashMap<>();
        // The token is read again on every load, including reloads.
        headers.put("Authorization", "Bearer " + TokenStore.getToken(this));

        Map<String, String> params = new HashMap<>();
        params.put("since", startDate);
        params.put("until", dataBeans);
        // Only page 0 is ever requested, so the whole range must fit in the first page.
        params.put("pageAt", String.valueOf(0));


        GetRequest getRequest = new GetRequest(ApiUrls.MEDIC_TIME_LINE, params, headers);
        RequestCall requestCall = new RequestCall(getRequest);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String sJson, int sId) {
                // A stale reply is dropped without touching the views.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    // Restores the summary area in case an earlier failure had replaced it with
                    // the error page.
                    summaryArea.setVisibility(View.VISIBLE);
                    serverErrorArea.setVisibility(View.GONE);

                    SucGetTimeLineBean sucGetTimeLineBean = new JsonParser<SucGetTimeLineBean>().parse(sJson, SucGetTimeLineBean.class);

                    // If data is missing, the resulting exception is caught below and shown as a
                    // server error.
                    List<MedicTimeLineBean> timeLineBeanList = sucGetTimeLineBean.data.list;
                    if (timeLineBeanList == null || timeLineBeanList.isEmpty()) {//判断服务器返回的数据
                        emptyTipLayout.setLayoutContent(1002);
                        emptyTipLayout.setVisibility(View.VISIBLE);
                        timeLineListView.setVisibility(View.GONE);
                    } else {
                        emptyTipLayout.setVisibility(View.GONE);
                        timeLineListView.setVisibility(View.VISIBLE);

                        timeLines = processTimeLines(timeLineBeanList);

                        // The adapter is built once on the first non-empty reply. Later loads
                        // reuse it through setData with the new start date and day count.
                        if (timeLineAdapter == null) {
                            timeLineAdapter = new MedicTimeLineAdapter(MedicSummaryActivity.this, timeLines, startDate, beanSize);
                            timeLineListView.setAdapter(timeLineAdapter);
                        } else {
                            timeLineAdapter.setData(timeLines, startDate, beanSize);
                        }
                    }

                } catch (Exception e) {
                    // Any exception here, whether from parsing or from a null details list, shows
                    // the error page and a toast.
                    e.printStackTrace();
                    showErrorView(2);
                    ToastUtils2.show(MedicSummaryActivity.this, R.string.exception_request_server);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The base callback runs before the stale check, so its handling applies even to
                // replies that are then ignored.
                super.onFailure(errorNo, strMsg);
                if (seq != requestSeq) {
                    return;
                }
                showErrorView(2);
            }
        });
    }

    //整理时间线的数据，用以计算后文时间线样式
    private List<MedicTimeLineBean> processTimeLines(List<MedicTimeLineBean> timeLines) {
        // Changes the beans in place and returns the same list. Entries in each timeline's details
        // are compared in list order, each with the one after it. The tag records whether an entry
        // touches the one before it (1), the one after it (-1), both (0) or neither (2). Take A
        // 1st–2nd, B 3rd–3rd, C 6th–7th, assuming daysBetween counts forward from the first date.
        // Comparing A and B gives a gap of 1, so A becomes -1 and B becomes 1. Comparing B and C
        // gives a gap of 3, so B stays 1 and C becomes 2. C is last, so it stays 2.
        for (MedicTimeLineBean timeLineBean : timeLines) {
            List<MedicDayDataBean> dayList = timeLineBean.getDetails();
            // A null details list throws here, and the exception is handled by the catch in
            // onSuccess.
            int dayListSize = dayList.size();
            for (int i = 0; i < dayListSize; i++) {
                MedicDayDataBean medicDayDataBean = dayList.get(i);
                // The span is inclusive, so an entry starting and ending on the same day gets size
                // 1.
                long beanSize = DateUtils.daysBetween(medicDayDataBean.getStartedAt(), medicDayDataBean.getEndedAt()) + 1;
                medicDayDataBean.setBeanSize((int) beanSize);
                if (i + 1 < dayListSize) {
                    MedicDayDataBean medicDayDataBean1 = dayList.get(i + 1);
                    //两天中间有空格
                    if (DateUtils.daysBetween(medicDayDataBean.getEndedAt(), medicDayDataBean1.getStartedAt()) > 1) {
                        // An entry that already touches its predecessor (1) keeps that tag;
                        // otherwise it touches neither neighbour (2).
                        if (medicDayDataBean.getTag() == 1) {
                            medicDayDataBean.setTag(1);
                        } else {
                            medicDayDataBean.setTag(2);
                        }
                        // This tag only means the next entry does not touch its predecessor. It is
                        // recomputed when that entry is compared with its own successor.
                        medicDayDataBean1.setTag(2);
                    } else if (DateUtils.daysBetween(medicDayDataBean.getEndedAt(), medicDayDataBean1.getStartedAt()) == 1) {
                        if (medicDayDataBean.getTag() == 1) {
                            medicDayDataBean.setTag(0);
                        } else {
                            medicDayDataBean.setTag(-1);
                        }
                        medicDayDataBean1.setTag(1);
                    }

                } else {
                    // The last entry has no successor, so only its link back to the previous entry
                    // matters.
                    if (medicDayDataBean.getTag() == 1) {
                        medicDayDataBean.setTag(1);
                    } else {
                        medicDayDataBean.setTag(2);
                    }
                }
            }
        }
        return timeLines;

    }

    @Override
    protected void bindListeners() {
        twoWeeksLayout.setOnClickListener(this);
        oneMonthLayout.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
        closeCalendarTipLayout.setOnClickListener(this);
        reloadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_medic_two_weeks://显示最近2周的用药记录统计
                // Highlights the left tab and clears the right one before reloading, so the
                // styling follows the range being requested.
                twoWeeksLayout.setBackgroundResource(R.drawable.corner_l_half_blue_bg);
                twoWeeksText.setTextColor(getResources().getColor(R.color.white));
                oneMonthLayout.setBackground(null);
                oneMonthText.setTextColor(getResources().getColor(R.color.c_858e99));
                startTimeText.setText(DateUtils.getTwoWeeksStartText());
                middleTimeText.setText(DateUtils.getTwoWeeksMiddleText());
                endTimeText.setText(DateUtils.getEndText());//当前用药了的最大区间显示用药详细时间线的最近一天
                loadTimeLine(DateUtils.getTwoWeeksSinceDate(), DateUtils.getUntilDate(), 14);
                break;
            case R.id.rl_medic_one_mouth://显示最近一个月的用药记录统计
                oneMonthLayout.setBackgroundResource(R.drawable.corner_r_half_blue_bg);
                oneMonthText.setTextColor(getResources().getColor(R.color.white));
                twoWeeksLayout.setBackground(null);
                twoWeeksText.setTextColor(getResources().getColor(R.color.c_858e99));
                startTimeText.setText(DateUtils.getOneMonthStartText());
                middleTimeText.setText(DateUtils.getOneMonthMiddleText());
                endTimeText.setText(DateUtils.getEndText());
                // 30 becomes both the adapter's day count and the value that reload checks for.
                loadTimeLine(DateUtils.getOneMonthSinceDate(), DateUtils.getUntilDate(), 30);
                break;
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.rl_close_calendar_tip: //Have known
                // Hides the tip only for this instance of the screen; nothing here stores that it
                // was closed.
                calendarTipLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_reload:
                // Reload requests the range of the currently selected tab.
                if (selectedRangeDays == 30) {
                    loadTimeLine(DateUtils.getOneMonthSinceDate(), DateUtils.getUntilDate(), 30);
                } else {
                    loadTimeLine(DateUtils.getTwoWeeksSinceDate(), DateUtils.getUntilDate(), 14);
                }
                break;
        }
    }

    /**
     * 显示错误界面和错误提示
     *
     * @param errorCauseCode 2 服务器错误
     */
    private void showErrorView(int errorCauseCode) {
        // Only code 2 changes the views; any other code does nothing.
        if (errorCauseCode == 2) {
            summaryArea.setVisibility(View.GONE);
            serverErrorArea.setVisibility(View.VISIBLE);
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
