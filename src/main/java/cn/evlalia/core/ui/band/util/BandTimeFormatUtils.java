package cn.evlalia.core.ui.band.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Times of the band's records. Durations are stored as text "H时M分"; times of day are minutes
 * since midnight.
 */
public final class BandTimeFormatUtils {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private BandTimeFormatUtils() {
    }

    /** 450 gives "7时30分". */
    public static String formatMinutes(int minutes) {
        int total = Math.max(minutes, 0);
        return total / 60 + "时" + total % 60 + "分";
    }

    /** A stored duration as a row shows it: "7时30分", or "45分" under an hour. */
    public static String formatDuration(String duration) {
        int minutes = parseMinutes(duration);
        if (minutes < 60) {
            return minutes + "分";
        }
        return formatMinutes(minutes);
    }

    /** A stored duration as the night's total: "7小时30分钟". */
    public static String formatTotalDuration(String duration) {
        int minutes = parseMinutes(duration);
        return minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /** A minute of the day as a clock time: (1350, ":") gives "22:30". */
    public static String formatClock(int minuteOfDay, String separator) {
        int minute = ((minuteOfDay % 1440) + 1440) % 1440;
        return String.format(Locale.CHINA, "%02d%s%02d", minute / 60, separator, minute % 60);
    }

    /** Minutes as hours and minutes without wrapping at midnight: (1440, ":") gives "24:00". */
    public static String formatTime(int minutes, String separator) {
        int total = Math.max(minutes, 0);
        return String.format(Locale.CHINA, "%02d%s%02d", total / 60, separator, total % 60);
    }

    /** "7时30分" gives 450; a lone number is minutes; nothing readable gives 0. */
    private static int parseMinutes(String duration) {
        if (duration == null) {
            return 0;
        }
        Matcher matcher = NUMBER.matcher(duration);
        int first = -1;
        int second = -1;
        if (matcher.find()) {
            first = Integer.parseInt(matcher.group());
            if (matcher.find()) {
                second = Integer.parseInt(matcher.group());
            }
        }
        if (first < 0) {
            return 0;
        }
        return second < 0 ? first : first * 60 + second;
    }
}
