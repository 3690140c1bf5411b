/*
 * Binds each stored sleep record to a row of rv_item_band_sleep. convert forwards every visible
 * item to bindSleepItem.
 */
package cn.evlalia.core.ui.band.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.utils.date.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：睡眠列表适配器
 */

public class BandSleepAdapter extends BaseQuickAdapter<BandSleepBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, BandSleepBean item) {
        bindSleepItem(helper, item);
    }

    public BandSleepAdapter(List<BandSleepBean> data) {
        super(R.layout.rv_item_band_sleep, data);
    }

    protected void bindSleepItem(BaseViewHolder helper, BandSleepBean item) {
        // The date comes from the record's timestamp through DateUtils.formatDate. The second view
        // shows getTotalSleepTime exactly as returned, with no further formatting.
        helper.setText(R.id.tv_date, DateUtils.formatDate(item.getTimestamp()))
                .setText(R.id.tv_sleep_time, item.getTotalSleepTime());

    }
}
