package cn.evlalia.core.utils.ui;

import android.content.Context;

/**
 * A short toast of a text or a string resource (the face validation screen's messages).
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, CharSequence msg) {
        ToastUtils2.show(context, msg);
    }

    public static void show(Context context, int resId) {
        ToastUtils2.show(context, resId);
    }
}
