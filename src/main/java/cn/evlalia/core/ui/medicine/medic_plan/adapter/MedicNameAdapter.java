/*
 * Feeds a list view with one row per suggested name of a category, and each row shows only the
 * name. The adapter stores the given list and never modifies it.
 */
package cn.evlalia.core.ui.medicine.medic_plan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MedicNameTypeBean;

/**
 * The suggested medicine names of one category tab.
 */
public class MedicNameAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MedicNameTypeBean.ContentBean> names;

    public MedicNameAdapter(Context context, List<MedicNameTypeBean.ContentBean> names) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount and getItem need no null checks.
        this.names = names != null ? names : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public MedicNameTypeBean.ContentBean getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id names a place in the list rather than a
        // particular name.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a row is inflated only when there is none to reuse, and its name is
        // overwritten on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_medic_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_medic_name)).setText(getItem(position).getName());
        return convertView;
    }
}
