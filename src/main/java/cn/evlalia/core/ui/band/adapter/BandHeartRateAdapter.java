/*
 * Binds each heart-rate reading to a row of rv_item_band_heart_rate. convert passes every visible
 * item to bindHeartRateItem to fill the row.
 */
package cn.evlalia.core.ui.band.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.BandHeartRateBean;
import cn.evlalia.core.ui.band.util.BandTimeFormatUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：心率列表适配器
 */

public class BandHeartRateAdapter extends BaseQuickAdapter<BandHeartRateBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, BandHeartRateBean item) {
        bindHeartRateItem(helper, item);
    }

    public BandHeartRateAdapter(List<BandHeartRateBean> data) {
        super(R.layout.rv_item_band_heart_rate, data);
    }

    protected void bindHeartRateItem(BaseViewHolder helper, BandHeartRateBean item) {
        // Appending "" turns the record value into text, so the view shows the bare number, such
        // as "72", with no unit. The time beside it is formatted with ":".
        helper.setText(R.id.tv_time, BandTimeFormatUtils.formatTime(item.getCheckedTime(), ":"))
                .setText(R.id.tv_value, item.getRecord().getValue() + "");

    }
}
