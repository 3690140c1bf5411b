/*
 * Fills one centered label. A score-reward attachment is checked first, then an avchat message
 * with no content, and otherwise the message's own content is shown.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.ext.UserPlusScoreAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A notice in the middle of the list: a tip, a team notification, a call record or a score reward.
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    private TextView tipText;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_tip;
    }

    @Override
    protected void inflateContentView() {
        tipText = findViewById(R.id.message_item_tips_label);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        // Checked before the type, so this attachment overrides the content of a message of any
        // type.
        if (message.getAttachment() instanceof UserPlusScoreAttachment) {
            tipText.setText(R.string.nim_message_plus_score);
        } else if (message.getMsgType() == MsgTypeEnum.avchat && TextUtils.isEmpty(message.getContent())) {
            tipText.setText(R.string.nim_message_avchat);
        } else {
            tipText.setText(message.getContent());
        }
    }
}
