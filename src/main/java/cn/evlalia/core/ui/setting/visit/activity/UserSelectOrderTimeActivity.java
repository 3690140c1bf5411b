/*
 * Lets the user pick a day and a morning or afternoon slot for the doctor passed in the intent,
 * then books it. initData loads the doctor's schedule per weekday, which processAppointments
 * indexes by weekday string; refreshCalendar projects that weekly schedule onto the shown month,
 * marking bookable days after today and filling mDayMap. Day taps and month swipes reset the slot
 * buttons and read mDayMap, while the AM and PM buttons stay mutually exclusive and enable the
 * submit button. submitOrder posts the chosen slot dated from mCalendar and mCurrentDay, then
 * posts a RefreshOrderEvent and closes the earlier booking screens.
 */
package cn.evlalia.core.ui.setting.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DayApppointmentInfoBean;
import cn.evlalia.core.model.bean.DoctorDetailBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.GetDayAppointmentInfoBean;
import cn.evlalia.core.model.event.RefreshOrderEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.calendar.CalendarClickListener;
import cn.evlalia.core.ui.common.views.calendar.CalendarManager;
import cn.evlalia.core.ui.common.views.calendar.month.order.OrderMonthCalendarView;
import cn.evlalia.core.utils.activity.ActivityStack;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @des 选择预约时间(选择日历及上午下午两个就诊单)
 */

public class UserSelectOrderTimeActivity extends BaseActivity2 implements View.OnClickListener {

    /* 日历ui属性 及相关 */
    private TextView tv_user_select_time;
    private OrderMonthCalendarView calendarView;
    private TextView tv_select_visit_am;
    private TextView tv_select_visit_pm;
    private TextView tv_user_select_visit_time;
    /**
     * Despite the names, these hold whether the AM and PM slot of the current day is in work and
     * so can be chosen; onClick ignores taps on a slot whose flag is false.
     */
    private boolean isAmSelect;
    private boolean isPmSelect;
    /**
     * Tracks the month on screen: set to now in processAppointments and moved by whole months in
     * onMonthChanged; submitOrder takes year and month from it.
     */
    private Calendar mCalendar;
    /**
     * Schedule of the day last tapped; set only in onDaySelected and read by submitOrder for the
     * slot times.
     */
    private DayApppointmentInfoBean mAppointmentBean;
    private DoctorDetailBean doctorDetailBean;

    /**
     * Bookable days of the shown month keyed by (month index + 1) * day, rebuilt on every
     * refreshCalendar so keys never mix months. In March (index 2) day 15 is key 45, and one
     * month's keys sort in day order.
     */
    TreeMap<Integer, DayApppointmentInfoBean> mDayMap = new TreeMap<>();
    /**
     * Server schedule keyed by the weekday string from getDayOfWeek; reused on every month change.
     */
    Map<String, DayApppointmentInfoBean> mDaysOfWeek = new HashMap<>();
    /**
     * System month index read in initTitleBar; refreshCalendar only looks for working weekdays
     * when the shown month equals it.
     */
    private int mCurrentMonth; // 当前月份(月), 用于计算月份对比
    /**
     * Day of month used by formatDateTime; set only when a bookable day is tapped.
     */
    private int mCurrentDay;
    private List<DayApppointmentInfoBean> mDayApppointmentInfoBeen;

    // 启动(打开)Activity
    public static void start(Activity context, DoctorDetailBean doctor) {
        Intent intent = new Intent(context, UserSelectOrderTimeActivity.class);
        // Read back in initData with getParcelableExtra under the same key; the doctor supplies
        // staffId and the organization id for both requests.
        intent.putExtra("DOCTOR_DETAIL_BEAN", doctor);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        addView(View.inflate(this, R.layout.activity_select_order_time, null));
        tv_user_select_time = (TextView) findViewById(R.id.tv_user_select_time);
        calendarView = (OrderMonthCalendarView) findViewById(R.id.mcv_calendar_view);
        tv_select_visit_am = (TextView) findViewById(R.id.tv_select_visit_am);
        tv_select_visit_pm = (TextView) findViewById(R.id.tv_select_visit_pm);
        tv_user_select_visit_time = (TextView) findViewById(R.id.tv_user_select_visit_time);
    }

    @Override
    protected void initData() {
        showLoading();
        doctorDetailBean = getIntent().getParcelableExtra("DOCTOR_DETAIL_BEAN");
        loadDayAppointments();
    }

    @Override
    protected void initTitleBar() {
        hideButton(titleRightButton);
        setTitleText(getString(R.string.user_select_order_time));

        // 获取当前月份
        mCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 设置就诊按钮状态
     */
    private void setVisitButtonState(TextView view, int state) {
        // State -1 greys a slot out, 0 shows it as available, 1 as chosen; only state 1 also
        // enables the submit button, so callers that clear a choice disable it themselves.
        switch (state) {
            case -1:
                view.setBackgroundResource(R.drawable.calendar_order_time_unselect);
                view.setTextColor(getResources().getColor(R.color.c_e8e8e8));
                break;
            case 0:
                view.setBackgroundResource(R.drawable.calendar_order_time_normal);
                view.setTextColor(getResources().getColor(R.color.c_c1cbd7));
                break;
            case 1:
                view.setBackgroundResource(R.drawable.calendar_order_time_selected);
                view.setTextColor(getResources().getColor(R.color.c_3592de));

                tv_user_select_visit_time.setEnabled(true);
                tv_user_select_visit_time.setBackgroundResource(R.drawable.selector_btn_blue_common);
                break;
        }
    }

    @Override
    protected void initListener() {
        titleLeftLayout.setOnClickListener(this);
        tv_select_visit_am.setOnClickListener(this);
        tv_select_visit_pm.setOnClickListener(this);
        tv_user_select_visit_time.setOnClickListener(this);

        // 初始化日历
        calendarView.setForBidRightScroll(true);
        // Start state matches the current month, as in the changedMonth 0 case of onMonthChanged:
        // right swipes blocked, left allowed.
        calendarView.setForBidLeftScroll(false);

        calendarView.setOnCalendarClickListener(new CalendarClickListener() {

            @Override
            public void onDaySelected(int year, int month, int day) {
                // 切换日期app 都为未选中;
                tv_select_visit_am.setSelected(false);
                // The slot choice is cleared before the lookup, so it is reset even when the
                // tapped day is not bookable.
                tv_select_visit_pm.setSelected(false);
                tv_user_select_visit_time.setEnabled(false);
                tv_user_select_visit_time.setBackgroundResource(R.drawable.btn_grey_common_bg_normal);

                // Only days present in mDayMap react; a tap on a past or non-working day leaves
                // the date text, mCurrentDay and mAppointmentBean as they were.
                if (mDayMap != null && mDayMap.containsKey((month + 1) * day)) {
                    mCurrentDay = day;
                    //选中天数字
                    showSelectedDate(year, month, day);
                    // 获取选中日期上下文
                    mAppointmentBean = mDayMap.get((month + 1) * day);
                    updateAmPmState(mAppointmentBean);
                }
            }

            @Override
            public void onMonthChanged(int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // Despite the name, this is the system month, not the calendar's.
                int selectedMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                // Scroll limits are only changed when the shown year is the current one; one month
                // ahead allows both directions, any other difference blocks left swipes.
                if (currentYear == year) { // 根据实际时间,判断切换月份差
                    int changedMonth = month - selectedMonth;
                    if (changedMonth == 0) { // 本月 不能向右滑动
                        calendarView.setForBidRightScroll(true);
                        calendarView.setForBidLeftScroll(false);
                    } else if (changedMonth == 1) { // 下一月 左右均可滑动
                        calendarView.setForBidRightScroll(false);
                        calendarView.setForBidLeftScroll(false);
                    } else {
                        calendarView.setForBidLeftScroll(true);
                        calendarView.setForBidRightScroll(false);
                    }
                }

                // 切换月份 上下午及提交都为未选中
                tv_select_visit_am.setSelected(false);
                tv_select_visit_pm.setSelected(false);
                tv_user_select_visit_time.setEnabled(false);
                tv_user_select_visit_time.setBackgroundResource(R.drawable.btn_grey_common_bg_normal);

                mCalendar = Calendar.getInstance();
                // Shifts today by the month difference across years: shown month 0 of the next
                // year while today is month 10 gives 12 + 0 - 10 = 2 months ahead. Calendar.add
                // keeps the day of month, clamped to the target month's length.
                mCalendar.add(Calendar.MONTH, (year - currentYear) * 12 + month - selectedMonth);
                // 刷新日历
                refreshCalendar(mDaysOfWeek, mCalendar);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_title_left:
                finish();
                break;
            // Taps are ignored when the slot is not in work. Choosing AM deselects PM and resets
            // its look, so at most one slot is selected at a time; deselecting AM also disables
            // submit.
            case R.id.tv_select_visit_am: // 相关状态处理
                if (isAmSelect) {
                    tv_select_visit_am.setSelected(!tv_select_visit_am.isSelected());
                    if (tv_select_visit_am.isSelected()) {
                        setVisitButtonState(tv_select_visit_am, 1);
                        if (isPmSelect) {
                            if (tv_select_visit_pm.isSelected()) {
                                tv_select_visit_pm.setSelected(!tv_select_visit_pm.isSelected());
                            }
                            setVisitButtonState(tv_select_visit_pm, 0);
                        }
                    } else {
                        setVisitButtonState(tv_select_visit_am, 0);
                        tv_user_select_visit_time.setEnabled(false);
                        tv_user_select_visit_time.setBackgroundResource(R.drawable.btn_grey_common_bg_normal);
                    }
                }
                break;
            // Same as the AM case with the two slots swapped.
            case R.id.tv_select_visit_pm:
                if (isPmSelect) { // 用于控制pm 按钮状态
                    tv_select_visit_pm.setSelected(!tv_select_visit_pm.isSelected());
                    if (tv_select_visit_pm.isSelected()) {
                        setVisitButtonState(tv_select_visit_pm, 1);
                        if (isAmSelect) {
                            if (tv_select_visit_am.isSelected()) {
                                tv_select_visit_am.setSelected(!tv_select_visit_am.isSelected());
                            }
                            setVisitButtonState(tv_select_visit_am, 0);
                        }
                    } else {
                        setVisitButtonState(tv_select_visit_pm, 0);
                        tv_user_select_visit_time.setEnabled(false);
                        tv_user_select_visit_time.setBackgroundResource(R.drawable.btn_grey_common_bg_normal);
                    }
                }
                break;
            case R.id.tv_user_select_visit_time:
                submitOrder();
                break;
        }
    }

    private void loadDayAppointments() {
        // Asks for the doctor's schedule at the organization; a null or empty list leaves the
        // calendar unmarked and the slots untouched.
        OkHttpManager.get()
                .url(ApiUrls.DAY_APPOINTMENT_INFO)
                .addParams("orgId", doctorDetailBean.getOrganizationId())
                .addParams("staffId", doctorDetailBean.getId())
                .build()
                .execute(new ResultCallBack(this, GetDayAppointmentInfoBean.class) {
                    @Override
                    public void onSuccess(Object o, int id) {
                        GetDayAppointmentInfoBean bean = (GetDayAppointmentInfoBean) o;
                        mDayApppointmentInfoBeen = bean.data.getDayAppointmentInfos();
                        if (mDayApppointmentInfoBeen != null && !mDayApppointmentInfoBeen.isEmpty()) {
                            processAppointments(mDayApppointmentInfoBeen);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils2.show(UserSelectOrderTimeActivity.this, error);
                        } else {
                            ToastUtils2.show(UserSelectOrderTimeActivity.this, getString(R.string.exception_request_server));
                        }
                    }
                });
    }

    private void processAppointments(List<DayApppointmentInfoBean> infoBeanList) {
        mDaysOfWeek = new HashMap<>();
        for (DayApppointmentInfoBean infoBean : infoBeanList) {
            // 判断是否是工作状态
            if (infoBean.getAmpmAppointments().size() > 1) {
                // A day counts as in work if either of its first two slots is; days with fewer
                // than two slots keep whatever inWork value they arrived with.
                if (infoBean.getAmpmAppointments().get(0).getAppointmentApiInfo().isInWork() ||
                        infoBean.getAmpmAppointments().get(1).getAppointmentApiInfo().isInWork()) {
                    infoBean.setInWork(true);
                }
            }

            // A repeated weekday string overwrites the earlier entry.
            mDaysOfWeek.put(infoBean.getDayOfWeek(), infoBean);
        }

        // The first refresh always shows the current month.
        mCalendar = Calendar.getInstance();
        refreshCalendar(mDaysOfWeek, mCalendar);
    }

    private void refreshCalendar(Map<String, DayApppointmentInfoBean> daysOfWeek, Calendar calendar) {

        mDayMap.clear();
        int today = 0;
        List<Integer> mDays = new ArrayList<>();
        int selectedMonth = calendar.get(Calendar.MONTH);
        // 获取系统当前日期, 日历组件不能选择当前天号之前的天号(已过)
        Calendar systemCal = Calendar.getInstance();

        // Only the month index is compared, not the year.
        if (calendar.get(Calendar.MONTH) == systemCal.get(Calendar.MONTH)) {
            // In the system month the calendar carries today's date, so the loop below skips today
            // and every earlier day; other months start from day 1.
            today = calendar.get(Calendar.DATE);
        } else {
            today = 0;
        }
        // 获取当前选中月份总天数
        int mActualDaysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        boolean inWork = false;
        // Only decides whether the no-doctor toast appears. Example: only Mondays work and no
        // Monday is left this month; inWork becomes true, so the empty month shows no toast. In
        // any other month inWork stays false, so an empty month always toasts.
        if (mCurrentMonth == selectedMonth) { // 如果为当前月份,判断当前月份是否存在工作日
            for (DayApppointmentInfoBean infoBean : daysOfWeek.values()) {
                if (infoBean.isInWork()) {
                    inWork = true;
                    break;
                }
            }
        }

        // 日历显示
        for (int i = today + 1; i <= mActualDaysCount; i++) {
            // Each remaining day is matched by weekday string against the schedule, and only
            // working weekdays become bookable.
            String dayOfWeekStr = DateUtils.getDayOfWeek(calendar, i);
            if (daysOfWeek.containsKey(dayOfWeekStr)) {
                DayApppointmentInfoBean appointmentInfoBean = daysOfWeek.get(dayOfWeekStr);
                if (appointmentInfoBean.isInWork()) {
                    // 获取组件显示日期存储起来
                    mDays.add(i);
                    // 存储可预约日历上下文对象
                    mDayMap.put((selectedMonth + 1) * i, appointmentInfoBean);
                }
            }
        }

        // 更新完当前月份虚框,显示预约时间段
        if (!mDayMap.isEmpty()) {
            // The smallest key is the earliest bookable day: keys 48 and 51 in March (factor 3)
            // give 48 / 3 = 16.
            int key = mDayMap.firstKey() / (selectedMonth + 1);
            showSelectedDate(calendar.get(Calendar.YEAR), selectedMonth, key);
            // 加载完毕,日历选中第一个有效日期
            calendarView.selectDate(calendarView, calendar.get(Calendar.YEAR),
                    selectedMonth, key);

            // Date text, calendar highlight and slot buttons all follow that same first bookable
            // day.
            updateAmPmState(mDayMap.firstEntry().getValue());
        } else {
            if (inWork == false) {
                ToastUtils2.show(this, getString(R.string.user_visit_order_doctor_tip));
            }
            // 用户没有选中时间,不显示上下午预约时间
            tv_user_select_time.setText("");

            // With no bookable day both slots become unavailable, so their taps are ignored.
            isAmSelect = false;
            isPmSelect = false;
            setVisitButtonState(tv_select_visit_am, -1);
            setVisitButtonState(tv_select_visit_pm, -1);
        }

        // 标记日历天
        calendarView.markDays(calendar, mDays,
                getResources().getColor(R.color.c_3592de));
        // The visible month view is redrawn only if one exists.
        if (calendarView.getCurrentMonthView() != null) {
            calendarView.getCurrentMonthView().invalidate();
        }
    }

    /**
     * 选中同时显示选中的日期
     * 布局,显示选中预约时间
     */
    private void showSelectedDate(int year, int month, int day) {
        // Month is zero-based, so month 2 and day 5 show as 3 and 5 between the localized year,
        // month and day suffixes.
        StringBuffer date = new StringBuffer();
        date.append(year)
                .append(getString(R.string.year))
                .append(month + 1)
                .append(getString(R.string.month))
                .append(day)
                .append(getString(R.string.day));
        tv_user_select_time.setText(date.toString());
    }

    /**
     * 根据模型跟新上午和下午的状态
     */
    private void updateAmPmState(DayApppointmentInfoBean daysOfWeek) {
        // 根据日期模型, 查看是否有两个时间段;
        if (daysOfWeek.getAmpmAppointments().size() > 1) {
            // Index 0 is the morning slot and index 1 the afternoon slot; with fewer than two
            // slots the flags and button looks are left as they were.
            isAmSelect = daysOfWeek.getAmpmAppointments().get(0).getAppointmentApiInfo().isInWork();
            isPmSelect = daysOfWeek.getAmpmAppointments().get(1).getAppointmentApiInfo().isInWork();
            if (isAmSelect) {
                setVisitButtonState(tv_select_visit_am, 0);
            } else {
                setVisitButtonState(tv_select_visit_am, -1);
            }
            if (isPmSelect) {
                setVisitButtonState(tv_select_visit_pm, 0);
            } else {
                setVisitButtonState(tv_select_visit_pm, -1);
            }
        }
    }

    /**
     * 提交预约信息,确认
     */
    private void submitOrder() {
        // 分析用户选择预约时间性(上午/下午)
        DayApppointmentInfoBean.AmpmAppointmentsBean orderTimeInfo = null;
        // If both were selected PM would win, but onClick keeps at most one selected.
        if (tv_select_visit_am.isSelected()) {
            orderTimeInfo = mAppointmentBean.getAmpmAppointments().get(0);
        }
        if (tv_select_visit_pm.isSelected()) {
            orderTimeInfo = mAppointmentBean.getAmpmAppointments().get(1);
        }

        if (orderTimeInfo == null) { // 未选择上午或下午
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("staffId", doctorDetailBean.getId());
        params.put("organizationId", doctorDetailBean.getOrganizationId());
        // Both times share the date from mCalendar and mCurrentDay; only the slot's begin and end
        // strings differ.
        params.put("startedAt", formatDateTime(mCalendar,
                orderTimeInfo.getAppointmentApiInfo().getBeginTime()).toString()); // 开始时间
        params.put("endedAt", formatDateTime(mCalendar,
                orderTimeInfo.getAppointmentApiInfo().getEndTime()).toString()); // 结束时间

        OkHttpManager
                .post()
                .params(params)
                .url(ApiUrls.APPOINTMENTS)
                .build()
                .execute(new ResultCallBack(this, BaseResponseBean.class) {
                    @Override
                    public void onSuccess(Object o, int id) {
                        // 发送刷新事件
                        EventBus.getDefault().post(new RefreshOrderEvent());

                        // 关闭预约流程中的前序页面
                        ActivityStack.finishActivity(UserSelectVisitHospitalActivity.class); // 医院选择
                        ActivityStack.finishActivity(ChooseTechnicalOfficesActivity.class); // 科室选择
                        ActivityStack.finishActivity(OrderDoctorListActivity.class); // 预约医生列表

                        // This screen closes last, after the event is posted and the earlier steps
                        // are closed.
                        finish();

                    }

                    @Override
                    public void onError(String error) {
                        // 请求网络失败,错误捕获
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils2.show(UserSelectOrderTimeActivity.this, error);
                        } else {
                            ToastUtils2.show(UserSelectOrderTimeActivity.this, getString(R.string
                                    .exception_request_server));
                        }
                    }
                });
    }

    /**
     * 格式化时间
     *
     * @param time 上午/下午时间段的开始或结束时间
     */
    private StringBuffer formatDateTime(Calendar mCalendar, String time) {
        // Builds yyyy-MM-dd from the passed calendar's year and month but takes the day from the
        // field mCurrentDay, then appends the time plus ":00". Month index 2, day 5 and time 08:30
        // give year-03-05 08:30:00. The parameter shadows the field of the same name.
        StringBuffer date = new StringBuffer();
        date.append(mCalendar.get(Calendar.YEAR));
        date.append("-");
        int tempMonth = mCalendar.get(Calendar.MONTH) + 1;
        if (tempMonth < 10) {
            date.append("0");
        }
        date.append(tempMonth);
        date.append("-");
        if (mCurrentDay < 10) {
            date.append("0");
        }
        date.append(mCurrentDay);
        date.append(" ");
        date.append(time + ":00");
        return date;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and calls clear on the CalendarManager instance got for this
        // context.
        CalendarManager.getInstance(this).clear();
    }

}
