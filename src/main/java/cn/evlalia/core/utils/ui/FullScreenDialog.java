package cn.evlalia.core.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Dialog styled with the platform Theme; the constructor casts context to Activity, so other
 * contexts throw ClassCastException.
 */
public class FullScreenDialog extends Dialog {


    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity) context);
    }
}
