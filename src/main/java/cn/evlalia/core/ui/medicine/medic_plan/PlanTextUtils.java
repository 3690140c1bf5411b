package cn.evlalia.core.ui.medicine.medic_plan;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numbers in the plan editors' texts: a dose shows as its number followed by a unit, e.g.
 * "1.5片"; these take the number out, swap the unit, and check a plan's time of day.
 */
public class PlanTextUtils {

    private static final Pattern NUMBER = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)");

    /** The view's text, trimmed; empty for no view. */
    public static String getTextValue(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** The leading number of the text ("2片" gives 2); 0 when it has none. */
    public static double parseNumber(String text) {
        String number = stripUnit(text);
        return number.isEmpty() ? 0 : Double.parseDouble(number);
    }

    /** The leading number of the text without its unit ("0.5粒" gives "0.5"); empty when none. */
    public static String stripUnit(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = NUMBER.matcher(text);
        return m.find() ? m.group(1) : "";
    }

    /** The text's number with another unit ("1片", "粒" gives "1粒"). */
    public static String replaceUnit(String text, String unit) {
        return stripUnit(text) + (unit == null ? "" : unit);
    }

    /** A time of day in minutes, 00:00 to 23:59. */
    public static boolean isValidTakeAt(int takeAt) {
        return takeAt >= 0 && takeAt < 24 * 60;
    }
}
