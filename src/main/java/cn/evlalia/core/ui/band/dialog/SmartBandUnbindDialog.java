/*
 * Confirmation dialog for unbinding the band. onCreate inflates the layout, binds the two buttons
 * through ButterKnife and widens the window. Cancel only dismisses; confirm dismisses and then
 * calls the registered OnConfirmListener.
 */
package cn.evlalia.core.ui.band.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;

/**
 * 描述：解绑手环确认
 */
public class SmartBandUnbindDialog extends Dialog {

    private final Activity context;
    private OnConfirmListener listener;

    public SmartBandUnbindDialog(Activity context) {
        super(context, R.style.CustomDialog);
        // The Activity is kept for inflating the layout and reading the display width in onCreate.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_smart_band_unbind, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // For example, on a display 1080 pixels wide the dialog is (int) (1080 * 0.85) = 918
            // pixels wide.
            attr.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(attr);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                dismiss();
                // With no listener set, confirming only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the same field as setListener, so whichever is called last wins.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
