/*
 * Draws one fixed month as a 6-by-7 grid of day numbers and turns taps into selections or page
 * requests. The selected date is separate state and may name another month; in that case no cell
 * is filled. A GestureDetector sends taps to onTap, which maps the point to a cell. It then either
 * calls selectDate, which redraws and reports onDaySelected, or asks the callback to show the
 * neighbouring month. onDraw rereads the marks from CalendarManager on every pass, so a marking
 * change shows after the next invalidate.
 */
package cn.evlalia.core.ui.common.views.calendar.month.order;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.CalendarBean;
import cn.evlalia.core.ui.common.views.calendar.CalendarManager;
import cn.evlalia.core.ui.common.views.calendar.month.MonthCalendarCallback;

import java.util.Calendar;
import java.util.List;

/**
 * One month of the calendar: six rows of seven days (Sunday first), days of the neighbouring months
 * greyed. Marked days (CalendarManager) get a circle of their colour, the selected day a filled
 * circle. Tapping a day selects it; tapping a grey day pages to its month.
 */
public class OrderMonthView extends View {

    /**
     * Six rows always fit: a 31-day month starting in the last column needs 6 + 31 = 37 cells,
     * fewer than 42.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final int year;
    private final int month;
    private final MonthCalendarCallback callback;
    private int selectYear;
    private int selectMonth;
    private int selectDay;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalTextColor;
    private final int otherMonthTextColor;
    private final int selectedTextColor;
    private final int selectedCircleColor;
    private final GestureDetector gestureDetector;

    /** month is zero-based. */
    public OrderMonthView(Context context, TypedArray array, int year, int month, MonthCalendarCallback callback) {
        super(context);
        this.year = year;
        this.month = month;
        this.callback = callback;
        // Each colour, and the text size, falls back to the given default when the style array
        // lacks the attribute.
        normalTextColor = array.getColor(R.styleable.MonthCalendarView_month_normal_text_color, Color.parseColor("#333333"));
        otherMonthTextColor = array.getColor(R.styleable.MonthCalendarView_month_other_month_text_color, Color.parseColor("#cccccc"));
        selectedTextColor = array.getColor(R.styleable.MonthCalendarView_month_selected_text_color, Color.WHITE);
        selectedCircleColor = array.getColor(R.styleable.MonthCalendarView_month_selected_circle_color, Color.parseColor("#3592de"));
        float textSize = array.getDimension(R.styleable.MonthCalendarView_month_day_text_size,
                14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Calendar today = Calendar.getInstance();
        // The initial selection is today on the current month's page and day 1 on any other page.
        // It is set without a redraw or a callback.
        if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month) {
            setSelectedDate(year, month, today.get(Calendar.DAY_OF_MONTH));
        } else {
            setSelectedDate(year, month, 1);
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent claim ACTION_DOWN, so the rest of the gesture
                // reaches this view and onSingleTapUp can fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Sets the selected day without telling anyone (month zero-based). */
    public void setSelectedDate(int year, int month, int day) {
        selectYear = year;
        selectMonth = month;
        selectDay = day;
    }

    /** Selects the day and tells the calendar (month zero-based). */
    public void selectDate(int year, int month, int day) {
        // Clamps the day to the month's range, so 31 in a 30-day month becomes 30, then reports
        // the stored values.
        setSelectedDate(year, month, Math.max(1, Math.min(day, daysIn(year, month))));
        invalidate();
        if (callback != null) {
            callback.onDaySelected(selectYear, selectMonth, selectDay);
        }
    }

    public int getSelectYear() {
        return selectYear;
    }

    public int getSelectMonth() {
        return selectMonth;
    }

    public int getSelectDay() {
        return selectDay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        // With a width of 700 px each column is 100 px wide, so x = 250 falls in column 2.
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) (y / (getHeight() / (float) ROWS));
        if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS) {
            return;
        }
        // Subtracting the first day's column makes index 0 the 1st of the month. Negative values
        // are the leading grey cells; values at or past the month's length are the trailing ones.
        int index = row * COLUMNS + column - firstWeekday();
        int days = daysIn(year, month);
        if (index < 0) {
            int prevMonth = month == 0 ? 11 : month - 1;
            int prevYear = month == 0 ? year - 1 : year;
            if (callback != null) {
                // Turns the negative index into a day of the previous month: with 30 days there
                // and index -3, the day is 30 - 3 + 1 = 28.
                callback.showPreviousMonth(prevYear, prevMonth, daysIn(prevYear, prevMonth) + index + 1);
            }
        } else if (index >= days) {
            int nextMonth = month == 11 ? 0 : month + 1;
            int nextYear = month == 11 ? year + 1 : year;
            if (callback != null) {
                // The first cell past the month's end (index == days) is day 1 of the next month.
                callback.showNextMonth(nextYear, nextMonth, index - days + 1);
            }
        } else {
            selectDate(year, month, index + 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) ROWS;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        int first = firstWeekday();
        int days = daysIn(year, month);
        int prevMonth = month == 0 ? 11 : month - 1;
        int prevDays = daysIn(month == 0 ? year - 1 : year, prevMonth);
        // The marks belong to this page's month only, and grey cells never show a mark ring or the
        // selection.
        List<CalendarBean> marks = CalendarManager.getInstance(getContext()).getMarkedDays(year, month);
        for (int cell = 0; cell < ROWS * COLUMNS; cell++) {
            float cx = (cell % COLUMNS + 0.5f) * cellWidth;
            float cy = (cell / COLUMNS + 0.5f) * cellHeight;
            int index = cell - first;
            int day;
            int color;
            if (index < 0) {
                day = prevDays + index + 1;
                color = otherMonthTextColor;
            } else if (index >= days) {
                day = index - days + 1;
                color = otherMonthTextColor;
            } else {
                day = index + 1;
                color = normalTextColor;
                for (CalendarBean mark : marks) {
                    if (mark.getDay() == day) {
                        circlePaint.setStyle(Paint.Style.STROKE);
                        circlePaint.setStrokeWidth(radius / 8);
                        circlePaint.setColor(mark.getColor());
                        canvas.drawCircle(cx, cy, radius, circlePaint);
                    }
                }
                // The filled circle is drawn after any mark ring, so it covers the ring, and the
                // day text switches to the selected colour.
                if (selectYear == year && selectMonth == month && selectDay == day) {
                    circlePaint.setStyle(Paint.Style.FILL);
                    circlePaint.setColor(selectedCircleColor);
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                    color = selectedTextColor;
                }
            }
            textPaint.setColor(color);
            // Shifting the baseline by half of ascent plus descent centres the text vertically on
            // cy.
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    /** Column of the month's first day (0 = Sunday). */
    private int firstWeekday() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 decide the
        // result.
        calendar.clear();
        calendar.set(year, month, 1);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting SUNDAY gives 0 for Sunday through 6 for
        // Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // getActualMaximum accounts for leap years, giving 29 for February of a leap year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
