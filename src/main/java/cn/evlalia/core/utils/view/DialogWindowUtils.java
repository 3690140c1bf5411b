package cn.evlalia.core.utils.view;

import android.app.Dialog;

import cn.evlalia.core.utils.ui.DialogUtils;

/**
 * The window of a dialog that shows a custom view: gravity (0 centre), width and background.
 */
public class DialogWindowUtils {

    public static void setupWindow(Dialog dialog, int gravity, int width, int backgroundRes) {
        DialogUtils.setDialogWindow(dialog, gravity, width, backgroundRes);
    }
}
