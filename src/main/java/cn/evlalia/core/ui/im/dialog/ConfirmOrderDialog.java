/*
 * Shows a confirmation prompt for an order, choosing its tip text from the order type, and reports
 * a press of the confirm button to a registered listener. The constructor only stores the context
 * and type; the views are built in onCreate when the dialog is first shown, so the tip text does
 * not exist before then.
 */
package cn.evlalia.core.ui.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;

/**
 * 确定订单弹框
 */
public class ConfirmOrderDialog extends Dialog {

    @BindView(R.id.tv_tip)
    TextView tvTip;

    private Context context;
    private String orderType;

    public ConfirmOrderDialog(Context context, String orderType) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.orderType = orderType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_confirm_order, null));
        ButterKnife.bind(this);

        // Only the exact string VIDEO selects the video tip; null or any other type, including
        // lowercase video, falls through to the audio tip.
        if(TextUtils.equals(orderType,"VIDEO")){
            tvTip.setText(R.string.video_order_tip);
        }else {
            tvTip.setText(R.string.audio_order_tip);
        }
        setCanceledOnTouchOutside(false);

        //宽度占比0.8
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // Sets the window to 80 percent of the screen width in pixels, truncated, so a 1080 px
            // wide screen gives 864 px.
            p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialogWindow.setAttributes(p);
        }
    }


    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_sure:
                // The dialog is not dismissed here, so closing it after a confirm is up to the
                // listener; with no listener set, the button does nothing.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
        }
    }

    private ConfirmListener confirmListener;

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
