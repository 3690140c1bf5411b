/*
 * Binds extra diseases from a medical record to rv_item_other_diagonsis rows. Each row shows a
 * numbered disease name, an optional since line and a cure status. The since and cure values are
 * turned into display text by the DateFormatter and DiseaseFormatter helpers.
 */
package cn.evlalia.core.ui.setting.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucMedicalrecordBean;
import cn.evlalia.core.utils.DateFormatter;
import cn.evlalia.core.utils.DiseaseFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class MedicalOtherDiagnosisAdapter extends BaseQuickAdapter<SucMedicalrecordBean.DataBean.OtherDiagnosisBean.ExtraDiseaseBean, BaseViewHolder> {

    public MedicalOtherDiagnosisAdapter(List<SucMedicalrecordBean.DataBean.OtherDiagnosisBean.ExtraDiseaseBean> extraDiseaseList) {
        super(R.layout.rv_item_other_diagonsis, extraDiseaseList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SucMedicalrecordBean.DataBean.OtherDiagnosisBean.ExtraDiseaseBean item) {
        bindOtherDiagnosis(helper, item);
    }

    protected void bindOtherDiagnosis(BaseViewHolder helper, SucMedicalrecordBean.DataBean.OtherDiagnosisBean.ExtraDiseaseBean item) {
        // Numbering starts at 6: position 0 shows "6." and position 1 shows "7.".
        helper.setText(R.id.tv_illness_name, (helper.getAdapterPosition() + 6) + "." + item.getDiseaseName());

        TextView tvIllnessYear = (TextView) helper.getView(R.id.tv_illness_year);
        String since = item.getSince();

        // A null, empty or "0" since hides the line; any other value goes to formatSince. Both
        // branches set visibility so recycled rows don't keep a stale state.
        if (!TextUtils.isEmpty(since) && !TextUtils.equals(since, "0")) {
            tvIllnessYear.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvIllnessYear, View.VISIBLE);
            tvIllnessYear.setText(DateFormatter.StringUtils.formatSince(since));
        } else {
            tvIllnessYear.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvIllnessYear, View.GONE);
        }

        TextView tvIllnessStatus = (TextView) helper.getView(R.id.tv_illness_status);

        String diseaseCure = item.getDiseaseCure();
        // An empty cure value shows "--"; any other value is mapped to display text by
        // getCureText.
        if (TextUtils.isEmpty(diseaseCure)) {
            tvIllnessStatus.setText("--");
        } else {
            tvIllnessStatus.setText(DiseaseFormatter.CureUtils.getCureText(diseaseCure));
        }
    }
}
