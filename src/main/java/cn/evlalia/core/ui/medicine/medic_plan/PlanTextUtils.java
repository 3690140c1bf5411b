package cn.evlalia.core.ui.medicine.medic_plan;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Numbers in the plan editors' texts: a count shows as its number followed by a unit, e.g.
 * "1.5片", and a reminder's dose as the amount with the count in brackets, e.g. "10mg(1片)" or
 * "-(1片)" when the amount is unknown; these take the count out, swap its unit, and check a plan's
 * time of day.
 */
public class PlanTextUtils {

    private static final Pattern NUMBER = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)");
    /** A dose with its count in brackets: the amount, then the count and its unit. */
    private static final Pattern BRACKETED = Pattern.compile("^(.*)\\((.*)\\)\\s*$");

    /** The view's text, trimmed; empty for no view. */
    public static String getTextValue(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** The leading number of the text ("2片" gives 2); 0 when it has none. */
    public static double parseNumber(String text) {
        String number = stripUnit(text);
        return number.isEmpty() ? 0 : Double.parseDouble(number);
    }

    /**
     * The count without its unit ("0.5粒" gives "0.5", "10mg(2片)" gives "2"); empty when none.
     */
    public static String stripUnit(String text) {
        if (text == null) {
            return "";
        }
        Matcher bracketed = BRACKETED.matcher(text);
        Matcher m = NUMBER.matcher(bracketed.find() ? bracketed.group(2) : text);
        return m.find() ? m.group(1) : "";
    }

    /** The text with its count in another unit ("1片", "粒" gives "1粒"; "-(1片)" gives "-(1粒)"). */
    public static String replaceUnit(String text, String unit) {
        String count = stripUnit(text) + (unit == null ? "" : unit);
        Matcher bracketed = BRACKETED.matcher(text == null ? "" : text);
        return bracketed.find() ? bracketed.group(1) + "(" + count + ")" : count;
    }

    /** A time of day in minutes, 00:00 to 23:59. */
    public static boolean isValidTakeAt(int takeAt) {
        return takeAt >= 0 && takeAt < 24 * 60;
    }
}
