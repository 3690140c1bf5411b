/*
 * Adapter for the change list: each row shows a numbered text of changes and, when the row has
 * deleted time points, a second struck-through text. It is filled by MsgViewHolderHelpAdjustPlan
 * through setNewData.
 */
package com.netease.nim.uikit.business.session.viewholder.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.MedicalContentChangedBean;

import java.util.List;

public class MedicalAdjustDetailAdapter extends BaseQuickAdapter<MedicalContentChangedBean, BaseViewHolder> {

    public MedicalAdjustDetailAdapter(List<MedicalContentChangedBean> data) {
        super(R.layout.rv_item_medical_adjust_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MedicalContentChangedBean item) {
        TextView textView = helper.getView(R.id.tv_deleteContent);

        int adapterPosition = helper.getAdapterPosition();
        // The number comes from the row's position, so rows are numbered 1, 2, 3 in list order,
        // e.g. "1.【调整】" followed by the medicine name.
        helper.setText(R.id.tv_content, (adapterPosition + 1) + "." + item.getAdjustContent());

        String delContent = item.getDelContent();
        // Views are reused between rows, so visibility has to be set in both branches. Otherwise a
        // row without deletions could keep a previous row's struck-through text. VdsAgent is told
        // of each visibility change.
        if (!TextUtils.isEmpty(delContent)) {
            SpannableString spannableString = new SpannableString(delContent);
            spannableString.setSpan(new StrikethroughSpan(), 0, delContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            textView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(textView, View.GONE);
        }
    }
}
