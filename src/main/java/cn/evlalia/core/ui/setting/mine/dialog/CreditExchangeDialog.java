/*
 * Builds the inner view of a credit exchange dialog; the host dialog is not created or closed
 * here. The caller constructs it with a type, a yuan value and a score, sets a listener, then
 * calls createView and places the returned view in its own dialog. createView fills the title,
 * message and button texts from string resources by type and hides the cancel button where the
 * type has none. Button clicks go straight to the listener.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * Content of the credit exchange dialog, by type: the exchange done (info), no bank card bound
 * yet, an exchange to confirm, or too few credits. The buttons report to the listener, which
 * closes the dialog; only the bind-bank and exchange types have a cancel button.
 */
public class CreditExchangeDialog {

    /**
     * Values for type; TYPE_NOT_ENOUGH and any value not listed here both take the default branch
     * of createView.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_BIND_BANK = 1;
    public static final int TYPE_EXCHANGE = 2;
    public static final int TYPE_NOT_ENOUGH = 3;

    private final Activity activity;
    private final int type;
    /** Yuan the score is worth; null when there is no exchange activity. */
    private final Double changeCount;
    private final int score;
    /**
     * Must be set before a button can be clicked, since both click handlers call it without a null
     * check.
     */
    private OnExchangeActionListener listener;

    public CreditExchangeDialog(Activity activity, int type, Double changeCount, int score) {
        this.activity = activity;
        this.type = type;
        this.changeCount = changeCount;
        this.score = score;
    }

    public void setOnExchangeActionListener(OnExchangeActionListener listener) {
        this.listener = listener;
    }

    public View createView() {
        // Inflated with no parent, so layout params on the XML root are not applied; the caller's
        // dialog window decides the size.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_credit_exchange, null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_credit_exchange_title);
        TextView messageText = (TextView) view.findViewById(R.id.tv_credit_exchange_message);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_credit_exchange_cancel);
        TextView confirmText = (TextView) view.findViewById(R.id.tv_credit_exchange_confirm);
        switch (type) {
            case TYPE_INFO:
                titleText.setText(activity.getString(R.string.credit_exchange_success_title));
                // intValue drops the fraction, so a changeCount of 12.8 shows as "12"; a null
                // changeCount throws here, so TYPE_INFO and TYPE_EXCHANGE need a value.
                messageText.setText(activity.getString(R.string.credit_exchange_success_message,
                        String.valueOf(score), String.valueOf(changeCount.intValue())));
                cancelText.setVisibility(View.GONE);
                confirmText.setText(activity.getString(R.string.credit_exchange_known));
                break;
            // This branch and TYPE_EXCHANGE leave the cancel button visible.
            case TYPE_BIND_BANK:
                titleText.setText(activity.getString(R.string.credit_exchange_bind_bank_title));
                messageText.setText(activity.getString(R.string.credit_exchange_bind_bank_message));
                confirmText.setText(activity.getString(R.string.credit_exchange_to_bind_bank));
                break;
            case TYPE_EXCHANGE:
                titleText.setText(activity.getString(R.string.credit_exchange_title));
                messageText.setText(activity.getString(R.string.credit_exchange_confirm_message,
                        String.valueOf(score), String.valueOf(changeCount.intValue())));
                confirmText.setText(activity.getString(R.string.credit_exchange_confirm));
                break;
            // Covers TYPE_NOT_ENOUGH and any unknown type; only a "known" button is shown.
            default:
                titleText.setText(activity.getString(R.string.credit_exchange_title));
                messageText.setText(activity.getString(R.string.credit_exchange_not_enough_message));
                cancelText.setVisibility(View.GONE);
                confirmText.setText(activity.getString(R.string.credit_exchange_known));
                break;
        }
        // The cancel listener is set even when the button is GONE; a GONE view takes no clicks, so
        // onCancel cannot fire then.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
            }
        });
        return view;
    }

    public interface OnExchangeActionListener {
        void onConfirm();

        void onCancel();
    }
}
