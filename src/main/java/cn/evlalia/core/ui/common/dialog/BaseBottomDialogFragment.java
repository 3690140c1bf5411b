/*
 * Base for dialogs shown at the bottom of the screen across its full width. onCreate stores the
 * host activity, onCreateDialog puts the subclass's createContentView result into an AlertDialog
 * with the project dialog theme, and onStart stretches the window to the display width. Subclasses
 * supply only the content view.
 */
package cn.evlalia.core.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.evlalia.core.R;

public abstract class BaseBottomDialogFragment extends DialogFragment {
    /**
     * Set in onCreate, which runs before onCreateDialog, so subclasses can use it as the Context
     * when inflating views in createContentView.
     */
    public Context activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        builder.setView(createContentView());
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The current attributes are copied first so only width and height change and the theme's
        // other window settings are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return dialog;
    }

    public abstract View createContentView();

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        // Width becomes the display width in pixels, and the height already on the window,
        // WRAP_CONTENT from onCreateDialog, is kept; nothing is changed when the fragment has no
        // activity or the dialog has no window.
        if(getActivity() != null && getDialog().getWindow() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
        }
    }
}
