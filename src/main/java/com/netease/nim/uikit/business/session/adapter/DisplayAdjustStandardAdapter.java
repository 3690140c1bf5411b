/*
 * A list adapter showing each inspection's reference range as set by a doctor, with the previous
 * range added when it differs.
 */
package com.netease.nim.uikit.business.session.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.InspectionStandardInfo;

import java.util.List;

/**
 * The inspection reference ranges a doctor set: the new range, and the one it replaces when it
 * differs.
 */
public class DisplayAdjustStandardAdapter extends BaseQuickAdapter<InspectionStandardInfo, BaseViewHolder> {

    public DisplayAdjustStandardAdapter(List<InspectionStandardInfo> data) {
        super(R.layout.nim_item_display_adjust_standard, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectionStandardInfo item) {
        // A missing joining symbol defaults to "-", and missing bounds read as empty, so a min of
        // "3.9" with no max gives "3.9-".
        String symbol = item.getSpliceSymbol() == null ? "-" : item.getSpliceSymbol();
        String range = nonNull(item.getCustomizedReferenceMin()) + symbol + nonNull(item.getCustomizedReferenceMax());
        String origin = nonNull(item.getOriginCustomizedReferenceMin()) + symbol
                + nonNull(item.getOriginCustomizedReferenceMax());
        String text = mContext.getString(R.string.nim_adjust_standard, range);
        // The ranges are compared as built strings. When both the old and the new bounds are all
        // missing, both ranges read "-" and no previous range is added.
        if (!TextUtils.equals(range, origin)) {
            text += mContext.getString(R.string.nim_adjust_standard_origin, origin);
        }
        helper.setText(R.id.tv_standard, text);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
