/*
 * Shows a month calendar in a dialog, marks days that have data with a dot, and reports the day
 * the user picks through a DateSelectListener. Marked days come from JSON lists of
 * CalendarPointBean, parsed in the constructor and appended through addPoints. Each timestamp is
 * formatted by DateUtils and split into year, month and day. Days after today are refused with a
 * toast, and the next-month arrow is blocked once the shown month is today's month. curYear and
 * curMonth hold the month on screen and are shared by the select callback and the arrow handler.
 */
package cn.evlalia.core.ui.band.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.CalendarPointBean;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarSelectedDialog extends Dialog implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.calendarView)
    CalendarView calendarView;

    private Context context;

    /**
     * Year and month currently on screen. They start at the view's current month and change on
     * every onCalendarSelect.
     */
    private int curYear;
    private int curMonth;

    /**
     * Today packed as yyyymmdd in one int, so a plain integer comparison orders days, because
     * month and day each take two decimal digits.
     */
    private int selectedDate;

    private DateSelectListener listener;

    private List<CalendarPointBean> points;

    public CalendarSelectedDialog(Activity context, String pointBeanJson) {
        super(context, R.style.CustomDialog);
        this.context = context;

        Gson gson = new Gson();
        points = gson.fromJson(pointBeanJson, new TypeToken<List<CalendarPointBean>>() {}.getType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_calendar_selected, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialogWindow.setAttributes(lp);
        }
        initDate();
    }

    @SuppressLint("SetTextI18n")
    private void initDate() {
        tvMonth.setText(calendarView.getCurYear() + "年" +
                calendarView.getCurMonth() + "月");
        curYear = calendarView.getCurYear();
        curMonth = calendarView.getCurMonth();
        // Month 3 and day 7 end the number in 0307, so any later day of the same year packs to a
        // larger value.
        selectedDate = (calendarView.getCurYear()*100 + calendarView.getCurMonth())*100 + calendarView.getCurDay();
        bindCalendarListener();
        setSchemeDates();
    }

    /**
     * 设置带点日期
     */
    private void setSchemeDates() {
        if (points != null && points.size() > 0) {
            LogUtils.log(">>>>>>>>>>>>>>>>>>. data size = " + points.size());
            // Keyed by each Calendar's toString, so several points on the same day collapse into
            // one marked day.
            Map<String, Calendar> map = new HashMap<>();

            for (CalendarPointBean bean : points) {
                // Expects year, month and day joined by hyphens. A point whose text does not
                // parse, or splits into fewer than three parts, is skipped by the catch, and the
                // remaining points are still marked.
                String[] date = DateUtils.formatDate(bean.getTimestamp()).split("-");
                try {
                    int year = Integer.parseInt(date[0]);
                    int month = Integer.parseInt(date[1]);
                    int day = Integer.parseInt(date[2]);
                    // createScheme runs twice for the same day, once to make the key and once for
                    // the stored value.
                    map.put(createScheme(year, month, day).toString(), createScheme(year, month, day));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            calendarView.setSchemeDate(map);
        }
    }

    /**
     * Appends more points and rebuilds the marking map from all points, old and new, because
     * setSchemeDate receives the whole map each time. Null or empty input leaves the calendar
     * unchanged.
     */
    public void addPoints(String pointBeanJson) {
        Gson gson = new Gson();
        List<CalendarPointBean> beans = gson.fromJson(pointBeanJson, new TypeToken<List<CalendarPointBean>>() {}.getType());
        if (beans == null || beans.isEmpty()) {
            return;
        }
        points.addAll(beans);

        Map<String, Calendar> map = new HashMap<>();
        for (CalendarPointBean bean : points) {
            String[] date = DateUtils.formatDate(bean.getTimestamp()).split("-");
            try {
                int year = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1]);
                int day = Integer.parseInt(date[2]);
                map.put(createScheme(year, month, day).toString(), createScheme(year, month, day));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        calendarView.setSchemeDate(map);
    }

    /**
     * Builds a marker for one day, coloured with calendar_point and carrying one empty Scheme
     * entry.
     */
    private Calendar createScheme(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setSchemeColor(context.getResources().getColor(R.color.calendar_point));
        c.addScheme(new Calendar.Scheme());
        return c;
    }

    private void bindCalendarListener() {
        calendarView.setOnCalendarSelectListener(this);
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        curYear = calendar.getYear();
        curMonth = calendar.getMonth();

        // Uses the same yyyymmdd packing as selectedDate, so the comparison below works by
        // calendar day.
        int date = (curYear*100 + curMonth)*100 + calendar.getDay();
        tvMonth.setText(curYear + "年" + curMonth + "月");
        if (selectedDate < date) {
            showFutureDateToast();
        } else if (isClick) {
            if (listener != null) {
                String month = "" + calendar.getMonth();
                String day = "" + calendar.getDay();
                // Zero-pads month and day to two digits, so month 3, day 7 yields text ending in
                // -03-07.
                if (calendar.getMonth() < 10) {
                    month = "0" + calendar.getMonth();
                }
                if (calendar.getDay() < 10) {
                    day = "0" + calendar.getDay();
                }
                String time = calendar.getYear() + "-" + month + "-" + day;
                // The listener first gets the timestamp with the padded text, then a display
                // label: the text for today, the text for yesterday, or the padded text itself.
                listener.onDateSelectedWithText(calendar.getTimeInMillis(), time);
                String selectedDate = time;
                if (calendar.isCurrentDay()) {
                    selectedDate = "今天";
                } else if (DateUtils.isYesterday(calendar.getTimeInMillis())) {
                    selectedDate = "昨天";
                }
                listener.onTextSelected(selectedDate);
            }
            // A tap on today or an earlier day dismisses the dialog even when no listener is set.
            dismiss();
        } else if (calendarView.getCurYear() != curYear || calendarView.getCurMonth() != curMonth) {
            Calendar selectedCalendar =calendarView.getSelectedCalendar();
            if (listener != null) {
                listener.onDateSelected(selectedCalendar.getTimeInMillis());
            }
        }
    }

    private void showFutureDateToast() {
        ToastUtils.show(context, "不能查询晚于今天的数据");
    }

    @OnClick({R.id.iv_pre, R.id.iv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_pre:
                calendarView.scrollToPre();
                break;
            case R.id.iv_next:
                // Stops forward paging once the shown month equals the month initDate took as
                // today, so this arrow never moves the calendar past that month.
                if (calendarView.getCurYear() == curYear && calendarView.getCurMonth() == curMonth) {
                    showFutureDateToast();
                } else {
                    calendarView.scrollToNext();
                }
                break;
            default:
        }
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public interface DateSelectListener {
        void onDateSelected(long timestamp);
        void onDateSelectedWithText(long timestamp, String date);
        void onTextSelected(String date);
    }
}
