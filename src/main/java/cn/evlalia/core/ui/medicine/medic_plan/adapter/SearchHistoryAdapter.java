/*
 * Lists earlier-picked products in a list view, one row each with a name line and a maker line.
 * setData swaps the whole list and asks the view to redraw.
 */
package cn.evlalia.core.ui.medicine.medic_plan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;

/**
 * The products picked in earlier searches: name and maker.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<KeyWordBean> items;

    public SearchHistoryAdapter(Context context, List<KeyWordBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setData(List<KeyWordBean> items) {
        // Null is taken as no history and becomes an empty list, so getCount never sees null.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KeyWordBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history, parent, false);
        }
        KeyWordBean bean = getItem(position);
        // With a commodity name the row reads "commodity | name", e.g. "A | B". Without one, the
        // plain name is shown alone.
        String name = TextUtils.isEmpty(bean.getCommodityName()) ? bean.getName()
                : bean.getCommodityName() + " | " + bean.getName();
        ((TextView) convertView.findViewById(R.id.tv_history_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_history_company))
                .setText(bean.getCompany() == null ? "" : bean.getCompany());
        return convertView;
    }
}
