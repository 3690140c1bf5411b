package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.ReminderEditEvent;

/**
 * One extra reminder row of a plan editor: time, dose, count with its unit, and cycle. A tap asks
 * the editor (ReminderEditEvent) to edit the row at this index.
 */
public class ReminderItemView {

    public final View view;
    public final TextView countView;
    private final TextView timeView;
    private final TextView dosageView;
    private final TextView unitView;
    private final TextView cycleView;
    private final int index;

    public ReminderItemView(Context context, int index) {
        this.index = index;
        view = LayoutInflater.from(context).inflate(R.layout.item_reminder_time, null);
        timeView = view.findViewById(R.id.tv_reminder_time);
        dosageView = view.findViewById(R.id.tv_reminder_dosage);
        countView = view.findViewById(R.id.tv_reminder_count);
        unitView = view.findViewById(R.id.tv_reminder_unit);
        cycleView = view.findViewById(R.id.tv_reminder_cycle);
        view.setOnClickListener(v -> {
            ReminderEditEvent event = new ReminderEditEvent();
            event.mode = "make_reminder_edit";
            event.time = getTime();
            event.dose = getCountText();
            event.index = this.index;
            EventBus.getDefault().post(event);
        });
    }

    /** The reminder's time, "HH:mm". */
    public String getTime() {
        return timeView.getText().toString();
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    /** The dose of one reminder, e.g. "0.5g". */
    public void setDosageText(String text) {
        dosageView.setText(text);
    }

    /** How many (pieces, units) one reminder takes. */
    public void setCountText(String count) {
        countView.setText(count);
    }

    public String getCountText() {
        return countView.getText().toString();
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public void setCycleLabel(String cycle) {
        cycleView.setText(cycle);
    }

    /** Shows the dose only when it has one. */
    public void applyLayout() {
        dosageView.setVisibility(TextUtils.isEmpty(dosageView.getText()) ? View.GONE : View.VISIBLE);
    }
}
