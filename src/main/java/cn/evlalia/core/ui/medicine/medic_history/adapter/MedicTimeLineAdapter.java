/*
 * Draws a medication time line in a ListView. Each medicine is one row, and each row has a bar of
 * equal-width day cells starting at startDay. setRange stores the list, start and day count for
 * both the constructor and setData. getView marks the days covered by each of the medicine's
 * stretches, then rebuilds the row's cells from scratch.
 */
package cn.evlalia.core.ui.medicine.medic_history.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MedicDayDataBean;
import cn.evlalia.core.model.bean.MedicTimeLineBean;
import cn.evlalia.core.utils.date.DateUtils;

/**
 * The medication time line: one row per medicine, one cell per day of the range (from the start
 * day, beanSize days), the days it was taken filled in.
 */
public class MedicTimeLineAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * These fields are replaced together by setRange, so they always describe the same range.
     */
    private List<MedicTimeLineBean> timeLines;
    private long startDay;
    private int days;

    public MedicTimeLineAdapter(Context context, List<MedicTimeLineBean> timeLines, String startDate, int beanSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setRange(timeLines, startDate, beanSize);
    }

    public void setData(List<MedicTimeLineBean> timeLines, String startDate, int beanSize) {
        setRange(timeLines, startDate, beanSize);
        notifyDataSetChanged();
    }

    /** startDate is the range's first moment in milliseconds, as text. */
    private void setRange(List<MedicTimeLineBean> timeLines, String startDate, int beanSize) {
        this.timeLines = timeLines != null ? timeLines : new ArrayList<>();
        // startDate must be a decimal long, or Long.parseLong throws NumberFormatException.
        this.startDay = Long.parseLong(startDate);
        // beanSize must not be negative, because getView allocates a boolean array of this length.
        this.days = beanSize;
    }

    @Override
    public int getCount() {
        return timeLines.size();
    }

    @Override
    public MedicTimeLineBean getItem(int position) {
        return timeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_medic_time_line, parent, false);
        }
        MedicTimeLineBean line = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_time_line_name)).setText(line.getMedicineName());
        // Each cell is not taken until a stretch covers it.
        boolean[] taken = new boolean[days];
        if (line.getDetails() != null) {
            for (MedicDayDataBean stretch : line.getDetails()) {
                // The offsets are day counts from startDay as DateUtils.daysBetween gives them;
                // they can be negative or beyond the range.
                int from = (int) DateUtils.daysBetween(startDay, stretch.getStartedAt());
                int to = (int) DateUtils.daysBetween(startDay, stretch.getEndedAt());
                // The loop is clamped to 0 through days - 1. With days 7, from -2 and to 3, cells
                // 0 to 3 are filled; a stretch wholly outside the range fills nothing.
                for (int d = Math.max(0, from); d <= Math.min(days - 1, to); d++) {
                    taken[d] = true;
                }
            }
        }
        LinearLayout bar = convertView.findViewById(R.id.ll_time_line_days);
        // A recycled row still holds the previous medicine's cells, so they are removed before new
        // ones are added.
        bar.removeAllViews();
        for (int d = 0; d < days; d++) {
            View cell = new View(context);
            cell.setBackgroundResource(taken[d] ? R.color.c_3592de : R.color.color_f0);
            // Width 0 with weight 1 makes all days share the bar's width equally; the 1-pixel side
            // margins leave a gap between cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(1, 0, 1, 0);
            bar.addView(cell, lp);
        }
        return convertView;
    }
}
