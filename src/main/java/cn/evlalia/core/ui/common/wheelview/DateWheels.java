/*
 * Drives a year wheel, a month wheel and an optional day wheel as one date, mapping each wheel
 * index to a value by an offset. Year is 1900 + index. Month is the index when it comes in
 * (zero-based) and index + 1 when it goes out (one-based). Day is index + 1. One listener on every
 * wheel rebuilds the day list for the selected year and month, then runs the owner's onChange if
 * one was given.
 */
package cn.evlalia.core.ui.common.wheelview;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year, month and (optional) day wheels of the date pickers: the day wheel follows the length of
 * the chosen month, and every change is reported to the owner.
 */
class DateWheels {

    static final int FIRST_YEAR = 1900;

    private final WheelPicker yearWheel;
    private final WheelPicker monthWheel;
    private final WheelPicker dayWheel;
    private final int lastYear;
    private final Runnable onChange;

    DateWheels(WheelView yearView, WheelView monthView, WheelView dayView, Runnable onChange) {
        this.onChange = onChange;
        // Years run from 1900 to next year, as read when the wheels are built.
        lastYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        yearWheel = new WheelPicker(yearView);
        monthWheel = new WheelPicker(monthView);
        dayWheel = dayView == null ? null : new WheelPicker(dayView);
        yearWheel.setItems(numbers(FIRST_YEAR, lastYear, "%d年"));
        monthWheel.setItems(numbers(1, 12, "%02d月"));
        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
                if (DateWheels.this.onChange != null) {
                    DateWheels.this.onChange.run();
                }
            }
        };
        yearWheel.setOnItemSelectedListener(listener);
        monthWheel.setOnItemSelectedListener(listener);
        if (dayWheel != null) {
            dayWheel.setOnItemSelectedListener(listener);
            // Fills the day wheel right away, so it has items before any date is set.
            updateDays();
        }
    }

    /** month is zero-based (June is 5), as Calendar gives it. */
    void setDate(int year, int month, int day) {
        yearWheel.setSelectedIndex(Math.max(FIRST_YEAR, Math.min(lastYear, year)) - FIRST_YEAR);
        monthWheel.setSelectedIndex(Math.max(0, Math.min(11, month)));
        if (dayWheel != null) {
            // The first updateDays sizes the day list for the new year and month before the day is
            // picked. The second re-reads the pick and caps it at the month's length.
            updateDays();
            dayWheel.setSelectedIndex(Math.max(1, day) - 1);
            updateDays();
        }
    }

    int getYear() {
        return FIRST_YEAR + yearWheel.getSelectedIndex();
    }

    /** One-based: June is 6. */
    int getMonth() {
        return monthWheel.getSelectedIndex() + 1;
    }

    int getDay() {
        return dayWheel == null ? 1 : dayWheel.getSelectedIndex() + 1;
    }

    /** "yyyy年MM月dd日". */
    String formatDate() {
        return String.format(Locale.CHINA, "%04d年%02d月%02d日", getYear(), getMonth(), getDay());
    }

    /** "yyyy年MM月". */
    String formatYearMonth() {
        return String.format(Locale.CHINA, "%04d年%02d月", getYear(), getMonth());
    }

    private void updateDays() {
        if (dayWheel == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getYear(), getMonth() - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day within the new month: day 31 becomes 30 when the month changes to
        // one of 30 days.
        int day = Math.min(dayWheel.getSelectedIndex() + 1, days);
        dayWheel.setItems(numbers(1, days, "%02d日"));
        dayWheel.setSelectedIndex(day - 1);
    }

    static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Locale.CHINA is fixed, so the numbers format the same whatever the device locale.
            list.add(String.format(Locale.CHINA, format, i));
        }
        return list;
    }
}
