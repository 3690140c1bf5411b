/*
 * Lists treatment categories, one row per TreatmentBean, titled with a 1-based index and a
 * category label. Each row nests a MedicTumourTreatmentSubAdapter over that category's treatment
 * infos. The category also picks the sub-list's date mode. "OTHER_TREATMENT" shows a single
 * treated date; any other value shows a start–end range.
 */
package cn.evlalia.core.ui.setting.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDiagnosisTreatmentBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicTumourTreatmentAdapter extends BaseQuickAdapter<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean, BaseViewHolder> {

    public MedicTumourTreatmentAdapter(List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean> data) {
        super(R.layout.rv_item_tumour_treatment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean item) {
        bindTumourTreatment(helper, item);
    }

    protected void bindTumourTreatment(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean item) {
        helper.setText(R.id.tv_title, getCategoryTitle(helper.getAdapterPosition() + 1, item.getCategory()));

        RecyclerView rvTreatment = helper.getView(R.id.rv_treatment);

        rvTreatment.setLayoutManager(new LinearLayoutManager(mContext));
        // The boolean becomes the sub-adapter's showTreatedDate. A null or empty category passes
        // false, so those rows show date ranges even though their title says other treatment.
        rvTreatment.setAdapter(new MedicTumourTreatmentSubAdapter(item.getTreatmentInfo(), TextUtils.equals(item.getCategory(), "OTHER_TREATMENT")));
    }

    /**
     * Builds "index.label", for example (2, "RADIOTHERAPY") gives "2.放疗". Empty, null,
     * "OTHER_TREATMENT" and any unlisted category all get the 其他治疗 label.
     */
    private String getCategoryTitle(int index, String category) {
        // This check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(category)) {
            return index + ".其他治疗";
        }

        switch (category) {
            case "CHEMOTHERAPY":
                return index + ".化疗";
            case "RADIOTHERAPY":
                return index + ".放疗";
            case "OTHER_TREATMENT":
            default:
                return index + ".其他治疗";
        }
    }

}
