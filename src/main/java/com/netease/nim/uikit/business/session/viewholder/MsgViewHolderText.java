/*
 * Shows the message's content in one TextView and switches to the unsupported notice only when a
 * non-text message has no content.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A text message in a bubble; a message of a kind the kit cannot show gets a fixed text instead.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    private TextView bodyText;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyText = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        String content = message.getContent();
        // A text message with empty content shows empty text rather than the notice. A non-text
        // message that has content shows that content.
        if (message.getMsgType() != MsgTypeEnum.text && TextUtils.isEmpty(content)) {
            bodyText.setText(R.string.nim_message_unsupported);
        } else {
            bodyText.setText(content);
        }
    }
}
