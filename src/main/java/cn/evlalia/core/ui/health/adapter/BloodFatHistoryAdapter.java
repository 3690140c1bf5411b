/*
 * Shows blood fat history in a ListView as a flat list of beans, each either a day header or one
 * measurement time. A header shows the date of getMeasuredAt. A measurement row shows the time and
 * adds one item_health_index row for each detail bean, coloured the same way as BloodFatAdapter.
 */
package cn.evlalia.core.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.model.bean.BloodFatHistoryBean;
import cn.evlalia.core.model.bean.UricAcidDetailBean;
import cn.evlalia.core.R;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood fat history: a day header row (title header items) before each day's measurements, and
 * one row per measurement time listing every index measured then (name, value coloured by status,
 * normal range).
 */
public class BloodFatHistoryAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;

    private final Context context;
    /**
     * Not final, so setData can replace the whole list.
     */
    private List<BloodFatHistoryBean> groups;

    public BloodFatHistoryAdapter(Context context, List<BloodFatHistoryBean> groups) {
        this.context = context;
        this.groups = groups == null ? new ArrayList<BloodFatHistoryBean>() : groups;
    }

    /**
     * Takes a new list, null meaning empty, and redraws the whole ListView.
     */
    public void setData(List<BloodFatHistoryBean> groups) {
        this.groups = groups == null ? new ArrayList<BloodFatHistoryBean>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public BloodFatHistoryBean getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView pass a header view back only to header positions and a group
        // view only to group positions, so convertView always has the expected layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isTitleHeader() ? TYPE_HEADER : TYPE_GROUP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BloodFatHistoryBean group = getItem(position);
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_history_date_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_header_date))
                    .setText(DateUtils.format(group.getMeasuredAt(), DateUtils.DATE_PATTERN));
            // Returns early so a header never reaches the index rows below.
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blood_fat_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_fat_history_time))
                .setText(DateUtils.format(group.getMeasuredAt(), DateUtils.TIME_PATTERN));
        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.ll_fat_history_items);
        // A recycled row still holds the index rows of the group it showed before, so they are
        // cleared before new rows are added.
        container.removeAllViews();
        List<UricAcidDetailBean> details = group.getUricAcidDetailBeans();
        // With no details, the row shows only its time.
        if (details != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (UricAcidDetailBean detail : details) {
                // Inflated against the container without attaching it, so the row gets the
                // container's layout params and is then added once, by addView.
                View row = inflater.inflate(R.layout.item_health_index, container, false);
                String unit = detail.getUnit() == null ? "" : detail.getUnit();
                ((TextView) row.findViewById(R.id.tv_index_name)).setText(detail.getTypeName());
                TextView value = (TextView) row.findViewById(R.id.tv_index_value);
                value.setText(detail.getValue() + unit);
                // Uses the same status rule as the latest-index list: HIGH, LOW, otherwise normal.
                value.setTextColor(context.getResources().getColor(BloodFatAdapter.statusColor(detail.getStatus())));
                ((TextView) row.findViewById(R.id.tv_index_range)).setText(context.getString(R.string.health_index_range,
                        String.valueOf(detail.getMin()), String.valueOf(detail.getMax()), unit));
                container.addView(row);
            }
        }
        return convertView;
    }
}
