/*
 * Binds one treatment info per row under a tumour treatment category. The situation text is the
 * title, hidden when empty; date and hospital come from the first attached info. The
 * showTreatedDate flag, fixed at construction, chooses a single treated date or a start–end range.
 * An entry with nothing filled in shows "无" with an empty hospital, while partial data falls back
 * to the time_unknown and hospital_unknown texts.
 */
package cn.evlalia.core.ui.setting.adapter;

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

public class MedicTumourTreatmentSubAdapter extends BaseQuickAdapter<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean, BaseViewHolder> {

    /**
     * 是否显示treated at 日期. 否则显示 start at. end at 时间
     */
    private boolean showTreatedDate;

    /**
     * Package-private; MedicTumourTreatmentAdapter creates one per category row and passes true
     * only for "OTHER_TREATMENT".
     */
    MedicTumourTreatmentSubAdapter(List<SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean> data, boolean showTreatedDate) {
        super(R.layout.rv_item_treatment_tumour_sublist, data);
        this.showTreatedDate = showTreatedDate;
    }

    @Override
    protected void convert(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean item) {
        bindTumourSubItem(helper, item);
    }

    protected void bindTumourSubItem(BaseViewHolder helper, SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean item) {
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvDate = (TextView) helper.getView(R.id.tv_date);
        TextView tvHospitalName = (TextView) helper.getView(R.id.tv_hospital_name);

        // The text is written even when empty, so a recycled row loses its old title before the
        // view is hidden.
        helper.setText(R.id.tv_title, item.getSituation());
        if (TextUtils.isEmpty(item.getSituation())) {
            tvTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTitle, View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvTitle, View.VISIBLE);
        }

        // Without attached infos, an empty situation means nothing was entered, so the row shows
        // "无" and an empty hospital. A present situation keeps the title and shows both unknown
        // texts.
        if (item.getAttachedInfos() == null || item.getAttachedInfos().size() <= 0) {
            // 先判断一下status，如果没有题干说明用户没填写，显示”无“
            if (TextUtils.isEmpty(item.getSituation())) {
                tvDate.setText("无");
                tvHospitalName.setText("");
            } else {
                // 没有attachment的情况，正常显示title，附件不正常
                tvDate.setText(mContext.getText(R.string.time_unknown));
                tvHospitalName.setText(mContext.getText(R.string.hospital_unknown));
            }
            return;
        }

        // Past the check above the list has at least one element, and only the first is read.
        SucDiagnosisTreatmentBean.DiagnosisTreatmentBean.TreatmentBean.TreatmentInfoBean.AttachedInfosBean attachedInfosBean = item.getAttachedInfos().get(0);

        if (item.getAttachedInfos() == null || item.getAttachedInfos().size() == 0) {
            tvDate.setText(mContext.getText(R.string.time_unknown));
            tvHospitalName.setText(mContext.getText(R.string.hospital_unknown));
            return;
        }

        // Stays empty when no usable date exists; that empty value drives both the time_unknown
        // fallback and the final "无" check.
        String dateString = "";

        if (showTreatedDate) {
            Long date = attachedInfosBean.getTreatedAt();
            if (date != null) {
                dateString = DateFormatter.StringUtils.formatDate(date, "yyyy.MM.dd");
            }
        } else {
            Long startAt = attachedInfosBean.getStartAt();
            Long endAt = attachedInfosBean.getEndAt();

            // A range is built when either end is known, and the missing side shows as "时间不详". For
            // example, a start with a null end gives "<start> - 时间不详". Both null leaves dateString
            // empty.
            if (startAt != null || endAt != null) {
                StringBuilder sb = new StringBuilder();
                String start;
                if (startAt == null) {
                    start = "时间不详";
                } else {
                    start = DateFormatter.StringUtils.formatDate(startAt, "yyyy.MM.dd");
                }

                String end;
                if (endAt == null) {
                    end = "时间不详";
                } else {
                    end = DateFormatter.StringUtils.formatDate(endAt, "yyyy.MM.dd");
                }
                sb.append(start).append(" - ").append(end);
                dateString = sb.toString();
            }
        }
        // The hospital always comes from the first attached info, in both date modes.
        String hospitalName = attachedInfosBean.getHospitalName();

        if (TextUtils.isEmpty(dateString)) {
            tvDate.setText(mContext.getText(R.string.time_unknown));
        } else {
            tvDate.setText(dateString);
        }

        if (TextUtils.isEmpty(hospitalName)) {
            tvHospitalName.setText(mContext.getText(R.string.hospital_unknown));
        } else {
            tvHospitalName.setText(hospitalName);
        }

        // 日期医院信息都没有，当做用户没录入，显示”无
        if (TextUtils.isEmpty(dateString) && TextUtils.isEmpty(hospitalName) && TextUtils.isEmpty(item.getSituation())) {
            tvDate.setText("无");
            tvHospitalName.setText("");
        }
    }

}
