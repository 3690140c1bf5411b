/*
 * Shows scanned band devices, one row each with the name, the MAC and a signal icon.
 * getRssiIconRes picks the icon from the RSSI in dBm.
 */
package cn.evlalia.core.ui.band.adapter;

import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.SmartBandDeviceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 描述：扫描到的设备列表适配器
 */

public class SmartBandDeviceListAdapter extends BaseQuickAdapter<SmartBandDeviceBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, SmartBandDeviceBean item) {
        bindDeviceItem(helper, item);
    }

    public SmartBandDeviceListAdapter(List<SmartBandDeviceBean> data) {
        super(R.layout.rv_item_smart_band_device, data);
    }

    protected void bindDeviceItem(BaseViewHolder helper, SmartBandDeviceBean item) {
        helper.setText(R.id.tv_band_name, item.getName())
                .setText(R.id.tv_band_mac, item.getMac());
        ImageView ivRssi = helper.getView(R.id.iv_rssi);
        ivRssi.setImageResource(getRssiIconRes(item.getRssi()));
    }

    /**
     * Maps RSSI to one of six icons by range: -30 to -40 gives level 5, down to -53 level 4, down
     * to -65 level 3, down to -77 level 2, and above -90 level 1. Anything stronger than -30, or
     * at or below -90, falls to level 0. For example, -50 gives ic_band_rssi_4 and -20 gives
     * ic_band_rssi_0.
     */
    private int getRssiIconRes(int rssi) {
        // 根据信号强度选择图标
        if (rssi <= -30 && rssi >= -40) {
            return R.drawable.ic_band_rssi_5;
        }
        if (rssi < -40 && rssi >= -53) {
            return R.drawable.ic_band_rssi_4;
        }
        if (rssi < -53 && rssi >= -65) {
            return R.drawable.ic_band_rssi_3;
        }
        if (rssi < -65 && rssi >= -77) {
            return R.drawable.ic_band_rssi_2;
        }
        if (rssi > -90 && rssi < -77) {
            return R.drawable.ic_band_rssi_1;
        }
        return R.drawable.ic_band_rssi_0;
    }
}
