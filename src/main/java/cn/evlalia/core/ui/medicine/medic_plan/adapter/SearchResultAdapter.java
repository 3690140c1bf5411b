/*
 * Shows search results as one row per medicine, where each row is a group of that medicine's
 * products. The first product names the row, and the detail line combines its dosage form with the
 * distinct makers across the whole group. The constructor and setData both go through setGroups,
 * which posts EmptySearchResultEvent on the default EventBus whenever the result is empty, so a
 * subscriber can show an empty state.
 */
package cn.evlalia.core.ui.medicine.medic_plan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.model.event.EmptySearchResultEvent;

/**
 * The medicines a name search found, one row per medicine (its products grouped): name, dosage
 * form and the makers. An empty result is posted as EmptySearchResultEvent.
 */
public class SearchResultAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private List<List<KeyWordBean>> groups;

    public SearchResultAdapter(Context context, List<List<KeyWordBean>> groups) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setGroups(groups);
    }

    public void setData(List<List<KeyWordBean>> groups) {
        setGroups(groups);
    }

    /**
     * Null counts as empty, so both null and an empty list post the event with the empty list as
     * its payload. This happens on every empty set, including the one made in the constructor.
     */
    private void setGroups(List<List<KeyWordBean>> groups) {
        this.groups = groups != null ? groups : new ArrayList<>();
        if (this.groups.isEmpty()) {
            EventBus.getDefault().post(new EmptySearchResultEvent(this.groups));
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public List<KeyWordBean> getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_result, parent, false);
        }
        List<KeyWordBean> products = getItem(position);
        TextView name = convertView.findViewById(R.id.tv_result_name);
        TextView detail = convertView.findViewById(R.id.tv_result_detail);
        // An empty group gets blank texts, so a recycled row does not keep another medicine's name
        // or makers.
        if (products.isEmpty()) {
            name.setText("");
            detail.setText("");
            return convertView;
        }
        KeyWordBean first = products.get(0);
        name.setText(TextUtils.isEmpty(first.getCommodityName()) ? first.getName()
                : first.getCommodityName() + " | " + first.getName());
        // LinkedHashSet drops repeated makers and keeps first-seen order. For example, makers X,
        // Y, X give a count of 2 and the joined text "X、Y".
        Set<String> makers = new LinkedHashSet<>();
        for (KeyWordBean product : products) {
            if (!TextUtils.isEmpty(product.getCompany())) {
                makers.add(product.getCompany());
            }
        }
        // The dosage form is taken from the first product only. The format string receives the
        // form, the maker count and the joined makers, in that order.
        String form = first.getDosageForm() == null ? "" : first.getDosageForm();
        detail.setText(context.getString(R.string.medic_search_result_detail, form, makers.size(),
                TextUtils.join("、", makers)));
        return convertView;
    }
}
