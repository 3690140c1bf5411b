/*
 * Builds the view for one of two dialogs shown after a clock-off, choosing the title, body and
 * confirm label from the type. Close and confirm are forwarded to an OnTakeDialogClickListener.
 * getTakeTip supplies text, chosen by the current hour, that a caller can pass as times for the
 * tip dialog.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;

/**
 * After a clock-off: doses missed earlier today ("MEDIC_MISS_TAKE_DIALOG", with their times), or
 * a reminder to take the medicine ("MEDIC_TAKE_TIP_DIALOG", with the tip text).
 */
public class MedicTakeDialog {

    public interface OnTakeDialogClickListener {
        void onClose();

        void onConfirm();
    }

    private final View contentView;
    private OnTakeDialogClickListener listener;

    public MedicTakeDialog(Context context, String type, String times) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_medic_take, null);
        // Only "MEDIC_MISS_TAKE_DIALOG" selects the missed-dose strings, and there times is
        // formatted into the content string. Any other type, including null, shows the tip variant
        // with times as the body exactly as given.
        boolean missed = TextUtils.equals(type, "MEDIC_MISS_TAKE_DIALOG");
        ((TextView) contentView.findViewById(R.id.tv_medic_take_title))
                .setText(missed ? R.string.medic_miss_take_title : R.string.medic_take_tip_title);
        ((TextView) contentView.findViewById(R.id.tv_medic_take_content))
                .setText(missed ? context.getString(R.string.medic_miss_take_content, times) : times);
        ((TextView) contentView.findViewById(R.id.tv_medic_take_confirm))
                .setText(missed ? R.string.medic_miss_take_go : R.string.sure);
        contentView.findViewById(R.id.iv_medic_take_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        // The confirm label was set above; its click only forwards to the listener, whichever
        // variant is shown.
        contentView.findViewById(R.id.tv_medic_take_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /** The tip for the time of day: morning, noon or evening. */
    public static String getTakeTip() {
        Context context = XZLApplication.getContext();
        // Uses the device's local hour. Hours 0 to 10 give the morning tip, 11 to 16 give noon,
        // and 17 to 23 give evening; for example, 16:59 gives noon and 17:00 gives evening.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int tip = hour < 11 ? R.string.medic_take_tip_morning
                : hour < 17 ? R.string.medic_take_tip_noon : R.string.medic_take_tip_evening;
        // Without an application context the tip is empty text.
        return context == null ? "" : context.getString(tip);
    }

    public void setOnTakeDialogClickListener(OnTakeDialogClickListener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
