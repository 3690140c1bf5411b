/*
 * Feeds a ListView with blood pressure readings; each row shows the time, the heart rate and the
 * high/low pair. statusColor maps a status string to a colour resource and is package-visible, so
 * the sugar history reuses it. Missing numbers fall back to the empty-data placeholder, while the
 * colour is still taken from the status. The caller's list is kept by reference, and a null list
 * yields no rows.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.PressureAndRateBasicBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.List;

/**
 * Blood pressure history, one row per reading: when, high/low coloured by the pressure status and
 * the heart rate coloured by its own status. Shows the caller's list, which the caller fills and
 * then notifies.
 */
public class PressureHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<PressureAndRateBasicBean> pressures;

    public PressureHistoryAdapter(Context context, List<PressureAndRateBasicBean> pressures) {
        this.context = context;
        this.pressures = pressures;
    }

    /**
     * HIGH and LOW get their state colours; anything else the normal one.
     */
    static int statusColor(String status) {
        // Comparison is exact and case-sensitive, so "high", null or an unknown status gets the
        // normal colour.
        if ("HIGH".equals(status)) {
            return R.color.health_state_high_new;
        } else if ("LOW".equals(status)) {
            return R.color.health_state_low_new;
        }
        return R.color.health_state_normal_new;
    }

    @Override
    public int getCount() {
        return pressures == null ? 0 : pressures.size();
    }

    @Override
    public PressureAndRateBasicBean getItem(int position) {
        return pressures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_measure_history, parent, false);
        }
        PressureAndRateBasicBean pressure = getItem(position);
        // Read once per row so both null branches below share the same placeholder.
        String empty = context.getString(R.string.health_empty_data);
        ((TextView) convertView.findViewById(R.id.tv_history_time))
                .setText(DateUtils.format(pressure.measuredAt, DateUtils.FORMAT_DATE_TIME));
        TextView name = (TextView) convertView.findViewById(R.id.tv_history_name);
        // The heart rate goes into the name view of item_measure_history through
        // health_history_heart_rate; a null rate shows the placeholder.
        name.setText(pressure.heartRate == null ? empty
                : context.getString(R.string.health_history_heart_rate, pressure.heartRate));
        name.setTextColor(context.getResources().getColor(statusColor(pressure.heartRateStatus)));
        TextView value = (TextView) convertView.findViewById(R.id.tv_history_value);
        // Both high and low must be present; if either is null the whole value is the placeholder.
        // Otherwise, e.g., high 120 and low 80 reach health_pressure_last_pressure as "120" and
        // "80".
        value.setText(pressure.high == null || pressure.low == null ? empty
                : context.getString(R.string.health_pressure_last_pressure, String.valueOf(pressure.high), String.valueOf(pressure.low)));
        // The colour follows bpStatus, while the heart rate above follows heartRateStatus, so the
        // two halves of a row can differ in colour.
        value.setTextColor(context.getResources().getColor(statusColor(pressure.bpStatus)));
        return convertView;
    }
}
