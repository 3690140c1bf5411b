/*
 * Renders each research project of a patient into an rv_item_research_project row.
 * bindResearchProject first sets all text fields, then resets the group-time rows, bottom divider
 * and check area to defaults. Finally the project status chooses the status text, its colour and
 * which of those sections reappear. Resetting before the switch matters because rows are recycled
 * between items.
 */
package cn.evlalia.core.ui.setting.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ResearchProjectBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class ResearchProjectAdapter extends BaseQuickAdapter<ResearchProjectBean.PatientCheckProjectInfosBean, BaseViewHolder> {

    public ResearchProjectAdapter(List<ResearchProjectBean.PatientCheckProjectInfosBean> records) {
        super(R.layout.rv_item_research_project, records);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ResearchProjectBean.PatientCheckProjectInfosBean item) {
        bindResearchProject(baseViewHolder, item);
    }

    protected void bindResearchProject(BaseViewHolder helper, ResearchProjectBean.PatientCheckProjectInfosBean item) {
        // The duration gets a 天 suffix, so 14 shows as "14天". The invitation and group times are
        // shown as given, with no date formatting.
        helper.setText(R.id.tv_project_title, item.getName())
                .setText(R.id.tv_organ_name, item.getOrganizationName())
                .setText(R.id.tv_inviter, item.getDoctorName())
                .setText(R.id.tv_project_cycle, item.getDuration() + "天")
                .setText(R.id.tv_invite_time, item.getInvitationTime())
                .setText(R.id.tv_in_time, item.getInGroupTime())
                .setText(R.id.tv_out_time, item.getOutGroupTime());

        LinearLayout llInGroup = helper.getView(R.id.ll_in_group);
        LinearLayout llOutGroup = helper.getView(R.id.ll_out_group);
        // Both group-time rows start hidden; only statuses 1 and 2 with a non-empty in-group time
        // show them again.
        llInGroup.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llInGroup, View.GONE);
        llOutGroup.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(llOutGroup, View.GONE);

        View dividerBottom = helper.getView(R.id.view_divider_bottom);
        // The bottom divider appears only under the last item, where the holder position equals
        // the data count minus one.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            dividerBottom.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(dividerBottom, View.VISIBLE);
        } else {
            dividerBottom.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dividerBottom, View.GONE);
        }

        // The check area starts visible so a row previously bound to a refused project does not
        // stay hidden.
        RelativeLayout rlCheck = helper.getView(R.id.rl_check);
        rlCheck.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rlCheck, View.VISIBLE);

        int state = item.getProStatus();
        TextView tvStatus = helper.getView(R.id.tv_status);
        String status = "";
        // Blue is the default colour. It is kept for statuses 0 and 1 and for any value the switch
        // does not match, which also leaves the status text empty.
        int colorId = mContext.getResources().getColor(R.color.main_blue);
        switch (state) {
            case 0:
                status = mContext.getResources().getString(R.string.research_tobe_confirmed);
                break;
            case 1:
                status = mContext.getResources().getString(R.string.research_ongoing);
                if (!TextUtils.isEmpty(item.getInGroupTime())) {
                    llInGroup.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llInGroup, View.VISIBLE);
                    llOutGroup.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llOutGroup, View.VISIBLE);
                }
                break;
            // Completed projects keep the same group-time rule as ongoing ones but switch the
            // status colour to grey.
            case 2:
                status = mContext.getResources().getString(R.string.research_over);
                colorId = mContext.getResources().getColor(R.color.c_999999);
                if (!TextUtils.isEmpty(item.getInGroupTime())) {
                    llInGroup.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llInGroup, View.VISIBLE);
                    llOutGroup.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(llOutGroup, View.VISIBLE);
                }
                break;
            case 3:
                // Refused projects are the only case that hides the check area.
                status = mContext.getResources().getString(R.string.research_refused);
                colorId = mContext.getResources().getColor(R.color.c_999999);
                rlCheck.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rlCheck, View.GONE);
                break;
        }
        tvStatus.setText(status);
        tvStatus.setTextColor(colorId);
    }
}
