/*
 * Shows each credit exchange as one line of text combining the exchange date, the score used and
 * the money received.
 */
package cn.evlalia.core.ui.setting.mine.adapter;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.UserChangeCreditBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserChangeActivityHistoryAdapter extends BaseQuickAdapter<UserChangeCreditBean, BaseViewHolder> {

    public UserChangeActivityHistoryAdapter(List<UserChangeCreditBean> records) {
        super(R.layout.item_user_change_activity_history, records);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserChangeCreditBean item) {
        bindActivityHistory(baseViewHolder, item);
    }

    protected void bindActivityHistory(BaseViewHolder helper, UserChangeCreditBean item) {
        // The text is the date, two spaces, the score string resource filled with the score, two
        // spaces, then the money string resource filled with the exchange amount divided by 100.
        // Both values pass through String.valueOf, so the resources receive them as text.
        helper.setText(R.id.tv_user_change_activity_content, new StringBuffer().append(item.getExchangeDate()).
                        append("  ").
                        append(mContext.getString(R.string.user_current_user_score, String.valueOf(item.getScore()))).
                        append("  ").
                        append(mContext.getString(R.string.user_current_get_money, String.valueOf(item.getExchangeMoney() / 100)))
                        .toString()
        );
    }
}
