/*
 * Lists the medicines of a proposed medication plan. Each row shows the medicine's name and its
 * time points and doses, formatted by the same helper the chat's plan display uses. A non-zero
 * alert flag paints both texts in the highlight colour and zero paints them in the normal text
 * colour. Strike-through is always cleared from the name.
 */
package cn.evlalia.core.ui.notice.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.AdjustMedicListBean;

import com.netease.nim.uikit.business.session.adapter.DisplayAdjustMedicAdapter;

import java.util.List;

/**
 * The medication plan a doctor's advice proposes: each medicine with its time points and doses; a
 * medicine the advice adds or changes is highlighted.
 */
public class MedicDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<AdjustMedicListBean> medicines;

    public MedicDetailAdapter(Context context, List<AdjustMedicListBean> medicines) {
        this.context = context;
        this.medicines = medicines;
    }

    @Override
    public int getCount() {
        return medicines.size();
    }

    @Override
    public AdjustMedicListBean getItem(int position) {
        return medicines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_medic_detail, parent, false);
        AdjustMedicListBean item = medicines.get(position);
        TextView name = view.findViewById(R.id.tv_medic_name);
        TextView plans = view.findViewById(R.id.tv_medic_plans);
        name.setText(item.getName());
        // Sharing the chat's formatter keeps the plan text here identical to the one shown in the
        // chat message.
        plans.setText(DisplayAdjustMedicAdapter.formatPlans(item));
        // Any non-zero flag highlights, for example 1 and 2 alike; only 0 gives the normal colour.
        int color = context.getResources().getColor(item.getIsALLAlert() != 0 ? R.color.remind_effect
                : R.color.nim_text_normal);
        name.setTextColor(color);
        plans.setTextColor(color);
        // Masks off only the strike-through bit and keeps the other paint flags, so a name is
        // never struck through even on a recycled row.
        name.setPaintFlags(name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        return view;
    }
}
