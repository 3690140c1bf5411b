// Stand-in for CalendarView's Calendar (com.haibin.calendarview), which is not served: one day of the
// grid, and the marks (schemes) put on it. getYear()/getMonth()/getDay() = year, month (1-12), day;
// setYear/setMonth/setDay set them; isCurrentMonth() = in the month shown; isCurrentDay() = today;
// setSchemeColor(int) = scheme colour; getTimeInMillis() = the day's start in epoch milliseconds;
// addScheme(Scheme) adds a mark.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Calendar {

    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private int schemeColor;
    final List<Calendar.Scheme> schemes = new ArrayList<>();

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Whether the day belongs to the month shown. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /** Whether the day is today. */
    public boolean isCurrentDay() {
        return currentDay;
    }

    /** Colour of the day's mark. */
    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    int schemeColor() {
        return schemeColor;
    }

    /** The day's 00:00 local time, in epoch milliseconds. */
    public long getTimeInMillis() {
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

    boolean sameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    /** yyyyMMdd: the key of CalendarView.setSchemeDate's map. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

    /** A mark on a day. */
    public static class Scheme {
    }

    /** Adds a mark. */
    public void addScheme(Scheme scheme) {
        schemes.add(scheme);
    }
}
