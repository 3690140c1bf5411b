package cn.evlalia.core.utils.ui;

import android.content.Context;
import android.content.res.Resources;

import cn.evlalia.core.utils.lifecycle.AppLifecycle;

/** Short toasts; the forms without a context use the application's. */
public class ToastUtils {

    /** Side of the avatar image the profile screens request, in pixels. */
    private static final int AVATAR_SIZE_DP = 80;

    private ToastUtils() {
    }

    public static void show(String msg) {
        ToastUtils2.show(AppLifecycle.getInstance().getAppContext(), msg);
    }

    public static void show(Context context, CharSequence msg) {
        ToastUtils2.show(context, msg);
    }

    public static void show(Context context, int resId) {
        ToastUtils2.show(context, resId);
    }

    /** The avatar size in pixels (80 dp at the screen's density). */
    public static int getImageSize() {
        return Math.round(AVATAR_SIZE_DP * Resources.getSystem().getDisplayMetrics().density);
    }
}
