package cn.evlalia.core.utils.upgrade;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

/**
 * Asks Bugly for a newer version (after a new-version push); when there is one, the application's
 * upgrade listener opens UpgradeActivity.
 */
public class UpgradeHelper {

    public static void check(Context context) {
        Beta.checkUpgrade(false, false);
    }
}
