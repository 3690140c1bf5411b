/*
 * Shows a fixed array of common nation names as a grid with one text cell per name, and getItem
 * returns the name at a cell's position.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * The grid of the most common nations on the nation screen.
 */
public class CommonNationAdapter extends BaseAdapter {

    private final Context context;
    private final String[] nations;

    public CommonNationAdapter(Context context, String[] nations) {
        this.context = context;
        this.nations = nations;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid, so getItem and getView are never called on it.
        return nations == null ? 0 : nations.length;
    }

    @Override
    public String getItem(int position) {
        return nations[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, and the name is set on every call, so a reused cell never keeps an
        // old name.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_common_nation, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_nation_name);
        nameView.setText(nations[position]);
        return convertView;
    }
}
