/*
 * Shows a reminder message as a centred card without an avatar. bindContentView sets the
 * attachment title and takes the body text from getDisplayText. getDisplayText also picks the icon
 * as a side effect, so it relies on inflateContentView having found ivTitle first. It walks from
 * the attachment to its ChatMessageBean, then to the content and its data, and uses the data's
 * content as the body.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.ChatMessageBean;
import com.netease.nim.uikit.business.session.ext.DoctorOtherRemindAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;

public class MsgViewHolderCustomOtherRemind extends MsgViewHolderBase {

    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivTitle;

    public MsgViewHolderCustomOtherRemind(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_emergency;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void inflateContentView() {

        tvTitle = (TextView) findViewById(R.id.nim_tv_title);
        tvContent = (TextView) findViewById(R.id.nim_message_context);
        ivTitle = (ImageView) findViewById(R.id.nim_icon);
    }

    @Override
    protected void bindContentView() {
        DoctorOtherRemindAttachment attachment = (DoctorOtherRemindAttachment) message.getAttachment();
        Dlog.e(new Gson().toJson(attachment));
        // When the attachment is null, neither text view is written for this bind.
        if (attachment != null) {
            tvTitle.setText(attachment.getTitle());
            tvContent.setText(getDisplayText());
        }
    }

    /**
     * Returns the body text and, on every path, also sets or clears ivTitle.
     */
    private String getDisplayText() {
        DoctorOtherRemindAttachment attachment = (DoctorOtherRemindAttachment) message.getAttachment();
        if (attachment != null) {
            ChatMessageBean messageBean = attachment.getChatMessageBean();
            if (messageBean != null) {
                if (messageBean.getContent() != null) {
                    if (messageBean.getContent().getData() != null) {
                        // A content type of exactly 2 gets one icon, and every other type gets the
                        // other. For example, type 1 or 3 both show the medicine reminder icon.
                        if (messageBean.getContent().getType() == 2) {
                            ivTitle.setImageResource(R.drawable.ic_im_msg_checked_again);
                        }else {
                            ivTitle.setImageResource(R.drawable.ic_remind_take_medic);
                        }
                        // This value is returned as is and may itself be null, which setText
                        // displays as empty text.
                        return messageBean.getContent().getData().getContent();
                    }
                }
            }
        }
       // When any link of the bean chain is null, this falls back to the raw message content. The
       // icon is cleared, so it does not keep whatever an earlier bind set.
       ivTitle.setImageDrawable(null);
       return message.getContent();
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
