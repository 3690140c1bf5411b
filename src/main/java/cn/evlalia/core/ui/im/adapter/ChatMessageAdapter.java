/*
 * Renders a chat conversation from a list of IMMessage objects. Incoming messages use the received
 * layout (type 0), and all others use the sent layout (type 1). Each row shows a send time, which
 * is hidden when the message comes less than three minutes after the previous one. It also shows
 * the text for text messages and the sender's name or avatar, found by matching account ids
 * against members. bindMessage loops over members without a null check, so setMembers must be
 * called before any row is bound.
 */
package cn.evlalia.core.ui.im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SessionMembersBean;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatMessageAdapter extends BaseQuickAdapter<IMMessage,BaseViewHolder> {

    /**
     * Matched to each message by accid against getFromAccount; replacing it through setMembers
     * rebinds every row.
     */
    private List<SessionMembersBean> members;

    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        bindMessage(helper, item);
    }

    public ChatMessageAdapter(List data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<IMMessage>(){
            @Override
            protected int getItemType(IMMessage data){
                return resolveItemType(data);
            }
            protected int resolveItemType(IMMessage data){
                int itemType = 0;
                // Any direction other than In, such as Out, yields the sent layout.
                if (data.getDirect() == MsgDirectionEnum.In){
                    itemType = 0;
                } else {
                    itemType = 1;
                }
                return itemType;
            }
        });
        getMultiTypeDelegate().registerItemType(0, R.layout.rv_item_msg_received).
                registerItemType(1,R.layout.rv_item_msg_send);
    }

    public void setMembers(List<SessionMembersBean> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    protected void bindMessage(BaseViewHolder helper, IMMessage message) {
        TextView tvTime = helper.getView(R.id.tv_send_time);
        TextView tvContent = helper.getView(R.id.tv_chat_content);

        // Converted from milliseconds to whole seconds before the gap is computed.
        long messageTime = message.getTime() / 1000;
        // The position comes from indexOf, so it depends on IMMessage equality, and a duplicate
        // message resolves to its first occurrence.
        int position = mData.indexOf(message);

        if (position > 0) {
            IMMessage temp = mData.get(position -1);
            long timeTemp = temp.getTime() / 1000;
            // For example, if the previous message is at 10:00:00 and this one is at 10:02:59,
            // then 179 s / 60 = 1 and the time is hidden; at 10:03:00, 180 / 60 = 3 and it is
            // shown. A negative gap also hides it.
            long cmTime = (messageTime - timeTemp) / 60;//获取相差的分钟数
            //与上一条消息相隔不足3分钟时隐藏时间
           if (cmTime < 3) {
                tvTime.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvTime, View.GONE);
           } else {
               tvTime.setVisibility(View.VISIBLE);
               VdsAgent.onSetViewVisibility(tvTime, View.VISIBLE);
           }
        } else {
            // The first row always shows its time.
            tvTime.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvTime, View.VISIBLE);
        }

        // The formatter receives the full millisecond timestamp, not the truncated seconds.
        String time = DateUtils.formatTime((message.getTime()));
        tvTime.setText(time);


        MsgTypeEnum msgType = message.getMsgType();
        // Types other than text and image leave tvContent in whatever state the recycled view had.
        switch (msgType) {
            case text:
                tvContent.setText(message.getContent());
                tvContent.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvContent, View.VISIBLE);
                break;
            case image:
                tvContent.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tvContent, View.GONE);
                break;
        }

        switch (helper.getItemViewType()) {
            case 0:
                CircleImageView ivDoctor = helper.getView(R.id.iv_doctor_avatar);

                // The first matching member wins, and return ends binding; with no match, the name
                // and avatar keep their recycled values.
                for (SessionMembersBean member: members) {
                    if (TextUtils.equals(member.getAccid(), message.getFromAccount())) {
                        helper.setText(R.id.tv_chat_doctor_name, member.getName());
                        ImageLoader.load(mContext, ivDoctor, member.getAvatar(), R.drawable.doctor_head_bg);
                        return;
                    }
                }

                break;
            case 1:
                CircleImageView ivUser = helper.getView(R.id.iv_user_avatar);
                // Sent rows set only the avatar, never a name.
                for (SessionMembersBean member: members) {
                    if (TextUtils.equals(member.getAccid(), message.getFromAccount())) {

                        ImageLoader.load(mContext, ivUser, member.getAvatar(), R.drawable.user_default_portrait);
                        return;
                    }
                }
                break;
        }


    }
}
