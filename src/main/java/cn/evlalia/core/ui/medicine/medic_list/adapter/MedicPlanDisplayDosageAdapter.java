/*
 * Formats the dose of one MedicPlanListSecondBean per row and shows or hides its frequency block.
 * Count and dosage are divided by ApiUrls.dosageScale before display. Three cases are tried in
 * order. If the name contains the insulin string, the count is shown in the insulin unit. If the
 * dosage is zero and the unit is the generic one, the count is shown in the form unit. Otherwise
 * the total, dosage × count, is shown with the count in brackets.
 */
package cn.evlalia.core.ui.medicine.medic_list.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.MedicPlanListSecondBean;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.DecimalFormat;
import java.util.List;

public class MedicPlanDisplayDosageAdapter extends BaseQuickAdapter {

    /**
     * Three decimals; the result then goes through stripTrailingZeros, so whole numbers lose the
     * padding.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");


    public MedicPlanDisplayDosageAdapter(List data) {
        super(R.layout.item_medic_plan_record_dosage_content, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDosage(helper, (MedicPlanListSecondBean) item);
    }


    protected void bindDosage(BaseViewHolder helper, MedicPlanListSecondBean item){
        View view = helper.getConvertView();
        TextView tv_dose_num = view.findViewById(R.id.tv_medic_plan_dose_num);       //单位和剂型单位不同处理
        TextView tv_rate = view.findViewById(R.id.tv_medic_plan_rate);               // 频次
        LinearLayout ll_rate = view.findViewById(R.id.ll_medic_plan_rate);           // 频次布局


        // The medicine name and the dosage unit are read without a null check, so both must be set
        // before binding.
        if (item.getMedicineName().contains(mContext.getString(R.string.insulin))) {

            tv_dose_num.setText(StringUtils.formatNumber((double) item.getCount()/ ApiUrls.dosageScale) + mContext.getString(R.string.medicine_unit_ul));
        }else if (item.getDosage() == 0 && item.getDosageUnit().equals(mContext.getString(R.string.medicine_unit_eng_other))){
            tv_dose_num.setText(StringUtils.formatNumber((double) item.getCount()/ ApiUrls.dosageScale)+(item.getDosageFormUnit() == null ? mContext.getString(R.string.medicine_unit_pieces) : item.getDosageFormUnit()));
        } else {
            // With scale S, a dosage of 2S and a count of 3S give "6.000", shown as "6", followed
            // by the unit and "(3" plus the form unit ")".
            String dageCount = decimalFormat.format((double) item.getDosage() / ApiUrls.dosageScale * ((double) item.getCount() / ApiUrls.dosageScale));
            StringBuffer ds = new StringBuffer().append(StringUtils.stripTrailingZeros(dageCount))
                    .append(item.getDosageUnit().equals(mContext.getString(R.string.medicine_unit_eng_other)) ? "" : item.getDosageUnit())
                    .append("(")
                    .append(StringUtils.stripTrailingZeros(decimalFormat.format((double) item.getCount() / ApiUrls.dosageScale)))
                    .append(item.getDosageFormUnit() == null ? mContext.getString(R.string.medicine_unit_pieces) : item.getDosageFormUnit())
                    .append(")");


            tv_dose_num.setText(ds.toString());
        }

        // The frequency shows only for a one-day cycle. INVISIBLE keeps its space, so rows line
        // up.
        if (item.getCycleDays() == 1){
            ll_rate.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) ll_rate, View.VISIBLE);
        }else{
            ll_rate.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility((View) ll_rate, View.INVISIBLE);
        }
    }

}
