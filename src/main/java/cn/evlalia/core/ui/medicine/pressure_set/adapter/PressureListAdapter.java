/*
 * Feeds a ListView with blood pressure readings, one row per reading with its measured time and
 * its high and low values. The values are filled into a string resource. The constructor and
 * setData both swap a null list for an empty one, so the other methods can read the list without
 * checks. getView reuses a recycled row when the ListView hands one over and otherwise inflates a
 * new one, then overwrites both texts.
 */
package cn.evlalia.core.ui.medicine.pressure_set.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.PressureAddBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pressure readings under the weekly curve, one row each: when it was measured and high/low.
 */
public class PressureListAdapter extends BaseAdapter {

    private final Activity activity;
    private List<PressureAddBean> pressures;

    public PressureListAdapter(Activity activity, List<PressureAddBean> pressures) {
        this.activity = activity;
        // A null list becomes an empty one here and in setData, so getCount returns 0 and no rows
        // show instead of failing.
        this.pressures = pressures == null ? new ArrayList<PressureAddBean>() : pressures;
    }

    public void setData(List<PressureAddBean> pressures) {
        this.pressures = pressures == null ? new ArrayList<PressureAddBean>() : pressures;
        // This makes the ListView ask getCount and getView again, so the rows reflect the list
        // just set.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pressures.size();
    }

    @Override
    public PressureAddBean getItem(int position) {
        return pressures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same reading gets a different id once setData
        // changes its place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false takes layout params from the ListView without
            // attaching the row, since the ListView attaches it itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pressure_list, parent, false);
        }
        PressureAddBean pressure = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_pressure_time))
                .setText(DateUtils.format(pressure.getMeasuredAt(), DateUtils.FORMAT_DATE_TIME));
        ((TextView) convertView.findViewById(R.id.tv_pressure_value)).setText(activity.getString(
                R.string.health_pressure_last_pressure, String.valueOf(pressure.getHigh()), String.valueOf(pressure.getLow())));
        return convertView;
    }
}
