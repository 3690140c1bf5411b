/*
 * Binds a list of blood fat index beans to item_health_index rows in a RecyclerView. Each row
 * shows the index name, its value followed by the unit in a colour chosen by status, and the
 * normal range built from min, max and unit. The colour choice is shared with the history adapter.
 */
package cn.evlalia.core.ui.health.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.HealthIndexDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Latest blood fat indexes, one row each: name, value with unit coloured by status (HIGH, LOW,
 * otherwise normal) and the normal range.
 */
public class BloodFatAdapter extends RecyclerView.Adapter<BloodFatAdapter.IndexViewHolder> {

    protected final Context context;
    protected final List<HealthIndexDetailBean> indexes;

    public BloodFatAdapter(Context context, List<HealthIndexDetailBean> indexes) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0; any other list is held
        // itself and not copied.
        this.indexes = indexes == null ? new ArrayList<HealthIndexDetailBean>() : indexes;
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_health_index, parent, false);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexViewHolder holder, int position) {
        HealthIndexDetailBean index = indexes.get(position);
        // A null unit becomes "", so the value and range never end in the word "null".
        String unit = index.unit == null ? "" : index.unit;
        holder.name.setText(index.typeName);
        holder.value.setText(index.value + unit);
        holder.value.setTextColor(context.getResources().getColor(statusColor(index.status)));
        // health_index_range takes three string arguments: the min, the max and the unit.
        holder.range.setText(context.getString(R.string.health_index_range, String.valueOf(index.min),
                String.valueOf(index.max), unit));
    }

    /**
     * The match is exact and case-sensitive: "HIGH" gives the high colour, "LOW" the low colour,
     * and anything else, including null or "high", the normal colour.
     */
    static int statusColor(String status) {
        if ("HIGH".equals(status)) {
            return R.color.health_state_high_new;
        } else if ("LOW".equals(status)) {
            return R.color.health_state_low_new;
        }
        return R.color.health_state_normal_new;
    }

    @Override
    public int getItemCount() {
        return indexes.size();
    }

    /**
     * Looks up the three text views once per row view, so binding needs no further findViewById
     * calls.
     */
    public static class IndexViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final TextView range;

        IndexViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_index_name);
            value = (TextView) itemView.findViewById(R.id.tv_index_value);
            range = (TextView) itemView.findViewById(R.id.tv_index_range);
        }
    }
}
