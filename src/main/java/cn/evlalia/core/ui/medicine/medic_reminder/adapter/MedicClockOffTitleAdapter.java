/*
 * Binds the time-slot tabs of the medication check-in screen. Each row shows a group's take-at
 * time, or an icon in its place once the group is checked in. The group's clock status picks the
 * underline color and the checked-in icon, using the same -1, 0 and 1 codes as the display
 * fragment (early, on-time and missed make-up taking). A selected flag swaps in the highlighted
 * background.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

/**
 * 用于吃药排查Title日期的显示类
 */
public class MedicClockOffTitleAdapter extends BaseQuickAdapter<MedicStatusGroupViewBean, BaseViewHolder> {

    public MedicClockOffTitleAdapter(List<MedicStatusGroupViewBean> list) {
        super(R.layout.item_medic_clock_off_title_layout, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MedicStatusGroupViewBean medicStatusGroupViewBean) {
        bindStatus(baseViewHolder, medicStatusGroupViewBean);
    }

    protected void bindStatus(BaseViewHolder holder, MedicStatusGroupViewBean model) {
        View view = holder.itemView;
        TextView tv_medic_clock_off_time = (TextView) view.findViewById(R.id.tv_medic_clock_off_time);
        ImageView iv_medic_clock_off_status = (ImageView) view.findViewById(R.id.iv_medic_clock_off_time);
        LinearLayout ll_medic_clock_off_bg = (LinearLayout) view.findViewById(R.id.ll_medic_clock_off_bg);
        View v_medic_clock_off_line = view.findViewById(R.id.v_medic_clock_off_line);


        // Setting a null background on unselected rows clears the highlight from a reused row view
        // that was selected before.
        if (model.isSelected()) {
            ll_medic_clock_off_bg.setBackgroundResource(R.drawable.icon_medic_clock_off_selected);
        } else {
            ll_medic_clock_off_bg.setBackground(null);
        }


        // The time text is always set, even when it is hidden below in favor of the icon.
        tv_medic_clock_off_time.setText(model.getTakeAtTime());

        // Each status branch sets the line color, then makes exactly one of the icon or the time
        // text visible. Any other status value leaves the line and these two views as they were.
        if (model.getClockTakeStatus() == -1) {
            //未开始的
            v_medic_clock_off_line.setBackgroundColor(mContext.getResources().getColor(R.color.c_a7a7a7));
            if (model.isClockTakeAction()) {
                //已经打卡了
                iv_medic_clock_off_status.setVisibility(View.VISIBLE);
                tv_medic_clock_off_time.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tv_medic_clock_off_time, View.GONE);
                // Checked-in rows of each status get their own success drawable: early here, then
                // on-time and miss in the branches below.
                iv_medic_clock_off_status.setBackgroundResource(R.drawable.eat_medic_early_success);
            } else {
                iv_medic_clock_off_status.setVisibility(View.GONE);
                tv_medic_clock_off_time.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tv_medic_clock_off_time, View.VISIBLE);
            }
        } else if (model.getClockTakeStatus() == 0) {
            v_medic_clock_off_line.setBackgroundColor(mContext.getResources().getColor(R.color.c_0bd294));
            if (model.isClockTakeAction()) {
                iv_medic_clock_off_status.setVisibility(View.VISIBLE);
                tv_medic_clock_off_time.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tv_medic_clock_off_time, View.GONE);
                iv_medic_clock_off_status.setBackgroundResource(R.drawable.eat_medic_on_time_success);
            } else {
                iv_medic_clock_off_status.setVisibility(View.GONE);
                tv_medic_clock_off_time.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tv_medic_clock_off_time, View.VISIBLE);
            }
        } else if (model.getClockTakeStatus() == 1) {
            v_medic_clock_off_line.setBackgroundColor(mContext.getResources().getColor(R.color.c_ebab50));
            if (model.isClockTakeAction()) {
                iv_medic_clock_off_status.setVisibility(View.VISIBLE);
                tv_medic_clock_off_time.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tv_medic_clock_off_time, View.GONE);
                iv_medic_clock_off_status.setBackgroundResource(R.drawable.eat_medic_miss_success);
            } else {
                iv_medic_clock_off_status.setVisibility(View.GONE);
                tv_medic_clock_off_time.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tv_medic_clock_off_time, View.VISIBLE);
            }
        }
    }


}
