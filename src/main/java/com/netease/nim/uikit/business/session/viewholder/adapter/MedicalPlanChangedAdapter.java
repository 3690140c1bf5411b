/*
 * Adapter for the final plan table: each row shows a time, a dose and a name. It alternates its
 * background by position and is driven by the list that MsgViewHolderHelpAdjustPlan edits in
 * place.
 */
package com.netease.nim.uikit.business.session.viewholder.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.MedicalPlanChangedBean;
import com.netease.nim.uikit.common.util.log.Dlog;

import java.util.List;

public class MedicalPlanChangedAdapter extends BaseQuickAdapter<MedicalPlanChangedBean, BaseViewHolder> {

    public MedicalPlanChangedAdapter(List<MedicalPlanChangedBean> data) {
        super(R.layout.rv_item_medical_plan_changed, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicalPlanChangedBean item) {
        TextView tvMedicalName = helper.getView(R.id.tv_medical_name);
        helper.setText(R.id.tv_medical_time, item.getTime())
                .setText(R.id.tv_medical_dosage, item.getDosage());

        int adapterPosition = helper.getAdapterPosition();
        Dlog.e(item.getMedicalName());
        tvMedicalName.setText(item.getMedicalName());

        LinearLayout llContainer = helper.getView(R.id.ll_plan_container);
        // The stripes follow row positions, not medicines, so the time points of one medicine can
        // have different backgrounds.
        if (adapterPosition % 2 == 0) {
            llContainer.setBackgroundColor(mContext.getResources().getColor(R.color.color_f7f7f7));
        } else {
            llContainer.setBackgroundColor(Color.WHITE);
        }
    }
}
