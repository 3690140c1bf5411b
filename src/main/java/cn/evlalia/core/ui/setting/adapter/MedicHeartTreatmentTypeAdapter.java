/*
 * Binds each attached treatment info to a rv_item_treatment_type row showing date, hospital and
 * location. It is the nested list that MedicHeartDiagnosisTreatmentAdapter builds per row. Each of
 * the three fields falls back on its own. Every row then builds one more nested list, a
 * TreatmentBracketInfoAdapter over the item's info datas.
 */
package cn.evlalia.core.ui.setting.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucDiagnosisTreatmentBean;
import cn.evlalia.core.utils.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicHeartTreatmentTypeAdapter extends BaseQuickAdapter<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean, BaseViewHolder> {

    public MedicHeartTreatmentTypeAdapter(List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean> data) {
        super(R.layout.rv_item_treatment_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean item) {
        bindTreatmentType(helper, item);
    }

    protected void bindTreatmentType(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean item) {
        TextView tvAttachDate = (TextView) helper.getView(R.id.tv_attach_date);
        TextView tvAttachHospitalName = (TextView) helper.getView(R.id.tv_attach_hospital_name);

        Long date = item.getTreatedAt();
        String hospitalName = item.getHospitalName();

        // Unlike the outer row, there is no combined "无" case here: a missing date shows
        // time_unknown whatever the hospital field holds.
        if (date == null) {
            tvAttachDate.setText(mContext.getText(R.string.time_unknown));
        } else {
            tvAttachDate.setText(DateFormatter.StringUtils.formatDate(date, "yyyy.MM.dd"));
        }

        // A null or empty hospital name shows the hospital_unknown resource text.
        if (TextUtils.isEmpty(hospitalName)) {
            tvAttachHospitalName.setText(mContext.getText(R.string.hospital_unknown));
        } else {
            tvAttachHospitalName.setText(hospitalName);
        }

        // A null or empty location falls back to the literal "位置不详" written in code, not to a
        // string resource.
        String location = item.getLocation();
        TextView tvAttachLocation = (TextView) helper.getView(R.id.tv_attach_location);
        if (!TextUtils.isEmpty(location)) {
            tvAttachLocation.setText(location);
        } else {
            tvAttachLocation.setText("位置不详");
        }

        // 设置数据
        RecyclerView rvAttachInfo = helper.getView(R.id.rv_attach_info);
        // A fresh layout manager and adapter per bind keep a recycled row from showing another
        // item's bracket infos.
        rvAttachInfo.setLayoutManager(new LinearLayoutManager(mContext));
        rvAttachInfo.setAdapter(new TreatmentBracketInfoAdapter(item.getInfoDatas()));
    }

}
