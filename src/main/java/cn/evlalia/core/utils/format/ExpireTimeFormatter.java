package cn.evlalia.core.utils.format;

import android.content.Context;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.date.DateUtils;

/**
 * The message of the service expiry dialog: the service has ended, or ends within a week; empty
 * while the end is further off.
 */
public class ExpireTimeFormatter {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final int REMIND_DAYS = 7;

    private ExpireTimeFormatter() {
    }

    public static String format(Context context, Long expireTimestamp) {
        if (expireTimestamp == null) {
            return "";
        }
        String day = DateUtils.format(expireTimestamp.longValue(), "yyyy-MM-dd");
        long left = expireTimestamp - System.currentTimeMillis();
        if (left <= 0) {
            return context.getString(R.string.service_expired_tip, day);
        }
        if (left <= REMIND_DAYS * DAY_MILLIS) {
            int days = (int) ((left + DAY_MILLIS - 1) / DAY_MILLIS);
            return context.getString(R.string.service_expire_soon_tip, day, days);
        }
        return "";
    }
}
