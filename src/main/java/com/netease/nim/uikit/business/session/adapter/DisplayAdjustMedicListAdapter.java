/*
 * A list adapter for the medication plan after a doctor's change. It reuses
 * DisplayAdjustMedicAdapter.formatPlans for the dose lines and marks each row by its alert value.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;

import cn.evlalia.core.model.bean.AdjustMedicListBean;

import java.util.List;

/**
 * The medication plan after a doctor's changes: each medicine with its time points; a medicine the
 * change adds or alters is highlighted, one it removes is struck through.
 */
public class DisplayAdjustMedicListAdapter extends BaseQuickAdapter<AdjustMedicListBean, BaseViewHolder> {

    public DisplayAdjustMedicListAdapter(List<AdjustMedicListBean> data) {
        super(R.layout.nim_item_display_adjust_medic_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdjustMedicListBean item) {
        TextView name = helper.getView(R.id.tv_medic_name);
        TextView plans = helper.getView(R.id.tv_medic_plans);
        name.setText(item.getName());
        plans.setText(DisplayAdjustMedicAdapter.formatPlans(item));
        // A positive alert colors the row as a reminder, a negative one strikes it through, and 0
        // shows it plainly.
        int alert = item.getIsALLAlert();
        int color = mContext.getResources().getColor(alert > 0 ? R.color.remind_effect : R.color.nim_text_normal);
        name.setTextColor(color);
        plans.setTextColor(color);
        // The strike flag is cleared as well as set because rows are recycled, and a reused struck
        // row would otherwise stay struck. The dose text takes the name's flags.
        int flags = alert < 0 ? name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
                : name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        name.setPaintFlags(flags);
        plans.setPaintFlags(flags);
    }
}
