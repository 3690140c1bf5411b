/*
 * Binds each ChatMenuBean into one fixed menu layout, setting the item's icon and its title.
 */
package cn.evlalia.core.ui.im.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.ChatMenuBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatMenuAdapter extends BaseQuickAdapter<ChatMenuBean,BaseViewHolder> {

    public ChatMenuAdapter(List data) {
        super(R.layout.rv_item_chat_menu,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMenuBean item) {
        bindMenu(helper,item);
    }

    protected void bindMenu(BaseViewHolder helper, ChatMenuBean bean){
        // The value from getImgPath goes to setImageResource, so it must be a drawable resource
        // id.
        helper.setImageResource(R.id.iv_menu_picture, bean.getImgPath())
                .setText(R.id.tv_menu_title,bean.getTitle());
    }
}
