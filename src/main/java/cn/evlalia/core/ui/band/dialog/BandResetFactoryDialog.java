/*
 * Confirmation dialog for resetting the band to factory settings. Confirm first checks
 * BandManager's connection. When connected, it closes the dialog, asks BandManager to reset and
 * then notifies the listener. Otherwise it hands over to BandManager's disconnect handling and
 * leaves the dialog open.
 */
package cn.evlalia.core.ui.band.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.band.manager.BandManager;

/**
 * 描述：恢复出厂设置
 */
public class BandResetFactoryDialog extends Dialog {

    private Context context;
    /**
     * Optional; confirm skips the callback when it is null.
     */
    private OnResetListener listener;

    public BandResetFactoryDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_band_reset, null));
        // There are no bound fields, so binding only wires the click method to the cancel and
        // confirm views.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // The dialog is 85% of the screen width, the same as the other band dialogs.
            attr.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(attr);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // 弹窗消失
                dismiss();
                break;
            case R.id.tv_sure:
                if (BandManager.getInstance().isConnected()) {
                    // The dialog closes before the reset request, and the listener is told only
                    // after resetFactory returns.
                    dismiss();
                    BandManager.getInstance().resetFactory();
                    if (listener != null) {
                        listener.reset();
                    }
                } else {
                    // When the band is not connected, nothing is reset and the listener is not
                    // called.
                    BandManager.getInstance().handleDisconnected();
                }
                break;
            default:
                break;
        }
    }

    public void setListener(OnResetListener listener) {
        this.listener = listener;
    }

    public interface OnResetListener {
        void reset();
    }
}
