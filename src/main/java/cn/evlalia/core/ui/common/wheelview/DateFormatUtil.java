package cn.evlalia.core.ui.common.wheelview;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks the date text a picker starts from.
 */
public class DateFormatUtil {

    private DateFormatUtil() {
    }

    /** Whether the text is a real date in the pattern, e.g. "1965-05-06" for "yyyy-MM-dd". */
    public static boolean isDate(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setLenient(false);
        try {
            format.parse(text.trim());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
