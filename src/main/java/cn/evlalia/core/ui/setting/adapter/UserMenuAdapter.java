/*
 * Fills user menu rows from UserMenuBean items: each row gets the item's icon resource and label
 * text, with no fallback for missing values.
 */
package cn.evlalia.core.ui.setting.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserMenuBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserMenuAdapter extends BaseQuickAdapter<UserMenuBean, BaseViewHolder> {

    public UserMenuAdapter(List<UserMenuBean> data) {
        super(R.layout.rv_item_user_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMenuBean item) {
        bindMenuItem(helper, item);
    }

    protected void bindMenuItem(BaseViewHolder helper, UserMenuBean item) {
        // setImageResource returns the holder, which lets the label text be set in the same
        // chained call.
        helper.setImageResource(R.id.iv_img, item.getImgId())
                .setText(R.id.tv_name, item.getContent());
    }

}
