/*
 * Fills an rv_item_patient_cro_list row for one project: title, organisation, start date, a
 * combined doctor line, an optional list of accepted audit organisations, and a status line with
 * its colour. The end date's label and source depend on whether the trial is complete. convert
 * passes each item to bindPatientCro, which reads the adapter's mData and mContext.
 */
package cn.evlalia.core.ui.setting.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucPatientCroListBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class PatientCroListAdapter extends BaseQuickAdapter<SucPatientCroListBean.DataBean.ProjectInfoListBean, BaseViewHolder> {

    public PatientCroListAdapter(List<SucPatientCroListBean.DataBean.ProjectInfoListBean> records) {
        super(R.layout.rv_item_patient_cro_list, records);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SucPatientCroListBean.DataBean.ProjectInfoListBean item) {
        bindPatientCro(baseViewHolder, item);
    }

    protected void bindPatientCro(BaseViewHolder helper, SucPatientCroListBean.DataBean.ProjectInfoListBean item) {
        // Registering the status block and the end-time text as child click targets lets the
        // hosting screen handle taps on them through the adapter's child-click listener.
        helper.addOnClickListener(R.id.ll_cro_status)
                .addOnClickListener(R.id.tv_end_time);
        helper.setText(R.id.tv_cro_title, item.getProjectName())
                .setText(R.id.tv_cro_organ, "机构: " + item.getOrganizationName())
                .setText(R.id.tv_start_time, DateUtils.formatDate(item.getStartAt(), "yyyy.MM.dd"));
        TextView tvEndTime = helper.getView(R.id.tv_end_time);
        String upper = item.getUpperDoctorName();
        String lower = item.getLowerDoctorName();
        // The prefix is always written, and each doctor name is added only when non-empty. Upper
        // "A" and lower "B" give "医生: A B", while only lower "B" gives the prefix, a space and
        // "B".
        StringBuilder doctorName = new StringBuilder();
        doctorName.append("医生: ");
        if (!TextUtils.isEmpty(upper)) {
            doctorName.append(upper);
        }
        if (!TextUtils.isEmpty(lower)) {
            doctorName.append(" ").append(lower);
        }
        helper.setText(R.id.tv_cro_doctor, doctorName.toString());

        List<String> list = item.getAuditOrganizations();
        StringBuilder organList = new StringBuilder();
        // Each name is followed by a comma, so ["A","B"] builds the prefix plus "A,B,". A null or
        // empty list leaves the builder empty.
        if (list != null && list.size() > 0) {
            organList.append("认可检查机构: ");
            for (String name : list) {
                organList.append(name).append(",");
            }
        }
        TextView tvAuditOrgan = helper.getView(R.id.tv_cro_verify_organ);
        // The last character is removed only in this branch, where the builder is known to end
        // with a comma.
        if (organList.length() > 0) {
            tvAuditOrgan.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvAuditOrgan, View.VISIBLE);
            // drop the trailing comma
            organList.deleteCharAt(organList.length() - 1);
        } else {
            tvAuditOrgan.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvAuditOrgan, View.GONE);
        }
        tvAuditOrgan.setText(organList.toString());

        TextView tvStatus = helper.getView(R.id.tv_cro_status);
        TextView tvEndTimeTip = helper.getView(R.id.tv_end_time_tip);
        StringBuilder statusBuilder = new StringBuilder();
        // A COMPLETE trial shows the normal or special end text in the over colour, with the
        // actual end date. Any other status, including null, shows the in-progress text, the
        // expected-end label and the predicted end date.
        if (TextUtils.equals(item.getTrialStatus(), "COMPLETE")) {
            if (TextUtils.equals(item.getSpecialOver(), "NORMAL_OVER")) {
                statusBuilder.append(mContext.getResources().getString(R.string.status_over));
            } else {
                statusBuilder.append(mContext.getResources().getString(R.string.special_over));
            }
            tvEndTimeTip.setText(mContext.getResources().getString(R.string.end_time));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.cro_over));
            tvEndTime.setText(DateUtils.formatDate(item.getEndAt(), "yyyy.MM.dd"));
        } else {
            tvEndTimeTip.setText(mContext.getResources().getString(R.string.expect_end_time));
            statusBuilder.append("进行中");
            tvEndTime.setText(DateUtils.formatDate(item.getPredictEndAt(), "yyyy.MM.dd"));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.cro_ongoing));
        }
        // The project days are appended to either status, e.g. "进行中 | 30天" for 30 days.
        statusBuilder.append(" | ").append(item.getProjectDay()).append("天");
        tvStatus.setText(statusBuilder.toString());
        View divider = helper.getView(R.id.view_divider);
        // Divider visibility is set in both branches for reused rows; it is hidden only when the
        // holder position equals the full data count.
        if (helper.getAdapterPosition() == mData.size()) {
            divider.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(divider, View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(divider, View.VISIBLE);
        }
    }
}
