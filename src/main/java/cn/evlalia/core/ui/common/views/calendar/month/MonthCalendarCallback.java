package cn.evlalia.core.ui.common.views.calendar.month;

/**
 * What a month page tells its calendar: a day was tapped, or a day of the previous or next month
 * was tapped (the calendar pages there). Months are zero-based.
 */
public interface MonthCalendarCallback {

    void onDaySelected(int year, int month, int day);

    void showPreviousMonth(int year, int month, int day);

    void showNextMonth(int year, int month, int day);
}
