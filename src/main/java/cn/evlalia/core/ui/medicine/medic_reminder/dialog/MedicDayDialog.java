/*
 * Builds the content view for the streak dialog from a MedicClockOffDayBean and forwards the close
 * button to an OnCloseListener. Showing and dismissing the view is up to the caller.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MedicClockOffDayBean;

/**
 * Every dose of the day is clocked off: how many days in a row so far, and the longest run.
 */
public class MedicDayDialog {

    public interface OnCloseListener {
        void onClose();
    }

    private final View contentView;
    private OnCloseListener onCloseListener;

    public MedicDayDialog(Context context, MedicClockOffDayBean data) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_medic_day, null);
        // A null bean shows 0 for both the current run and the best run.
        int days = data == null ? 0 : data.getNum();
        // getNum feeds the current-run text and getHistoryMax feeds the best-run text, each
        // formatted into its own string.
        int best = data == null ? 0 : data.getHistoryMax();
        ((TextView) contentView.findViewById(R.id.tv_medic_day_count))
                .setText(context.getString(R.string.medic_clock_off_days, days));
        ((TextView) contentView.findViewById(R.id.tv_medic_day_best))
                .setText(context.getString(R.string.medic_clock_off_best, best));
        // If no listener is set, the close button has no effect.
        contentView.findViewById(R.id.tv_medic_day_close).setOnClickListener(v -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
