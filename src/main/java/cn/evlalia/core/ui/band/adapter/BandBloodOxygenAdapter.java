/*
 * Binds each blood-oxygen reading to one row of rv_item_band_oxygen. BaseQuickAdapter calls
 * convert for every visible item, and convert hands it to bindOxygenItem to fill the time and
 * value text views.
 */
package cn.evlalia.core.ui.band.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BandBloodOxygenBean;
import cn.evlalia.core.ui.band.util.BandTimeFormatUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：血氧列表适配器
 */

public class BandBloodOxygenAdapter extends BaseQuickAdapter<BandBloodOxygenBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, BandBloodOxygenBean item) {
        bindOxygenItem(helper, item);
    }

    public BandBloodOxygenAdapter(List<BandBloodOxygenBean> data) {
        super(R.layout.rv_item_band_oxygen, data);
    }

    protected void bindOxygenItem(BaseViewHolder helper, BandBloodOxygenBean item) {
        // The checked time is formatted with ":" as the separator. The record value gets a percent
        // sign, so a value of 97 shows as "97%".
        helper.setText(R.id.tv_time, BandTimeFormatUtils.formatTime(item.getCheckedTime(), ":"))
                .setText(R.id.tv_value, item.getRecord().getValue() + "%");
    }
}
