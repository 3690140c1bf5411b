/*
 * Binds each diagnosis entry to one rv_item_heart_diagnosis row. convert hands the item to
 * bindDiagnosis, which writes a numbered title from the stage1 name. It then fills the date and
 * hospital fields from the item's attached info, using fixed placeholders for missing data.
 */
package cn.evlalia.core.ui.setting.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDiagnosisBean;
import cn.evlalia.core.utils.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicHeartDiagnosisAdapter extends BaseQuickAdapter<SucDiagnosisBean.DiagnosisBean.DiagnosisInfoBean, BaseViewHolder> {

    public MedicHeartDiagnosisAdapter(List<SucDiagnosisBean.DiagnosisBean.DiagnosisInfoBean> data) {
        super(R.layout.rv_item_heart_diagnosis, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SucDiagnosisBean.DiagnosisBean.DiagnosisInfoBean item) {
        bindDiagnosis(helper, item);
    }

    protected void bindDiagnosis(BaseViewHolder helper, SucDiagnosisBean.DiagnosisBean.DiagnosisInfoBean item) {
        // Numbering is the adapter position plus one, so the third row shows "3." before the name;
        // getStage1() must return non-null here.
        helper.setText(R.id.tv_title, (helper.getAdapterPosition() + 1) + "." + item.getStage1().getName());

        TextView tvDate = (TextView) helper.getView(R.id.tv_date);
        TextView tvHospitalName = (TextView) helper.getView(R.id.tv_hospital_name);

        // With no attached info, the row shows "无" for the date and clears the hospital text, so a
        // recycled row keeps no earlier hospital name.
        if (item.getAttachedInfo() == null) {
            tvDate.setText("无");
            tvHospitalName.setText("");
            return;
        }

        Long date = item.getAttachedInfo().getDiagnosisAt();
        String hospitalName = item.getAttachedInfo().getHospitalName();

        // Both date and hospital missing counts the same as no attached info. Only when at least
        // one is present do the separate fallbacks apply. For example, a null date with hospital
        // "X" shows "--" and "X".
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
