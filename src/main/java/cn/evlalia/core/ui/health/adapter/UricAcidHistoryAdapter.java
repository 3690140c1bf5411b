/*
 * Renders a flat list in which day header items and reading items are interleaved, choosing the
 * row layout per item through isTitleHeader. getViewTypeCount and getItemViewType tell the
 * ListView there are two kinds of row, so it only passes back a convertView inflated for the same
 * kind. setData replaces the list and notifies. Both the constructor and setData turn null into an
 * empty list, so getCount never needs a null check.
 */
package cn.evlalia.core.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UricAcidDetailBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uric acid history: a day header row (title header items) before each day's readings, and one
 * row per reading with its time, name, value coloured by status and normal range.
 */
public class UricAcidHistoryAdapter extends BaseAdapter {

    /**
     * The ListView recycler uses type values as indexes, so they must stay between 0 and
     * getViewTypeCount() - 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECORD = 1;

    private final Context context;
    private List<UricAcidDetailBean> details;

    public UricAcidHistoryAdapter(Context context, List<UricAcidDetailBean> details) {
        this.context = context;
        this.details = details == null ? new ArrayList<UricAcidDetailBean>() : details;
    }

    /**
     * Shows the given list; it may be the very list the adapter already holds.
     */
    public void setData(List<UricAcidDetailBean> details) {
        // Notifying even when the same list is passed again makes the ListView re-read the count
        // and rows after the caller changed that list in place.
        this.details = details == null ? new ArrayList<UricAcidDetailBean>() : details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public UricAcidDetailBean getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the number of distinct values getItemViewType returns, or recycling by
        // type fails.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isTitleHeader() ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UricAcidDetailBean item = getItem(position);
        // A header row shows only the date part of its item's measuredAt; the type check also
        // ensures any convertView here was inflated from the header layout.
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_history_date_header, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_header_date))
                    .setText(DateUtils.format(item.getMeasuredAt(), DateUtils.DATE_PATTERN));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_history, parent, false);
        }
        // A null unit becomes empty so the value reads, e.g., "420" and not "420null"; the same
        // unit string is reused in the range text.
        String unit = item.getUnit() == null ? "" : item.getUnit();
        ((TextView) convertView.findViewById(R.id.tv_index_time))
                .setText(DateUtils.format(item.getMeasuredAt(), DateUtils.TIME_PATTERN));
        ((TextView) convertView.findViewById(R.id.tv_index_name)).setText(item.getTypeName());
        TextView value = (TextView) convertView.findViewById(R.id.tv_index_value);
        value.setText(item.getValue() + unit);
        // The value colour comes from BloodFatAdapter.statusColor, so uric acid and blood fat
        // readings colour statuses the same way.
        value.setTextColor(context.getResources().getColor(BloodFatAdapter.statusColor(item.getStatus())));
        ((TextView) convertView.findViewById(R.id.tv_index_range)).setText(context.getString(R.string.health_index_range,
                String.valueOf(item.getMin()), String.valueOf(item.getMax()), unit));
        return convertView;
    }
}
