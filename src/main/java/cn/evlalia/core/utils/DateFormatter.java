package cn.evlalia.core.utils;

import java.util.Date;

/**
 * Date text for the health screens. Files that import this class reach the shared helpers as
 * DateFormatter.DateUtils and DateFormatter.StringUtils, which are those of utils.date and
 * utils.text.
 */
public class DateFormatter {

    private DateFormatter() {
    }

    /** "yyyy年MM月dd日". */
    public static String formatDate(Date date) {
        return cn.evlalia.core.utils.date.DateUtils.formatDate(date);
    }

    public static class DateUtils extends cn.evlalia.core.utils.date.DateUtils {
        private DateUtils() {
        }
    }

    public static class StringUtils extends cn.evlalia.core.utils.text.StringUtils {
        private StringUtils() {
        }
    }
}
