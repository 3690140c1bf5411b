/*
 * Binds each blood-pressure reading to a row of rv_item_band_pressure. convert runs for each
 * visible item and passes it to bindPressureItem, which fills the time and value text.
 */
package cn.evlalia.core.ui.band.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BloodPressureValueBean;
import cn.evlalia.core.ui.band.util.BandTimeFormatUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：血压列表适配器
 */

public class BandBloodPressureAdapter extends BaseQuickAdapter<BloodPressureValueBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, BloodPressureValueBean item) {
        bindPressureItem(helper, item);
    }

    public BandBloodPressureAdapter(List<BloodPressureValueBean> data) {
        super(R.layout.rv_item_band_pressure, data);
    }

    protected void bindPressureItem(BaseViewHolder helper, BloodPressureValueBean item) {
        // The value column joins the high and low readings with a slash, so high 120 and low 80
        // show as "120/80". The time uses ":" as its separator.
        helper.setText(R.id.tv_time, BandTimeFormatUtils.formatTime(item.getTime(), ":"))
                .setText(R.id.tv_value, item.getHigh().getData() + "/" + item.getLow().getData());

    }
}
