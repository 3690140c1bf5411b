/*
 * Binds treatment entries to rows that reuse the heart diagnosis row layout, numbering each row
 * from adapter position plus indexOffset. The first attached info decides the layout. If its type
 * is "NO_TREATMENT_ATTACH", the nested treatment-type list is hidden and ll_attach is shown.
 * Otherwise the nested list gets a MedicHeartTreatmentTypeAdapter over all attached infos and
 * ll_attach is hidden. Date and hospital come from that same first info, with the placeholder
 * rules used for diagnoses.
 */
package cn.evlalia.core.ui.setting.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDiagnosisTreatmentBean;
import cn.evlalia.core.utils.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class MedicHeartDiagnosisTreatmentAdapter extends BaseQuickAdapter<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean, BaseViewHolder> {

    /**
     * Added to the zero-based adapter position to form the row number; the constructor sets 1, so
     * the first row reads "1.".
     */
    private int indexOffset;

    public MedicHeartDiagnosisTreatmentAdapter(List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean> data) {
        super(R.layout.rv_item_heart_diagnosis, data);
        indexOffset = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean item) {
        bindTreatment(helper, item);
    }

    /**
     * Shifts the numbering: an offset of 4 makes the row at position 0 read "4.". Only rows bound
     * after the call pick up the new value.
     */
    public void setIndexOffset(int indexOffset) {
        this.indexOffset = indexOffset;
    }

    protected void bindTreatment(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean item) {
        // Only the first attached info is used for the type, date and hospital; a null or empty
        // list gives null here.
        SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean attachedInfosBean =
                (item.getAttachedInfos() == null || item.getAttachedInfos().size() == 0) ? null : item.getAttachedInfos().get(0);
        helper.setText(R.id.tv_title, (helper.getAdapterPosition() + indexOffset) + "." + item.getSituation());

        // False whenever attachedInfosBean is null, so rows without attached infos take the branch
        // that shows the nested list.
        boolean isAttachNone = attachedInfosBean != null && TextUtils.equals(attachedInfosBean.getInfoType(), "NO_TREATMENT_ATTACH");

        // 设置数据
        RecyclerView rvTreatmentType = helper.getView(R.id.rv_treatment_type);
        // Both blocks set visibility explicitly in each branch because rows are recycled; setting
        // only one state would leave an earlier item's state showing.
        if (isAttachNone) {
            rvTreatmentType.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rvTreatmentType, View.GONE);
        } else {
            rvTreatmentType.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rvTreatmentType, View.VISIBLE);
            // A new layout manager and adapter are created on each bind of this branch, so a
            // recycled row lists this item's infos rather than the previous item's.
            rvTreatmentType.setLayoutManager(new LinearLayoutManager(mContext));
            rvTreatmentType.setAdapter(new MedicHeartTreatmentTypeAdapter(item.getAttachedInfos()));
        }

        // 显示或隐藏attach
        if (isAttachNone) {
            View llAttach = helper.getView(R.id.ll_attach);
            llAttach.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llAttach, View.VISIBLE);
        } else {
            View llAttach = helper.getView(R.id.ll_attach);
            llAttach.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llAttach, View.GONE);
        }

        TextView tvDate = (TextView) helper.getView(R.id.tv_date);
        TextView tvHospitalName = (TextView) helper.getView(R.id.tv_hospital_name);

        // This condition is the same one that made attachedInfosBean null, so the calls on
        // attachedInfosBean below only run when a first attached info exists.
        if (item.getAttachedInfos() == null || item.getAttachedInfos().size() == 0) {
            tvDate.setText("无");
            tvHospitalName.setText("");
            return;
        }

        Long date = attachedInfosBean.getTreatedAt();
        String hospitalName = attachedInfosBean.getHospitalName();

        // Same rule as the diagnosis rows: no date and no hospital shows "无". Otherwise a missing
        // date shows "--" and a missing hospital shows hospital_unknown.
        if (date == null && TextUtils.isEmpty(hospitalName)) {
            tvDate.setText("无");
            tvHospitalName.setText("");
            return;
        }

        if (date == null) {
            tvDate.setText("--");
        } else {
            tvDate.setText(DateFormatter.StringUtils.formatDate(date, "yyyy.MM.dd"));
        }

        if (TextUtils.isEmpty(hospitalName)) {
            tvHospitalName.setText(mContext.getText(R.string.hospital_unknown));
        } else {
            tvHospitalName.setText(hospitalName);
        }
    }
}
