/*
 * Message row for a default-doctor binding attachment, shown with the head image and not as a
 * middle item. inflateContentView looks up the three text views and wires the bind button to post
 * a NimBindDoctorEvent on the default EventBus. bindContentView then fills the content and
 * entrustment texts from the attachment's ChatMessageBean, so it relies on the views found in
 * inflateContentView.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.bean.ChatMessageBean;
import com.netease.nim.uikit.business.session.event.NimBindDoctorEvent;
import com.netease.nim.uikit.business.session.ext.DefaultDoctorBindAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.log.Dlog;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderBindDefaultDoctor extends MsgViewHolderBase {

    /**
     * These views are looked up once in inflateContentView and rewritten on every bind.
     */
    TextView tvBind;
    TextView tvContext;
    TextView tvTip;

    public MsgViewHolderBindDefaultDoctor(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isShowHeadImage() {
        return true;
    }

    @Override
    protected boolean isMiddleItem() {
        return false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_bind_default_doctor;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        tvContext = findViewById(R.id.nim_message_content);
        tvTip = findViewById(R.id.nim_message_tip);
        tvBind = findViewById(R.id.tv_bind);
        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The event carries no data, so the subscriber has to work out which doctor or
                // session it refers to.
                EventBus.getDefault().post(new NimBindDoctorEvent());
            }
        });
    }

    @Override
    protected void bindContentView() {
        // Throws ClassCastException if the attachment is of another type. A null attachment leaves
        // both texts cleared.
        DefaultDoctorBindAttachment attachment = (DefaultDoctorBindAttachment) message.getAttachment();
        // Both texts are cleared before anything is read, because a reused holder would otherwise
        // keep the previous message's text whenever a field below is null or empty.
        tvContext.setText("");
        tvTip.setText("");
        if (attachment != null) {
            // The whole attachment is serialized and logged at error level on every bind.
            Dlog.e(new Gson().toJson(attachment));
            ChatMessageBean chatMessageBean = attachment.getChatMessageBean();
            // The content and its data must both be non-null before either text is read, so a
            // partial bean leaves both views blank.
            if (chatMessageBean != null && chatMessageBean.getContent() != null
                    && chatMessageBean.getContent().getData() != null) {
                // Empty content or entrustment leaves that text view cleared.
                if (!TextUtils.isEmpty(chatMessageBean.getContent().getData().getContent())) {
                    tvContext.setText(chatMessageBean.getContent().getData().getContent());
                }
                if (!TextUtils.isEmpty(chatMessageBean.getContent().getData().getEntrustment())) {
                    tvTip.setText(chatMessageBean.getContent().getData().getEntrustment());
                }
            }
        }
    }
}
