/*
 * Binds one medication plan cell per list row. It sets the medicine name and dosage, picks the
 * trailing icon by whether the cell is of unknown type, and shows the box-position label, rate
 * label and action icon only when their conditions hold. It then chooses the name's maximum width
 * from which of the two labels are showing, so the name leaves room for them.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.medic.MedicPlanCellBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 用药内容展示类
 */
public class MedicClockOffContentDisplayAdapter extends BaseQuickAdapter<MedicPlanCellBean, BaseViewHolder> {

    public MedicClockOffContentDisplayAdapter(List<MedicPlanCellBean> list) {
        super(R.layout.item_medic_clock_off_content_display_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MedicPlanCellBean medicPlanCellBean) {
        bindContent(baseViewHolder, medicPlanCellBean);
    }

    /**
     * Every branch sets both states of each view it touches, because row views are reused and
     * would otherwise keep the previous cell's icon and visibility.
     */
    protected void bindContent(BaseViewHolder holder, MedicPlanCellBean model) {

        View view = holder.itemView;
        TextView tv_medic_name = (TextView) view.findViewById(R.id.tv_medic_name);
        TextView tv_medic_rate = (TextView) view.findViewById(R.id.tv_medic_plan_rate);
        TextView tv_medic_position = (TextView) view.findViewById(R.id.tv_medic_position);
        TextView tv_medic_plan_dosage = (TextView) view.findViewById(R.id.tv_medic_plan_dosage);
        ImageView iv_arrow_right = (ImageView) view.findViewById(R.id.iv_arrow_right);
        ImageView iv_medic_box_action = (ImageView) view.findViewById(R.id.iv_medic_box_plan_action);


        tv_medic_name.setText(model.getMedicineName());
        tv_medic_plan_dosage.setText(model.getDosageContent());

        if (model.isUnknownType()) {
            iv_arrow_right.setBackgroundResource(R.drawable.ic_unknown_pic_ask);
        } else {
            iv_arrow_right.setBackgroundResource(R.drawable.ic_band_arrow_right);
        }

        // A position number of zero or less hides the label. For example, positionNo 3 shows "3"
        // followed by the medic_box_code string.
        if (model.getPositionNo() > 0) {
            tv_medic_position.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv_medic_position, View.VISIBLE);
            StringBuffer buffer = new StringBuffer();
            buffer.append(model.getPositionNo()).append(mContext.getString(R.string.medic_box_code));
            tv_medic_position.setText(buffer.toString());
        } else {
            tv_medic_position.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv_medic_position, View.GONE);
        }

        // Only a cycle of exactly one day shows the rate label. Its text is not set here, so it
        // comes from the layout.
        if (model.getCycleDays() == 1) {
            tv_medic_rate.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv_medic_rate, View.VISIBLE);
        } else {
            tv_medic_rate.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv_medic_rate, View.GONE);
        }

        if (model.isOperatorAction()) {
            iv_medic_box_action.setVisibility(View.VISIBLE);
        } else {
            iv_medic_box_action.setVisibility(View.GONE);
        }


        // The four branches cover each combination of the two labels: both shown gives dp_78,
        // position only gives dp_120, rate only gives dp_130, and neither gives dp_160. For
        // example, positionNo 2 with cycleDays 7 fails the first test and takes the dp_120 branch.
        if (model.getPositionNo() > 0 && model.getCycleDays() == 1) {
            tv_medic_name.setMaxWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_78));
        } else if (model.getPositionNo() > 0) {
            tv_medic_name.setMaxWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_120));
        } else if (model.getCycleDays() == 1) {
            tv_medic_name.setMaxWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_130));
        } else {
            tv_medic_name.setMaxWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_160));
        }
    }
}
