package cn.evlalia.core.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.evlalia.core.R;

/**
 * A message the user must confirm (no cancel, not dismissed by Back or a tap outside), shown over
 * the given activity; nothing is shown without an open activity.
 */
public class AlertDialogUtils {

    public static AlertDialog show(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.home_notify_tip_1)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.sure_text, onConfirm)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
