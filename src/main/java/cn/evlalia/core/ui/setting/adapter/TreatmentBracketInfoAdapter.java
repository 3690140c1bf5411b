/*
 * Binds each info data entry of an attached treatment info to a rv_item_treatment_bracket_info row
 * with a name and a size. It is the innermost nested list, built per row by
 * MedicHeartTreatmentTypeAdapter. Each field has its own fallback text.
 */
package cn.evlalia.core.ui.setting.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDiagnosisTreatmentBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TreatmentBracketInfoAdapter extends BaseQuickAdapter<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean.InfoDatasBean, BaseViewHolder> {


    public TreatmentBracketInfoAdapter(List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean.InfoDatasBean> data) {
        super(R.layout.rv_item_treatment_bracket_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean.InfoDatasBean item) {
        bindBracketInfo(helper, item);
    }

    protected void bindBracketInfo(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean.InfoDatasBean item) {
        TextView tvBracketName = (TextView) helper.getView(R.id.tv_bracket_name);
        TextView tvBracketInfo = (TextView) helper.getView(R.id.tv_bracket_info);

        // A null or empty name shows the literal "型号不详" written in code rather than a resource.
        if (!TextUtils.isEmpty(item.getName())) {
            tvBracketName.setText(item.getName());
        } else {
            tvBracketName.setText("型号不详");
        }

        StringBuilder sb = new StringBuilder();
        String size = item.getSize();

        // The size is shown as given, or the size_unknown resource when null or empty. Both fields
        // are written on every bind, so no recycled text remains.
        if (!TextUtils.isEmpty(size)) {
            tvBracketInfo.setText(size);
        } else {
            tvBracketInfo.setText(mContext.getResources().getString(R.string.size_unknown));
        }
    }
}
