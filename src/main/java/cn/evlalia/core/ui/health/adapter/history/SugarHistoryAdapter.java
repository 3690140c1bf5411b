/*
 * Feeds a ListView with blood sugar readings; each row shows the measurement time, the reading's
 * type name and its value. It shares the item_measure_history layout with the pressure history and
 * borrows PressureHistoryAdapter.statusColor for the value colour. The caller's list is kept by
 * reference, and a null list yields no rows.
 */
package cn.evlalia.core.ui.health.adapter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.SugarBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.List;

/**
 * Blood sugar history, one row per reading: when, the period of the day and the value coloured
 * by status. Shows the caller's list, which the caller fills and then notifies.
 */
public class SugarHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<SugarBean> sugars;

    public SugarHistoryAdapter(Context context, List<SugarBean> sugars) {
        this.context = context;
        this.sugars = sugars;
    }

    @Override
    public int getCount() {
        return sugars == null ? 0 : sugars.size();
    }

    @Override
    public SugarBean getItem(int position) {
        return sugars.get(position);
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
        SugarBean sugar = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_history_time))
                .setText(DateUtils.format(sugar.measuredAt, DateUtils.FORMAT_DATE_TIME));
        ((TextView) convertView.findViewById(R.id.tv_history_name)).setText(sugar.typeName);
        TextView value = (TextView) convertView.findViewById(R.id.tv_history_value);
        // A null unit becomes empty so the row does not end in "null"; the value and unit are
        // joined by string concatenation.
        value.setText(sugar.value + (sugar.unit == null ? "" : sugar.unit));
        // Uses the same HIGH/LOW mapping as the pressure rows, so any other sugar status shows in
        // the normal colour.
        value.setTextColor(context.getResources().getColor(PressureHistoryAdapter.statusColor(sugar.status)));
        return convertView;
    }
}
