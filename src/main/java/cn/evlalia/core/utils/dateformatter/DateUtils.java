package cn.evlalia.core.utils.dateformatter;

import java.util.Date;

/**
 * The blood-pressure entry's dates: as utils.date.DateUtils, but formatTime gives the date and the
 * time ("yyyy年MM月dd日 HH:mm", FORMAT_DATE_TIME), which the entry screen shows and parses back.
 */
public class DateUtils extends cn.evlalia.core.utils.date.DateUtils {

    private DateUtils() {
    }

    public static String formatTime(long millis) {
        return format(new Date(millis), FORMAT_DATE_TIME);
    }
}
