package cn.evlalia.core.ui.setting.account.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.RegionBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * One level of the region picker (provinces, cities or towns) as a grid of names; the picked one
 * is shown selected.
 */
public class RegionAdapter extends BaseQuickAdapter<RegionBean, BaseViewHolder> {

    public RegionAdapter(@Nullable List<RegionBean> data) {
        super(R.layout.rv_item_region, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RegionBean item) {
        TextView nameView = helper.getView(R.id.tv_region_name);
        nameView.setText(item.getRegionName());
        // The row's background and text colour follow the selected state.
        nameView.setSelected(item.isSelected());
    }

    /** Unmarks every region of this level. */
    public void clearSelection() {
        List<RegionBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                data.get(i).setSelected(false);
                notifyItemChanged(i);
            }
        }
    }
}
