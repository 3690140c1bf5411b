package cn.evlalia.core.ui.common.views.calendar;

/**
 * Told which day a calendar view selected. Month calendars call onDaySelected (a day was tapped
 * or selected) and onMonthChanged (another month was paged to); the schedule layout calls
 * onCalendarDateSelected and onPageChange. Months are zero-based (Calendar.MONTH).
 */
public interface CalendarClickListener {

    default void onDaySelected(int year, int month, int day) {
    }

    default void onMonthChanged(int year, int month, int day) {
    }

    default void onCalendarDateSelected(int year, int month, int day) {
    }

    default void onPageChange(int year, int month, int day) {
    }
}
