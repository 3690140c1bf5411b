package cn.evlalia.core.utils.common;

import android.content.Context;

import cn.evlalia.core.database.helper.TokenStore;

/**
 * Checks against the patient's paid service, as the mine tab last read it (USER_PAY_INFO).
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Documents may be uploaded while the service runs: not overdue and unpaid, and not past its
     * known end.
     */
    public static boolean canUpload(Context context) {
        if ("OVERDUE_AND_UNPAID".equals(TokenStore.getExpireTimeType(context))) {
            return false;
        }
        long serviceEnd = TokenStore.getPayLaterInfo(context);
        return serviceEnd == 0L || serviceEnd > System.currentTimeMillis();
    }
}
