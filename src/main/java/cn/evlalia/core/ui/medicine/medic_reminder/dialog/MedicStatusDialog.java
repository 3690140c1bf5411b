/*
 * Builds one view that serves two notes, picking the title and content strings from the type. Its
 * three buttons are forwarded to a single OnDialogClickListener.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * A note on a clock-off: the medicine is still in the box ("MEDIC_BOX_STILL_DIALOG"), or it was
 * taken early ("MEDIC_EARLY_TAKE_DIALOG"); it can be closed, confirmed or not shown again.
 */
public class MedicStatusDialog {

    public interface OnDialogClickListener {
        void onClose();

        void onConfirm();

        void onNoMoreRemind();
    }

    private final View contentView;
    private OnDialogClickListener listener;

    /**
     * The type only selects the wording; the buttons behave the same for both notes.
     */
    public MedicStatusDialog(Context context, String type) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_medic_status, null);
        // Only the exact text "MEDIC_BOX_STILL_DIALOG" selects the box-still strings. Any other
        // type, including null, shows the early-take strings.
        boolean boxStill = TextUtils.equals(type, "MEDIC_BOX_STILL_DIALOG");
        ((TextView) contentView.findViewById(R.id.tv_medic_status_title))
                .setText(boxStill ? R.string.medic_box_still_title : R.string.medic_early_take_title);
        ((TextView) contentView.findViewById(R.id.tv_medic_status_content))
                .setText(boxStill ? R.string.medic_box_still_content : R.string.medic_early_take_content);
        // Each button calls its own listener method, and taps are ignored before
        // setOnDialogClickListener is called. Remembering the no-more-remind choice is left to
        // whatever onNoMoreRemind does.
        contentView.findViewById(R.id.iv_medic_status_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        contentView.findViewById(R.id.tv_medic_status_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        contentView.findViewById(R.id.tv_medic_status_no_more).setOnClickListener(v -> {
            if (listener != null) {
                listener.onNoMoreRemind();
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
