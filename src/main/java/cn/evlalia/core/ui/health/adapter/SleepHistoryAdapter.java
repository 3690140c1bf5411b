/*
 * Feeds a ListView with sleep records, one row per record in list order. The list is kept by
 * reference, so getCount reads its size live and the caller's changes appear after
 * notifyDataSetChanged. getView reuses a convertView when given one and sets both the time and the
 * condition every time, so a recycled row shows only the current record.
 */
package cn.evlalia.core.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SleepDetailBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.List;

/**
 * Sleep history, one row per record: when it was recorded and the sleep condition. Shows the
 * caller's list, which the caller fills and then notifies.
 */
public class SleepHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<SleepDetailBean> records;

    public SleepHistoryAdapter(Context context, List<SleepDetailBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return records == null ? 0 : records.size();
    }

    @Override
    public SleepDetailBean getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_life_history, parent, false);
        }
        SleepDetailBean record = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_history_time))
                .setText(DateUtils.format(record.getCreatedAt(), DateUtils.FORMAT_DATE_TIME));
        TextView value = (TextView) convertView.findViewById(R.id.tv_history_value);
        // Only a null condition shows the empty-data placeholder; an empty string is shown as it
        // is, leaving the value blank.
        value.setText(record.getSleepCondition() == null ? context.getString(R.string.health_empty_data)
                : record.getSleepCondition());
        return convertView;
    }
}
