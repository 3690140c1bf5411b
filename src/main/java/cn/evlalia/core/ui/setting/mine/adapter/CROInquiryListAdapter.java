/*
 * Binds each inquiry record into an rv_item_cro_inquiry row. The form name and sent date always
 * show, while the project-name line and the submit-date text depend on whether those values are
 * present; convert hands each item to bindInquiry.
 */
package cn.evlalia.core.ui.setting.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucCroInquiryBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class CROInquiryListAdapter extends BaseQuickAdapter<SucCroInquiryBean.DataBean.InfosBean, BaseViewHolder> {

    public CROInquiryListAdapter(List<SucCroInquiryBean.DataBean.InfosBean> records) {
        super(R.layout.rv_item_cro_inquiry, records);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SucCroInquiryBean.DataBean.InfosBean item) {
        bindInquiry(baseViewHolder, item);
    }

    protected void bindInquiry(BaseViewHolder helper, SucCroInquiryBean.DataBean.InfosBean item) {
        // The sent time becomes a string through String.valueOf before DateUtils formats it with
        // the yyyy-MM-dd pattern.
        helper.setText(R.id.tv_title, item.getFormName())
                .setText(R.id.tv_cro_received_time, DateUtils.formatDate(String.valueOf(item.getSentAt()), "yyyy-MM-dd"));
        TextView tvCroProjectName = helper.getView(R.id.tv_cro_project_name);
        // Both branches set visibility because rows are reused, so a row that hid the project name
        // for one item must show it again for the next.
        if (!TextUtils.isEmpty(item.getProjectName())) {
            tvCroProjectName.setText(item.getProjectName());
            tvCroProjectName.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvCroProjectName, View.VISIBLE);
        } else {
            tvCroProjectName.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvCroProjectName, View.GONE);
        }
        TextView tvCroSubmitTime = helper.getView(R.id.tv_cro_submit_time);
        Long submitAt = item.getSubmitedAt();
        // A null submit time means the form has no submission, so a fixed placeholder text
        // replaces the date.
        if (submitAt == null) {
            tvCroSubmitTime.setText("未提交");
        } else {
            tvCroSubmitTime.setText(DateUtils.formatDate(String.valueOf(submitAt), "yyyy-MM-dd"));
        }
    }
}
