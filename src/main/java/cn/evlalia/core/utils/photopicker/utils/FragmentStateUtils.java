package cn.evlalia.core.utils.photopicker.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Whether a fragment may still touch its views: added, not detached, its activity not finishing.
 */
public class FragmentStateUtils {

    private FragmentStateUtils() {
    }

    public static boolean isAlive(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return false;
        }
        Activity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing();
    }
}
