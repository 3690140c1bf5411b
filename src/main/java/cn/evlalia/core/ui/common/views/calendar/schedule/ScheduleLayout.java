package cn.evlalia.core.ui.common.views.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.List;

import cn.evlalia.core.ui.common.views.calendar.CalendarClickListener;
import cn.evlalia.core.ui.common.views.calendar.month.order.OrderMonthCalendarView;
import cn.evlalia.core.ui.common.views.calendar.month.order.OrderMonthView;

/**
 * The history calendar: a month calendar that pages by month, reports the day picked
 * (onCalendarDateSelected) and the month paged to (onPageChange), marks days in colours, and can
 * be kept from paging past the current month (or week).
 */
public class ScheduleLayout extends LinearLayout {

    private final OrderMonthCalendarView monthView;
    private CalendarClickListener listener;
    private boolean monthCanScroll = true;
    private boolean weekCanScroll = true;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new OrderMonthCalendarView(context);
        int height = (int) (300 * getResources().getDisplayMetrics().density);
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        monthView.setOnCalendarClickListener(new CalendarClickListener() {
            @Override
            public void onDaySelected(int year, int month, int day) {
                if (listener != null) {
                    listener.onCalendarDateSelected(year, month, day);
                }
            }

            @Override
            public void onMonthChanged(int year, int month, int day) {
                if (listener != null) {
                    listener.onPageChange(year, month, day);
                }
            }
        });
    }

    public void setOnCalendarClickListener(CalendarClickListener listener) {
        this.listener = listener;
    }

    /** Selects the day (month zero-based) on the month shown; the listener hears of it. */
    public void selectDate(int year, int month, int day) {
        monthView.selectDate(monthView, year, month, day);
    }

    /** Gives the days of the month shown the colour. */
    public void markDays(List<Integer> days, int color) {
        Calendar month = Calendar.getInstance();
        OrderMonthView shown = monthView.getCurrentMonthView();
        if (shown != null) {
            month.set(shown.getSelectYear(), shown.getSelectMonth(), 1);
        }
        monthView.markDays(month, days, color);
        if (shown != null) {
            shown.invalidate();
        }
    }

    /** Whether the calendar may page on to later months. */
    public void setMonthCanScrollView(boolean canScroll) {
        monthCanScroll = canScroll;
        monthView.setForBidLeftScroll(!(monthCanScroll && weekCanScroll));
    }

    /** Whether the calendar may page on past the current week's month. */
    public void setWeekCanScrollView(boolean canScroll) {
        weekCanScroll = canScroll;
        monthView.setForBidLeftScroll(!(monthCanScroll && weekCanScroll));
    }
}
