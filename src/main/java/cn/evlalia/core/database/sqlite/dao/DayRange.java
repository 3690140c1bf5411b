package cn.evlalia.core.database.sqlite.dao;

import java.util.Calendar;

/**
 * The local day a time falls in: the band DAOs keep one row per day, keyed by the day's start.
 */
final class DayRange {

    private DayRange() {
    }

    /** Midnight at the start of the day that holds time. */
    static long start(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Midnight at the start of the next day. */
    static long end(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start(time));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
