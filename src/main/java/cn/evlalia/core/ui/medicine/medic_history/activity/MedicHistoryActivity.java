/*
 * Shows a medication-history calendar: a month grid (ScheduleLayout) whose days are coloured by
 * intake status, and a list (CalendarListView) of the medicines recorded on the selected day. On
 * start, initData selects today, then fetches the month's day statuses (loadMonthStatus) and
 * today's records (loadDayRecords); both are authorised GET requests whose callbacks update the
 * views. Tapping a day stores the picked date and, after a 500 ms delay, a Handler message reloads
 * that day and also reloads the month statuses when the month differs from the one in
 * currentYear/currentMonth. Tapping the title opens a month picker that jumps to the first of a
 * chosen month, provided that month is not after the current one.
 */
package cn.evlalia.core.ui.medicine.medic_history.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.CalenDataStatusBean;
import cn.evlalia.core.model.bean.DayRecordBean;
import cn.evlalia.core.model.bean.ItemRecordBean;
import cn.evlalia.core.model.bean.MedicPlanListFirstBean;
import cn.evlalia.core.model.bean.MedicPlanListSecondBean;
import cn.evlalia.core.model.bean.success.SucCalenDataStatushBean;
import cn.evlalia.core.model.bean.success.SucGetRecordBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.dialog.CalendarPickerDialogFragment;
import cn.evlalia.core.ui.common.views.CalendarListView;
import cn.evlalia.core.ui.common.views.calendar.CalendarClickListener;
import cn.evlalia.core.ui.common.views.calendar.CalendarManager;
import cn.evlalia.core.ui.common.views.calendar.schedule.ScheduleLayout;
import cn.evlalia.core.ui.medicine.medic_history.adapter.MedicHistoryAdapter;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MedicHistoryActivity extends BaseActivity2 implements CalendarClickListener {

    private RelativeLayout leftTitleLayout;
    private RelativeLayout rightTitleLayout;
    private TextView titleView;
    private RelativeLayout calendarTipLayout;
    private RelativeLayout closeTipLayout;
    private RelativeLayout noRecordLayout;
    private ScheduleLayout scheduleLayout;
    private CalendarListView calendarListView;
    private LinearLayout headerLayout;

    /**
     * Year and one-based month of the month whose statuses were last loaded; the handler compares
     * them with the picked date to decide whether loadMonthStatus must run again.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Selected day as "yyyy-MM-dd"; it seeds the month picker dialog.
     */
    private String selectedDate;
    private List<DayRecordBean> records;
    /**
     * Last date reported by the calendar, with a zero-based month as Calendar uses; the handler
     * reads these when its message runs, not when it is sent.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;

    private MedicHistoryAdapter adapter;

    /**
     * Runs the delayed reload posted by onCalendarDateSelected, on the thread that created the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Builds "yyyy-MM-dd" from the zero-based picked month; for example month
                    // index 2 and day 5 give the suffix "-03-05".
                    String timeTemp = pickedYear +
                            String.format("-%02d", pickedMonth + 1) +
                            String.format("-%02d", pickedDay);
                    ApiUrls.recordDay = DateUtils.toRecordDay(timeTemp);
                    selectedDate = timeTemp;
                    // Same year and same one-based month means the month colours are already
                    // loaded, so only the day list is fetched.
                    if (currentYear == pickedYear && currentMonth == pickedMonth + 1) {
                        //只加载某一天的数据
                        loadDayRecords(pickedYear +
                                String.format("-%02d", pickedMonth + 1) +
                                String.format("-%02d", pickedDay));
                    } else {
                        //更新月的信息
                        loadMonthStatus(pickedYear, pickedMonth + 1);
                        //然后再加载某一天的数据
                        loadDayRecords(pickedYear +
                                String.format("-%02d", pickedMonth + 1) +
                                String.format("-%02d", pickedDay));
                    }
                    // Records the picked month as the loaded one, so later taps in the same month
                    // skip the status request.
                    setCurrentDate(pickedYear, pickedMonth + 1, pickedDay);
                    titleView.setText(pickedYear + getString(R.string.year) + (pickedMonth + 1) + getString(R.string.month));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void setupExtras() {

    }

    /**
     * Entry point: launches this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MedicHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_medic_history);

        leftTitleLayout = (RelativeLayout) findViewById(R.id.rl_title_left);
        rightTitleLayout = (RelativeLayout) findViewById(R.id.rl_title_right);
        titleView = (TextView) findViewById(R.id.tv_title_view);
        calendarTipLayout = (RelativeLayout) findViewById(R.id.rl_calendar_display_tip);
        closeTipLayout = (RelativeLayout) findViewById(R.id.rl_close_calendar_tip);
        noRecordLayout = (RelativeLayout) findViewById(R.id.rl_no_record_data);
        scheduleLayout = (ScheduleLayout) findViewById(R.id.sl_schedule_layout);
        // Registers this activity so day taps reach onCalendarDateSelected.
        scheduleLayout.setOnCalendarClickListener(this);
        calendarListView = (CalendarListView) findViewById(R.id.clv_data_list);
        headerLayout = (LinearLayout) findViewById(R.id.ll_medic_history_header);
    }

    @Override
    protected void initData() {
        // Sets the title and currentYear/currentMonth before the first loads, so the first tap in
        // this month only reloads the day.
        showCurrentMonth();
        selectedDate = DateUtils.getTodayDate();
        ApiUrls.recordDay = DateUtils.toRecordDay(selectedDate);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based here, matching what ScheduleLayout reports back, while
        // loadMonthStatus below takes month + 1.
        scheduleLayout.selectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        loadMonthStatus(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1);
        loadDayRecords(DateUtils.getTodayDate());
    }

    private void showCurrentMonth() {
        try {
            // Any exception from DateUtils is printed and swallowed, leaving the title and current
            // date unchanged.
            titleView.setText(DateUtils.getCurrentYear() + getString(R.string.year) + DateUtils.getCurrentMonth() + getString(R.string.month));
            setCurrentDate(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageChange(int year, int month, int day) {
    }

    @Override
    public void onCalendarDateSelected(int year, int month, int day) {
        pickedYear = year;
        pickedMonth = month;
        pickedDay = day;
        Calendar calendar = Calendar.getInstance();
        // Month scrolling is turned off while the picked month is the current month and on for any
        // other month.
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)) {
            scheduleLayout.setMonthCanScrollView(false);
        } else {
            scheduleLayout.setMonthCanScrollView(true);
        }
        // Week scrolling is also turned off in the current month from day 24 on; day 25 turns it
        // off, day 23 leaves it on.
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && day >= 24) {
            scheduleLayout.setWeekCanScrollView(false);
        } else {
            scheduleLayout.setWeekCanScrollView(true);
        }
        // Every tap queues its own message; each one, when handled, reloads the date held in the
        // picked fields at that moment.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    private void setCurrentDate(int currentYear, int currentMonth, int currentDay) {
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
    }

    /**
     * 构造日历记录需要的list集合
     */
    private List<MedicPlanListFirstBean> buildPlanList(List<DayRecordBean> records) {
        //先分组
        List<MedicPlanListFirstBean> list = new ArrayList<>();
        // One first-level entry per medicine, each holding its intake records grouped by actual
        // count.
        for (DayRecordBean dr : records) {
            MedicPlanListFirstBean mpflb = new MedicPlanListFirstBean();
            mpflb.setMedicineName(dr.getMedicineName());
            mpflb.setMedicineId(dr.getMedicineId());
            Map<Integer, List<ItemRecordBean>> map = MedicHistoryActivity.groupByActualCount(dr.getItems());
            List<MedicPlanListSecondBean> listSecond = new ArrayList<>();
            for (Map.Entry<Integer, List<ItemRecordBean>> entry : map.entrySet()) {
                int count = entry.getKey();
                MedicPlanListSecondBean mps = new MedicPlanListSecondBean();
                mps.setCount(count);
                mps.setDosageFormUnit(dr.getDosageFormUnit());
                // Dosage is taken from the first record in the group, so every record in a group
                // shows that dosage.
                mps.setDosage(entry.getValue().get(0).getActualDosage());
                mps.setDosageUnit(dr.getDosageUnit());
                mps.setItemRecordBean(entry.getValue());
                listSecond.add(mps);
            }
            mpflb.setMpsbean(listSecond);
            mpflb.setIsUnknown(dr.getIsUnknown());
            mpflb.setImageId(dr.getImageId());
            list.add(mpflb);
        }
        return list;
    }

    /**
     * Groups records by getActualCount in a TreeMap, so groups come out in ascending count; counts
     * 2, 1, 2 give key 1 with one record, then key 2 with two.
     */
    private static Map<Integer, List<ItemRecordBean>> groupByActualCount(List<ItemRecordBean> records) {
        TreeMap<Integer, List<ItemRecordBean>> treeMap = new TreeMap<Integer, List<ItemRecordBean>>();
        for (ItemRecordBean ird : records) {
            int count = ird.getActualCount();
            List<ItemRecordBean> list = treeMap.get(count);
            if (list == null) {
                list = new ArrayList<>();
                treeMap.put(count, list);
            }
            list.add(ird);
        }
        return treeMap;
    }

    /**
     * Fetches the first page (pageAt 0) of records for a "yyyy-MM-dd" day and replaces the list
     * adapter with a fresh one.
     */
    private void loadDayRecords(String day) {
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + TokenStore.getToken(this));
        Map<String, String> params = new HashMap<>();
        params.put("day", day);
        params.put("pageAt", String.valueOf(0));
        GetRequest request = new GetRequest(ApiUrls.DAY_RECORD_URL, params, header);
        RequestCall call = new RequestCall(request);
        call.execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                SucGetRecordBean getRecordBean = new JsonParser<SucGetRecordBean>().parse(response, SucGetRecordBean.class);
                records = getRecordBean.data.list;
                // Null or empty data hides the list and shows the empty-state layout; the VdsAgent
                // calls mirror each visibility change.
                if (records == null || records.isEmpty()) {
                    calendarListView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(calendarListView, View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noRecordLayout, View.VISIBLE);
                } else {
                    noRecordLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noRecordLayout, View.GONE);
                    calendarListView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(calendarListView, View.VISIBLE);
                    List<MedicPlanListFirstBean> list = buildPlanList(records);
                    adapter = new MedicHistoryAdapter(MedicHistoryActivity.this, list);
                    calendarListView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Requests the statuses between DateUtils' start and end of the given one-based month and
     * colours the matching days.
     */
    private void loadMonthStatus(int year, int month) {
        long since = DateUtils.getMonthStart(year, month);
        long until = DateUtils.getMonthEnd(year, month);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + TokenStore.getToken(this));
        Map<String, String> params = new HashMap<>();
        params.put("since", String.valueOf(since));
        params.put("until", String.valueOf(until));
        GetRequest request = new GetRequest(ApiUrls.CALENDAR_STATUS_URL, params, header);
        RequestCall call = new RequestCall(request);
        call.execute(new CommonStringCallBack(this) {
            @Override
            public void onResponse(String response, int id) {
                //将每一条，根据不同的类型加到不同的集合中，然后进行渲染
                SucCalenDataStatushBean calenDataStatushBean = new JsonParser<SucCalenDataStatushBean>().parse(response, SucCalenDataStatushBean.class);
                //正常的
                List<Integer> normalList = new ArrayList<>();
                //不正常的
                List<Integer> abnormalList = new ArrayList<>();
                //部分的
                List<Integer> partialList = new ArrayList<>();
                // Each status is reduced to its day of month; statuses other than the three named
                // ones are left unmarked.
                for (CalenDataStatusBean bean : calenDataStatushBean.data.list) {
                    if ("NORMAL".equals(bean.getStatus())) {
                        //正常的
                        normalList.add(DateUtils.getDayOfMonth(bean.getRecordTime()));
                    } else if ("ABNORMAL".equals(bean.getStatus())) {
                        //不正常的
                        abnormalList.add(DateUtils.getDayOfMonth(bean.getRecordTime()));
                    } else if ("PARTIAL_EXCEPTION".equals(bean.getStatus())) {
                        //部分的
                        partialList.add(DateUtils.getDayOfMonth(bean.getRecordTime()));
                    }
                }
                // Marking runs in the order normal, abnormal, partial, each list with its own
                // colour.
                scheduleLayout.markDays(normalList, getResources().getColor(R.color.c_cee2b6));
                scheduleLayout.markDays(abnormalList, getResources().getColor(R.color.c_fd7a84));
                scheduleLayout.markDays(partialList, getResources().getColor(R.color.c_fead66));
            }
        });

    }

    @Override
    protected void bindListeners() {
        leftTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        rightTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MedicSummaryActivity.start(MedicHistoryActivity.this);
            }
        });
        closeTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                calendarTipLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(calendarTipLayout, View.GONE);
            }
        });
        // The listener only reports the click; having a listener makes the header clickable, so
        // its taps stop at the header.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CalendarPickerDialogFragment dialog = CalendarPickerDialogFragment.newInstance(selectedDate, new CalendarPickerDialogFragment.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String date) {
                        // Parse errors on the picked date are printed and the pick is dropped.
                        try {
                            int year = DateUtils.getYear(date);
                            int month = DateUtils.getMonth(date);
                            // Always moves to the first of the chosen month.
                            String pickedDate = year + "-" + String.format("%02d", month) + "-01";
                            //要判断一下，选中的月不能大于当前之后的月
                            if (DateUtils.dateToMillis(pickedDate) <= DateUtils.dateToMillis(DateUtils.getTodayDate())) {
                                titleView.setText(year + getString(R.string.year) + month + getString(R.string.month));
                                selectedDate = pickedDate;
                                // ScheduleLayout takes a zero-based month, hence month - 1.
                                scheduleLayout.selectDate(year, month - 1, 1);
                                loadMonthStatus(year, month);
                                // currentYear/currentMonth are not updated here, so the next day
                                // tap in this month reloads the statuses as well.
                                loadDayRecords(selectedDate);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog.show(fragmentManager, "datePicker");
                VdsAgent.showDialogFragment(dialog, fragmentManager, "datePicker");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed reload, so the handler does not update views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Clears CalendarManager's state after the base teardown.
        CalendarManager.getInstance(this).clear();
    }
}
