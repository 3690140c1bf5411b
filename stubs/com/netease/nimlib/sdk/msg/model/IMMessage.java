// Stand-in for the NetEase IM SDK's IMMessage (com.netease.nimlib.sdk.msg.model), which is not
// served at a version with the called API: one IM message of a session, as sent or received.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {

    String getUuid();

    /** The peer's account for P2P, the team id for Team. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    /** Milliseconds since the epoch, set by the server when sent. */
    long getTime();

    String getContent();

    void setContent(String content);

    MsgDirectionEnum getDirect();

    String getFromAccount();

    String getFromNick();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    AttachStatusEnum getAttachStatus();

    MsgAttachment getAttachment();

    void setAttachment(MsgAttachment attachment);

    /** The attachment's JSON as it travels with the message. */
    String getAttachStr();

    /** Whether the other message is this one (same uuid). */
    boolean isTheSame(IMMessage other);

    /** A sent P2P message: whether the peer has read it (a receipt came for its session). */
    boolean isRemoteRead();

    /** Whether the server refused the message because its sender is in the receiver's blacklist. */
    boolean isInBlackList();

    CustomMessageConfig getConfig();

    /** The app's own data kept with the message on this device only, null when none. */
    Map<String, Object> getLocalExtension();

    /** The app's own data that travels with the message, null when none. */
    Map<String, Object> getRemoteExtension();

    NIMAntiSpamOption getNIMAntiSpamOption();

    /** The text of the message's push notification, null for the default. */
    String getPushContent();

    Map<String, Object> getPushPayload();
}
