/*
 * Fills a ListView with one row per medicine for a calendar day. Each row has the name and one
 * text line per dose group, giving the count and dose and how many records the group has. Stored
 * count and dosage values are divided by SCALE before they are formatted. Rows are recycled but
 * the views are looked up again on each bind.
 */
package cn.evlalia.core.ui.medicine.medic_history.adapter;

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
import cn.evlalia.core.model.bean.ItemRecordBean;
import cn.evlalia.core.model.bean.MedicPlanListFirstBean;
import cn.evlalia.core.model.bean.MedicPlanListSecondBean;
import cn.evlalia.core.utils.text.StringUtils;

/**
 * The doses of one day on the history calendar: per medicine, how many doses were taken of each
 * amount (actual count), with the dose.
 */
public class MedicHistoryAdapter extends BaseAdapter {

    /**
     * Counts and dosages are stored in thousandths: a count of 1500 becomes 1.5 and a dosage of
     * 250 becomes 0.25.
     */
    private static final double SCALE = 1000.0;

    private final Context context;
    private final LayoutInflater inflater;
    private final List<MedicPlanListFirstBean> medicines;

    public MedicHistoryAdapter(Context context, List<MedicPlanListFirstBean> medicines) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        this.medicines = medicines != null ? medicines : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public MedicPlanListFirstBean getItem(int position) {
        return medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_medic_history, parent, false);
        }
        MedicPlanListFirstBean medicine = getItem(position);
        String name = medicine.getMedicineName();
        // The placeholder name is used only when the medicine is marked "UNKNOWN" and has no name;
        // a known medicine with an empty name shows empty.
        if (TextUtils.equals(medicine.getIsUnknown(), "UNKNOWN") && TextUtils.isEmpty(name)) {
            name = context.getString(R.string.unknown_medic);
        }
        ((TextView) convertView.findViewById(R.id.tv_history_medic_name)).setText(name);
        StringBuilder lines = new StringBuilder();
        for (MedicPlanListSecondBean group : medicine.getMpsbean()) {
            List<ItemRecordBean> records = group.getItemRecordBean();
            // The dose count is the number of records in the group; a null record list counts as
            // 0.
            int doses = records == null ? 0 : records.size();
            // A newline goes between groups, never before the first, so a single group gives one
            // line with no break.
            if (lines.length() > 0) {
                lines.append('\n');
            }
            String unit = group.getDosageFormUnit() == null ? "" : group.getDosageFormUnit();
            // For example, count 500 with unit "tablet", dosage 250 with unit "mg" and 2 records
            // fill the string with 0.5 plus "tablet", 0.25 plus "mg", and 2. The numbers are
            // formatted by formatNumber, and a null unit is left out.
            lines.append(context.getString(R.string.medic_history_dose_line,
                    StringUtils.formatNumber(group.getCount() / SCALE) + unit,
                    StringUtils.formatNumber(group.getDosage() / SCALE)
                            + (group.getDosageUnit() == null ? "" : group.getDosageUnit()),
                    doses));
        }
        ((TextView) convertView.findViewById(R.id.tv_history_medic_doses)).setText(lines.toString());
        return convertView;
    }
}
