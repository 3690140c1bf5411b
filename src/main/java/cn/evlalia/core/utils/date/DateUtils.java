package cn.evlalia.core.utils.date;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.evlalia.core.database.helper.TokenStore;

/**
 * Date and time text as the screens show, send and parse it.
 * <ul>
 * <li>Dates the user picks and sees: "yyyy年MM月dd日" (DATE_PATTERN, DATE_FORMAT, formatDate(Date)),
 * with the time "yyyy年MM月dd日 HH:mm".</li>
 * <li>Days kept and exchanged as text: "yyyy-MM-dd" (formatDate(long), getTodayDate(), today()),
 * with the time "yyyy-MM-dd HH:mm".</li>
 * <li>Times of day: "HH:mm", or minutes since midnight (a plan's takeAt).</li>
 * </ul>
 */
public class DateUtils {

    public static final String DATE_PATTERN = "yyyy年MM月dd日";
    public static final String PATTERN_DATE = DATE_PATTERN;
    public static final String FORMAT_DATE_TIME = "yyyy年MM月dd日 HH:mm";
    public static final String defaultPattern = "yyyy-MM-dd HH:mm";
    public static final String YEAR_PATTERN = "yyyy年";
    public static final String PATTERN_YEAR = YEAR_PATTERN;
    public static final String TIME_PATTERN = "HH:mm";
    public static final String PATTERN_MONTH_DAY = "MM/dd";
    public static final String LATEST_RECORD_FORMAT = "MM月dd日 HH:mm";
    public static final String LABEL_PATTERN = DATE_PATTERN;
    public static final String LABEL_FORMAT = DATE_PATTERN;
    public static final String FOLDER_DATE_FORMAT = "yyyyMMddHHmmss";

    /** The date pickers' format, "yyyy年MM月dd日". */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.CHINA);

    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm";
    /** What parseDate(String) and the other tolerant parsers accept, tried in this order. */
    private static final String[] DAY_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", DAY_TIME, DAY, "yyyy年MM月dd日 HH:mm", DATE_PATTERN,
            "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd", "yyyy-MM", "yyyy年MM月"};
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_CODES = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    protected DateUtils() {
    }

    // ---- formatting ------------------------------------------------------------------------

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String format(Long millis, String pattern) {
        return millis == null ? "" : format(new Date(millis), pattern);
    }

    /** A time given as milliseconds in text ("1541116800000"); other text is returned as it is. */
    public static String format(String millis, String pattern) {
        Long value = toMillis(millis);
        return value == null ? (millis == null ? "" : millis) : format(new Date(value), pattern);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String format(long millis) {
        return format(new Date(millis), DAY_TIME);
    }

    /** "yyyy年MM月dd日". */
    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    /** "yyyy-MM-dd", which parseDate(String) reads back. */
    public static String formatDate(long millis) {
        return format(new Date(millis), DAY);
    }

    public static String formatDate(Long millis) {
        return millis == null ? "" : formatDate(millis.longValue());
    }

    /**
     * A day given as text ("2018-11-02", or milliseconds) as "MM月dd日"; text that is no date
     * (a week name, for one) is returned as it is.
     */
    public static String formatDate(String day) {
        if (TextUtils.isEmpty(day)) {
            return "";
        }
        Date date = parseAny(day);
        return date == null ? day : format(date, "MM月dd日");
    }

    public static String formatDate(String millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static String formatDate(Long millis, String pattern) {
        return format(millis, pattern);
    }

    /** "yyyy年MM月dd日" of a reading's date. */
    public static String formatDisplayDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(Long millis) {
        return format(millis, DAY_TIME);
    }

    /** The time of day, "HH:mm". */
    public static String formatTime(long millis) {
        return format(new Date(millis), TIME_PATTERN);
    }

    public static String formatTime(Long millis) {
        return millis == null ? "" : formatTime(millis.longValue());
    }

    public static String formatTime(Date date) {
        return format(date, TIME_PATTERN);
    }

    /** Minutes since midnight (a plan's takeAt) as "HH:mm": 480 gives "08:00". */
    public static String formatTime(int minutes) {
        return minutesToTime(minutes);
    }

    public static String formatTakeAt(int minutes) {
        return minutesToTime(minutes);
    }

    public static String minutesToTime(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }

    /** "2024年" style year of a time. */
    public static String formatYear(long millis) {
        return format(new Date(millis), YEAR_PATTERN);
    }

    /** The week day, "周一". */
    public static String formatWeek(Date date) {
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** A week day as the server names it ("MONDAY", "1".."7" from Monday) as "周一"; "周一" stays. */
    public static String formatWeek(String week) {
        if (TextUtils.isEmpty(week)) {
            return "";
        }
        String w = week.trim();
        for (int i = 0; i < WEEK_CODES.length; i++) {
            if (WEEK_CODES[i].equalsIgnoreCase(w)) {
                return WEEK_NAMES[i];
            }
        }
        if (w.matches("[1-7]")) {
            return WEEK_NAMES[Integer.parseInt(w) % 7];
        }
        if (w.startsWith("星期") && w.length() == 3) {
            return "周" + w.substring(2);
        }
        return w;
    }

    public static String getWeekName(String week) {
        return formatWeek(week);
    }

    /** The week day ("MONDAY", as the server names it) of day {@code dayOfMonth} in the calendar's month. */
    public static String getDayOfWeek(Calendar calendar, int dayOfMonth) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return WEEK_CODES[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** A media length in milliseconds as "mm:ss" ("h:mm:ss" from an hour on). */
    public static String formatMediaTime(long millis) {
        return formatDuration(millis / 1000);
    }

    /** A length in seconds as "mm:ss" ("h:mm:ss" from an hour on). */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    /** A count-down in seconds as "mm分ss秒" ("h小时mm分ss秒" from an hour on). */
    public static String formatRemainTime(Context context, int seconds) {
        int s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(Locale.ROOT, "%d小时%02d分%02d秒", s / 3600, (s % 3600) / 60, s % 60);
        }
        return String.format(Locale.ROOT, "%02d分%02d秒", s / 60, s % 60);
    }

    /** Re-formats a date text from one pattern to another; text that does not parse stays. */
    public static String convertFormat(String fromPattern, String toPattern, String text) {
        Date date = parseDate(text, fromPattern);
        return date == null ? text : format(date, toPattern);
    }

    // ---- parsing ---------------------------------------------------------------------------

    /** Null when the text does not match the pattern. */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text) || pattern == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text, DateFormat format) {
        if (TextUtils.isEmpty(text) || format == null) {
            return null;
        }
        try {
            synchronized (format) {
                return format.parse(text.trim());
            }
        } catch (ParseException e) {
            return null;
        }
    }

    /** The start of a day given as text ("yyyy-MM-dd", "yyyy年MM月dd日", ...), 0 if it is no date. */
    public static long parseDate(String day) {
        Date date = parseAny(day);
        return date == null ? 0 : startOfDay(date.getTime());
    }

    public static long parseDateToMillis(String day) {
        return parseDate(day);
    }

    public static long dateToMillis(String day) {
        return parseDate(day);
    }

    /** "2024-3-7" (the band's unpadded dates too) to the start of that day. */
    public static long dateToTimestamp(String day) {
        return parseDate(day);
    }

    /** "yyyy-MM-dd HH:mm" (or with seconds) to milliseconds; null when it does not parse. */
    public static Long parseDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        String text = dateTime.trim().replaceAll("\\s+", " ");
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", DAY_TIME, FORMAT_DATE_TIME}) {
            Date date = parseDate(text, pattern);
            if (date != null) {
                return date.getTime();
            }
        }
        return null;
    }

    public static long parseDateTimeToMillis(String dateTime) {
        Long value = parseDateTime(dateTime);
        return value == null ? 0 : value;
    }

    /** "HH:mm" to minutes since midnight; -1 when it is no time. */
    public static int parseTime(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            if (h < 0 || h > 23 || m < 0 || m > 59) {
                return -1;
            }
            return h * 60 + m;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int timeToMinutes(String time) {
        return parseTime(time);
    }

    public static int toMinutes(String time) {
        return parseTime(time);
    }

    /** Whether the whole text is a date of the format. */
    public static boolean matchesFormat(String text, DateFormat format) {
        if (TextUtils.isEmpty(text) || format == null) {
            return false;
        }
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        synchronized (format) {
            Date date = format.parse(text.trim(), pos);
            return date != null && pos.getIndex() == text.trim().length();
        }
    }

    private static Date parseAny(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Long millis = toMillis(text);
        if (millis != null) {
            return new Date(millis);
        }
        for (String pattern : DAY_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
            f.setLenient(false);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date date = f.parse(text.trim(), pos);
            if (date != null && pos.getIndex() == text.trim().length()) {
                return date;
            }
        }
        return null;
    }

    /** Milliseconds written as text (10 digits are read as seconds); null for other text. */
    private static Long toMillis(String text) {
        if (text == null || !text.trim().matches("\\d{10,13}")) {
            return null;
        }
        long value = Long.parseLong(text.trim());
        return text.trim().length() == 10 ? value * 1000 : value;
    }

    // ---- days ------------------------------------------------------------------------------

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Today's date with a trailing space, ready for a time: "2024-03-07 ". */
    public static String today() {
        return format(new Date(), DAY) + " ";
    }

    /** Today, "yyyy-MM-dd". */
    public static String getTodayDate() {
        return format(new Date(), DAY);
    }

    /** A day ("yyyy-MM-dd" or another day text) as the record screens keep it, "yyyy-MM-dd". */
    public static String toRecordDay(String day) {
        Date date = parseAny(day);
        return date == null ? day : format(date, DAY);
    }

    public static long getTodayStartTime() {
        return startOfDay(System.currentTimeMillis());
    }

    public static long getTodayStart() {
        return getTodayStartTime();
    }

    public static long getTodayTimestamp() {
        return getTodayStartTime();
    }

    public static long getDayStartMillis() {
        return getTodayStartTime();
    }

    /** The last millisecond of today. */
    public static long getDayEndMillis() {
        return getTodayStartTime() + DAY_MILLIS - 1;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long a, long b) {
        return startOfDay(a) == startOfDay(b);
    }

    public static boolean isYesterday(long millis) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDay(c.getTimeInMillis(), millis);
    }

    /** Days from today to the time's day: 0 today, 1 tomorrow, -1 yesterday. */
    public static int dayOffset(long millis) {
        return (int) daysBetween(System.currentTimeMillis(), millis);
    }

    /** Calendar days from the first time's day to the second's (negative when it is earlier). */
    public static long daysBetween(long from, long to) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(startOfDay(from));
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(startOfDay(to));
        // Rounded: a day across a daylight-saving change is 23 or 25 hours long.
        return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /** Minutes since midnight of the time. */
    public static int minuteOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    public static int minuteOfDay(long millis) {
        return minuteOfDay(new Date(millis));
    }

    private static Calendar calendarOf(String day) {
        Date date = parseAny(day);
        if (date == null) {
            throw new IllegalArgumentException("not a date: " + day);
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** The year of a day text. */
    public static int getYear(String day) {
        return calendarOf(day).get(Calendar.YEAR);
    }

    /** The month (1 to 12) of a day text. */
    public static int getMonth(String day) {
        return calendarOf(day).get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The current month, 1 to 12. */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /** The first millisecond of the month (1 to 12). */
    public static long getMonthStart(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /** The last millisecond of the month (1 to 12). */
    public static long getMonthEnd(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1, 0, 0, 0);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    /** The day {@code days} days from today, "yyyy-MM-dd". */
    public static String getDateAfter(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return format(c.getTime(), DAY);
    }

    private static String laterDate(long from, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        c.add(field, amount);
        return format(c.getTime(), DATE_PATTERN);
    }

    /** The date a year after the time, "yyyy年MM月dd日" (a paid service's end). */
    public static String getYearLaterDate(long from) {
        return laterDate(from, Calendar.YEAR, 1);
    }

    public static String getHalfYearLaterDate(long from) {
        return laterDate(from, Calendar.MONTH, 6);
    }

    public static String getQuarterLaterDate(long from) {
        return laterDate(from, Calendar.MONTH, 3);
    }

    public static String getMonthLaterDate(long from) {
        return laterDate(from, Calendar.MONTH, 1);
    }

    // ---- the medication time line: the last 14 or 30 days up to today ----------------------

    private static long daysAgoStart(int days) {
        return getTodayStartTime() - days * DAY_MILLIS;
    }

    /** The start of the first of the last 14 days, in milliseconds as text. */
    public static String getTwoWeeksSinceDate() {
        return String.valueOf(daysAgoStart(13));
    }

    public static String getOneMonthSinceDate() {
        return String.valueOf(daysAgoStart(29));
    }

    /** The end of today, in milliseconds as text. */
    public static String getUntilDate() {
        return String.valueOf(getDayEndMillis());
    }

    public static String getTwoWeeksStartText() {
        return format(daysAgoStart(13), PATTERN_MONTH_DAY);
    }

    public static String getTwoWeeksMiddleText() {
        return format(daysAgoStart(7), PATTERN_MONTH_DAY);
    }

    public static String getOneMonthStartText() {
        return format(daysAgoStart(29), PATTERN_MONTH_DAY);
    }

    public static String getOneMonthMiddleText() {
        return format(daysAgoStart(15), PATTERN_MONTH_DAY);
    }

    public static String getEndText() {
        return format(getTodayStartTime(), PATTERN_MONTH_DAY);
    }

    // ---- other -----------------------------------------------------------------------------

    /**
     * The blood-sugar period of the current time, as the sugar screens name it: 空腹 before 9:00,
     * 早餐后 to 11:00, 午餐前 to 12:30, 午餐后 to 17:00, 晚餐前 to 18:30, 晚餐后 to 21:00, then 睡前.
     */
    public static String getCurrentGluTypeName() {
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        if (m < 9 * 60) {
            return "空腹";
        } else if (m < 11 * 60) {
            return "早餐后";
        } else if (m < 12 * 60 + 30) {
            return "午餐前";
        } else if (m < 17 * 60) {
            return "午餐后";
        } else if (m < 18 * 60 + 30) {
            return "晚餐前";
        } else if (m < 21 * 60) {
            return "晚餐后";
        }
        return "睡前";
    }

    /**
     * Whether the stored access token can no longer be used: there is none, or it carries an
     * expiry ("exp" of a JWT) that has passed. The server answers 401 to other stale tokens.
     */
    public static boolean isTokenExpired(Context context) {
        String token = TokenStore.getAccessToken(context);
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return false;
        }
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), "UTF-8");
            long exp = new JSONObject(payload).optLong("exp", 0);
            return exp > 0 && exp * 1000 <= System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }
}
