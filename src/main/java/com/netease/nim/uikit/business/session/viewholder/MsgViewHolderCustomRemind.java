/*
 * Shows a doctor reminder as one line of text in the chat. inflateContentView finds the text view,
 * and bindContentView writes to it, so the view must be inflated before binding. On each bind the
 * attachment is logged as JSON, and the text comes from getDisplayText.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.ChatMessageBean;
import com.netease.nim.uikit.business.session.ext.DoctorRemindAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;

public class MsgViewHolderCustomRemind extends MsgViewHolderBase {
    private TextView tvContent;
    public MsgViewHolderCustomRemind(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }
    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_custom_doctor_remind;
    }

    @Override
    protected void inflateContentView() {
        // tvContent is set only here, and bindContentView uses it without checking for null.
        tvContent = (TextView) findViewById(R.id.nim_message_doctor_tip);
    }

    @Override
    protected void bindContentView() {


        // Gson turns the whole attachment into JSON for an error-level log on every bind. This
        // does not change what is displayed.
        Dlog.e(new Gson().toJson(message.getAttachment()));

        tvContent.setText(getDisplayText());

    }

    /**
     * Uses the nested data content only when every link (attachment, bean, content and data) is
     * non-null. Otherwise it falls back to message.getContent(). For example, if the bean is
     * present but getData() returns null, the message content is shown.
     */
    private String getDisplayText() {
        DoctorRemindAttachment attachment = (DoctorRemindAttachment) message.getAttachment();
        if (attachment != null) {

            ChatMessageBean chatMessageBean = attachment.getChatMessageBean();
            if (chatMessageBean != null && chatMessageBean.getContent() != null && chatMessageBean.getContent().getData() != null)
                return chatMessageBean.getContent().getData().getContent();
        }

        return message.getContent();
    }


    @Override
    protected boolean isMiddleItem() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return true;
    }


    @Override
    protected int leftBackground() {
        return 0;
    }


}
