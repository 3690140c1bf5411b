package cn.evlalia.core.ui.common.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * A small floating box with a spinner and a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    /**
     * @param cancelable whether the back key closes the dialog; a touch outside never does
     */
    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.BaseLoadingDialog);
        setContentView(R.layout.dialog_base_loading);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the default text ("加载中…").
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
