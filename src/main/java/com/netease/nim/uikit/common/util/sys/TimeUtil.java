package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting of the chat kit.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** The time in milliseconds in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static String getDateString(long milliseconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * The label of a message time in the chat list: the time of day for today, "昨天" and the time
     * for yesterday, else the date and time.
     */
    public static String getTimeShowString(long milliseconds) {
        Date date = new Date(milliseconds);
        String day = getDateString(milliseconds, "yyyy-MM-dd");
        long now = System.currentTimeMillis();
        if (day.equals(getDateString(now, "yyyy-MM-dd"))) {
            return getDateString(milliseconds, "HH:mm");
        }
        if (day.equals(getDateString(now - 24L * 3600 * 1000, "yyyy-MM-dd"))) {
            return "昨天 " + getDateString(milliseconds, "HH:mm");
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
