/*
 * Inflates the option view for unbinding a box and routes its three buttons to an OptionListener.
 * It shows nothing itself, so the host places getContentView in its own dialog.
 */
package cn.evlalia.core.ui.setting.kitbox.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.evlalia.core.R;

/**
 * Unbinding a box: unbind and clear the box's plans (positive), only unbind, when the box can't
 * be reached (negative, offered the first time only), or cancel.
 */
public class BoxOptionDialog {

    public interface OptionListener {
        void onPositive();

        void onNegative();

        void onCancel();
    }

    private final View contentView;
    private OptionListener listener;

    public BoxOptionDialog(Context context, boolean showForgetPwd) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_box_option, null);
        View negative = contentView.findViewById(R.id.tv_box_option_negative);
        // GONE hides the negative button and frees its space; it keeps its click listener either
        // way.
        negative.setVisibility(showForgetPwd ? View.VISIBLE : View.GONE);
        // Each click reads the listener when it happens, so setListener may come after
        // construction, and clicks before it do nothing.
        contentView.findViewById(R.id.tv_box_option_positive).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive();
            }
        });
        negative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegative();
            }
        });
        contentView.findViewById(R.id.tv_box_option_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
