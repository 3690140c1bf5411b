/*
 * Renders a custom chat message as a centred card without an avatar, showing the attachment's
 * title and content. A tap on the write button becomes a WriteCROInquiryEvent posted on the
 * default EventBus. inflateContentView looks up the three views once and wires the click.
 * bindContentView then fills those views from the current message each time the row is bound.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.event.WriteCROInquiryEvent;
import com.netease.nim.uikit.business.session.ext.CROInquiryAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderCustomCroInquiry extends MsgViewHolderBase {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvWrite;

    public MsgViewHolderCustomCroInquiry(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_cro;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void inflateContentView() {
        tvTitle = (TextView) findViewById(R.id.nim_tv_title);
        tvContent = (TextView) findViewById(R.id.nim_message_context);
        tvWrite = (TextView) findViewById(R.id.tv_write);
        // The listener reads message when the tap happens, not when it is set up, so it follows
        // whichever message the reused holder is bound to at that moment.
        tvWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CROInquiryAttachment attachment = (CROInquiryAttachment) message.getAttachment();
                if (attachment != null) {
                    // The second argument joins msg and id, so a msg of "form" with id 12 gives
                    // "form?formId=12". The title is taken from the view, so it is the attachment
                    // title or the fixed default.
                    EventBus.getDefault().post(new WriteCROInquiryEvent(tvTitle.getText().toString(), attachment.getMsg() + "?formId=" + attachment.getId(), attachment.getId(), attachment.getProject()));
                }
            }
        });
    }

    @Override
    protected void bindContentView() {
        // Both views are reset first because holders are recycled. A null title keeps the default,
        // but an empty title replaces it with blank text, since only null is checked there. Empty
        // content stays blank.
        tvTitle.setText("临床试验调查表");
        tvContent.setText("");
        CROInquiryAttachment attachment = (CROInquiryAttachment) message.getAttachment();
        if (attachment != null) {
            if (attachment.getTitle() != null) {
                tvTitle.setText(attachment.getTitle());
            }
            if (!TextUtils.isEmpty(attachment.getContent())) {
                tvContent.setText(attachment.getContent());
            }
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }
}
