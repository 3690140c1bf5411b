// Stand-in for CalendarView's day class (com.haibin.calendarview.Calendar) under the obfuscated name
// the app's MonthView uses (com.haibin.calendarview.b_2): one day of the grid. a()/b()/c() = year,
// month (1-12), day; a(int)/b(int)/c(int) set them; d() = in the month shown; e() = today;
// d(int) = scheme colour; m() = the day's start in epoch milliseconds.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class b_2 {

    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private int schemeColor;
    final List<Calendar.Scheme> schemes = new ArrayList<>();

    public int a() {
        return year;
    }

    public int b() {
        return month;
    }

    public int c() {
        return day;
    }

    public void a(int year) {
        this.year = year;
    }

    public void b(int month) {
        this.month = month;
    }

    public void c(int day) {
        this.day = day;
    }

    /** Whether the day belongs to the month shown. */
    public boolean d() {
        return currentMonth;
    }

    /** Whether the day is today. */
    public boolean e() {
        return currentDay;
    }

    /** Colour of the day's mark. */
    public void d(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    int schemeColor() {
        return schemeColor;
    }

    /** The day's 00:00 local time, in epoch milliseconds. */
    public long m() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    /** Whether the day carries a mark (set through CalendarView.setSchemeDate). */
    boolean hasScheme() {
        return !schemes.isEmpty() || schemeColor != 0;
    }

    boolean sameDay(b_2 other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    /** yyyyMMdd: the key of CalendarView.setSchemeDate's map. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
