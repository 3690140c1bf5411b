/*
 * A list adapter for a doctor's proposed medication changes. Each row shows a change label with
 * the medicine's name, and below it the medicine's doses, one line per time point. The static
 * helpers format those parts and are also used by DisplayAdjustMedicListAdapter.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;

import cn.evlalia.core.model.bean.AdjustMedicBean;
import cn.evlalia.core.model.bean.AdjustMedicListBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The medicine changes a doctor proposes, one row per change: "【新增】", "【删除】" or "【调整】"
 * with the medicine's name, then the time points concerned.
 */
public class DisplayAdjustMedicAdapter extends BaseQuickAdapter<AdjustMedicListBean, BaseViewHolder> {

    public DisplayAdjustMedicAdapter(List<AdjustMedicListBean> data) {
        super(R.layout.nim_item_display_adjust_medic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdjustMedicListBean item) {
        helper.setText(R.id.tv_adjust_title, statusLabel(mContext, item.getStatus()) + item.getName());
        helper.setText(R.id.tv_adjust_plans, formatPlans(item));
    }

    /**
     * ADD and DELETE get their own labels; any other status, null included, gets the edit label.
     */
    static String statusLabel(Context context, String status) {
        if ("ADD".equals(status)) {
            return context.getString(R.string.nim_adjust_add);
        } else if ("DELETE".equals(status)) {
            return context.getString(R.string.nim_adjust_delete);
        }
        return context.getString(R.string.nim_adjust_edit);
    }

    /** The drug's time points, one per line: "08:30  1.5片". */
    public static String formatPlans(AdjustMedicListBean item) {
        StringBuilder sb = new StringBuilder();
        if (item.getPlan() != null) {
            for (AdjustMedicBean plan : item.getPlan()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(formatTime(plan.getTakeAt())).append("  ").append(formatCount(plan.getCount()));
                // The unit follows each dose: a plan at 510 minutes with a dose of 1500 and unit 片
                // gives "08:30  1.5片". A null unit leaves just the number, and a null plan list
                // gives an empty string.
                if (item.getUnit() != null) {
                    sb.append(item.getUnit());
                }
            }
        }
        return sb.toString();
    }

    /** Minutes after midnight as "HH:mm". */
    public static String formatTime(int minutes) {
        // Hours are not wrapped at midnight, so 1500 minutes shows as "25:00".
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** A dose in thousandths: 2000 as "2", 1500 as "1.5", 1250 as "1.25". */
    public static String formatCount(int count) {
        // Up to two decimals are kept and trailing zeros are dropped, so 250 shows as "0.25". The
        // decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(count / 1000.0);
    }
}
