package cn.evlalia.core.utils.text;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserBookVisitTimeBean;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.validate.InputValidator;

/** Text checks and the display forms of numbers, doses, phone numbers and image URLs. */
public class StringUtils {

    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)\\s*([^\\d\\s*/×xX]*)");

    protected StringUtils() {
    }

    // ---- emptiness -------------------------------------------------------------------------

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    // ---- phone numbers, ID cards, passwords -------------------------------------------------

    /** A mainland mobile number: 11 digits, 1 then 3 to 9. */
    public static boolean isValidPhone(String phone) {
        return InputValidator.isPhoneNumber(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return InputValidator.isPhoneNumber(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return InputValidator.isPhoneNumber(phone);
    }

    /** A mobile number or a landline with its area code ("010-55501234", "01055501234"). */
    public static boolean isValidTelephone(String phone) {
        if (phone == null) {
            return false;
        }
        String p = phone.trim();
        return InputValidator.isPhoneNumber(p) || p.matches("0\\d{2,3}-?\\d{7,8}");
    }

    /** 6 to 16 letters and digits. */
    public static boolean isValidPassword(String password) {
        return InputValidator.isPasswordLength(password) && InputValidator.isPasswordFormat(password);
    }

    /**
     * A resident ID card number: 18 characters (17 digits and a check digit or X, the check digit
     * matching), or the old 15 digits; the birth date must be a real date.
     */
    public static boolean isIdCardNumber(String id) {
        if (id == null) {
            return false;
        }
        String s = id.trim().toUpperCase(Locale.ROOT);
        if (s.matches("\\d{15}")) {
            return DateUtils.parseDate("19" + s.substring(6, 12), "yyyyMMdd") != null;
        }
        if (!s.matches("\\d{17}[\\dX]")) {
            return false;
        }
        if (DateUtils.parseDate(s.substring(6, 14), "yyyyMMdd") == null) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return s.charAt(17) == checks[sum % 11];
    }

    public static boolean isValidIdCard(String id) {
        return isIdCardNumber(id);
    }

    /** The digits of a phone number as typed: spaces, dashes and a +86 prefix removed. */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.replaceAll("[\\s-]", "");
        if (p.startsWith("+86")) {
            p = p.substring(3);
        } else if (p.startsWith("0086")) {
            p = p.substring(4);
        }
        return p;
    }

    /** "138 1234 5678". */
    public static String formatPhone(String phone) {
        String p = normalizePhone(phone);
        if (p.length() != 11) {
            return p;
        }
        return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
    }

    /** The number with its middle four digits hidden: "138****5678". */
    public static String maskPhone(String phone) {
        String p = normalizePhone(phone);
        if (p.length() < 7) {
            return p;
        }
        return p.substring(0, 3) + "****" + p.substring(p.length() - 4);
    }

    public static String hidePhone(String phone) {
        return maskPhone(phone);
    }

    public static String formatTel(String phone) {
        return maskPhone(phone);
    }

    // ---- names -----------------------------------------------------------------------------

    /** A person's name for display: trimmed, inner runs of spaces made one; "" for none. */
    public static String formatName(String name) {
        return name == null ? "" : name.trim().replaceAll("\\s+", " ");
    }

    /** The name given to a medicine the user could not identify. */
    public static String getUnknownMedicName(Context context) {
        return context.getString(R.string.utils_unknown_medic_name);
    }

    /** Only the Chinese characters, letters and digits of the text (what a box cell can show). */
    public static String filterText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[^\\u4e00-\\u9fa5A-Za-z0-9]", "");
    }

    // ---- numbers and doses -----------------------------------------------------------------

    /** The number a strength starts with: "0.5mg" gives "0.5"; "" when it has none. */
    public static String extractNumber(String strength) {
        if (strength == null) {
            return "";
        }
        Matcher m = LEADING_NUMBER.matcher(strength);
        return m.find() ? m.group(1) : "";
    }

    /** The unit after a strength's number: "0.5mg" gives "mg"; "" when it has none. */
    public static String extractUnit(String strength) {
        if (strength == null) {
            return "";
        }
        Matcher m = LEADING_NUMBER.matcher(strength);
        return m.find() ? m.group(2).trim() : "";
    }

    /** A number without trailing zeros, at most two decimals: 1.50 gives "1.5", 2.0 gives "2". */
    public static String formatNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return stripTrailingZeros(new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    public static String formatNumber(String value) {
        return stripTrailingZeros(value);
    }

    public static String formatDose(double value) {
        return formatNumber(value);
    }

    public static String formatDouble(double value) {
        return formatNumber(value);
    }

    /** "1.50" gives "1.5", "2.00" gives "2"; text that is no decimal number stays as it is. */
    public static String stripTrailingZeros(String value) {
        if (value == null) {
            return "";
        }
        String v = value.trim();
        if (!v.matches("-?\\d+\\.\\d*")) {
            return v;
        }
        v = v.replaceAll("0+$", "");
        return v.endsWith(".") ? v.substring(0, v.length() - 1) : v;
    }

    public static String trimTrailingZeros(String value) {
        return stripTrailingZeros(value);
    }

    public static String trimZeros(String value) {
        return stripTrailingZeros(value);
    }

    // ---- body measures ---------------------------------------------------------------------

    /**
     * A waistline in centimetres as the profile shows it, in the Chinese measure and in cm:
     * 85 gives "2尺6寸 | 85" (the unit "cm" is a label of its own).
     */
    public static String formatWaistline(int cm) {
        int cun = Math.round(cm * 0.3f);
        return (cun / 10) + "尺" + (cun % 10) + "寸 | " + cm;
    }

    /** The centimetres of the waistline a TextView shows (the last number); null when none. */
    public static String getWaistlineValue(Context context, TextView view) {
        if (view == null || view.getText() == null) {
            return null;
        }
        Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(view.getText().toString().trim());
        return m.find() ? m.group(1) : null;
    }

    // ---- dates in text ---------------------------------------------------------------------

    public static String formatDate(long millis, String pattern) {
        return DateUtils.format(millis, pattern);
    }

    public static String formatDate(Long millis, String pattern) {
        return DateUtils.format(millis, pattern);
    }

    public static String formatDate(String millis, String pattern) {
        return DateUtils.format(millis, pattern);
    }

    /** Since when an illness is known: a year ("2015") or a time in ms as "2015年". */
    public static String formatSince(String since) {
        if (TextUtils.isEmpty(since)) {
            return "";
        }
        String s = since.trim();
        if (s.matches("\\d{4}")) {
            return s + "年";
        }
        if (s.matches("\\d{10,13}")) {
            return DateUtils.format(s, DateUtils.YEAR_PATTERN);
        }
        return s;
    }

    public static String formatSince(Long since) {
        return since == null ? "" : formatSince(String.valueOf(since));
    }

    /**
     * The visit dates a booking asks for, "2024-03-07 上午、2024-03-08 下午", or "待定" when it
     * names none.
     */
    public static String formatExpectDate(Context context, List<UserBookVisitTimeBean.ExpectDateBean> dates) {
        StringBuilder sb = new StringBuilder();
        if (dates != null) {
            for (UserBookVisitTimeBean.ExpectDateBean date : dates) {
                if (date == null || TextUtils.isEmpty(date.getDate())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('、');
                }
                sb.append(date.getDate().trim());
                String half = halfDay(context, date.getAmpm());
                if (!half.isEmpty()) {
                    sb.append(' ').append(half);
                }
            }
        }
        return sb.length() == 0 ? context.getString(R.string.utils_date_undecided) : sb.toString();
    }

    /** "AM"/"MORNING" as 上午, "PM"/"AFTERNOON" as 下午, "NIGHT"/"EVENING" as 晚上. */
    private static String halfDay(Context context, String ampm) {
        if (TextUtils.isEmpty(ampm)) {
            return "";
        }
        switch (ampm.trim().toUpperCase(Locale.ROOT)) {
            case "AM":
            case "MORNING":
                return context.getString(R.string.utils_morning);
            case "PM":
            case "AFTERNOON":
                return context.getString(R.string.utils_afternoon);
            case "NIGHT":
            case "EVENING":
                return context.getString(R.string.utils_night);
            default:
                return ampm.trim();
        }
    }

    // ---- URLs ------------------------------------------------------------------------------

    /** The URL without its query (a signed upload URL's signature): "a/b.jpg?x=1" gives "a/b.jpg". */
    public static String toPlainUrl(String url) {
        if (url == null) {
            return "";
        }
        int i = url.indexOf('?');
        return i < 0 ? url : url.substring(0, i);
    }

    public static String formatUrl(String url) {
        return toPlainUrl(url);
    }

    public static String removeUrlQuery(String url) {
        return toPlainUrl(url);
    }

    /**
     * The image server's resize query for a view of the size in pixels; "" when a side is not a
     * fixed size (match or wrap content).
     */
    public static String imageSizeSuffix(int width, int height) {
        if (width <= 0 || height <= 0) {
            return "";
        }
        return "?x-oss-process=image/resize,m_fill,w_" + width + ",h_" + height;
    }

    public static String getImageSizeSuffix(int width, int height) {
        return imageSizeSuffix(width, height);
    }

    public static String getResizeSuffix(int height, int width) {
        return imageSizeSuffix(width, height);
    }
}
