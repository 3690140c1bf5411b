// Stand-in for the NetEase IM SDK's message implementation (behind com.netease.nimlib.sdk.msg.model
// .IMMessage), which is not served at a version with the called API. The stand-in server and
// MessageBuilder fill it; file attachments travel with it when it is passed in an Intent, a custom
// attachment is parsed again from its JSON by the registered parser.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.NimStandInServer;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one message's fields, with getAttachment and setAttachment keeping at most one of a file
 * attachment and a custom attachment and putting its local JSON (toJson(false)) in attachStr. The
 * uuid is a random UUID without dashes, so isTheSame compares only uuids. Received custom messages
 * use the two-argument setAttachment, which takes the server's JSON as given. Deserialising
 * rebuilds the transient custom attachment.
 */
public class IMMessageImpl implements IMMessage {

    private String uuid = UUID.randomUUID().toString().replace("-", "");
    private String sessionId;
    private SessionTypeEnum sessionType;
    private MsgTypeEnum msgType;
    private long time;
    private String content;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private String fromAccount;
    private String fromNick;
    private MsgStatusEnum status = MsgStatusEnum.draft;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private FileAttachment fileAttachment;
    private transient MsgAttachment customAttachment;
    private String attachStr;
    private boolean inBlackList;
    private CustomMessageConfig config;
    private Map<String, Object> localExtension;
    private Map<String, Object> remoteExtension;
    private NIMAntiSpamOption antiSpamOption;
    private String pushContent;
    private Map<String, Object> pushPayload;

    public IMMessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public MsgAttachment getAttachment() {
        return fileAttachment != null ? fileAttachment : customAttachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        if (attachment instanceof FileAttachment) {
            fileAttachment = (FileAttachment) attachment;
            customAttachment = null;
        } else {
            customAttachment = attachment;
            fileAttachment = null;
        }
        attachStr = attachment == null ? null : attachment.toJson(false);
    }

    /** A received custom message: its JSON as the server delivered it, and what the parser made. */
    public void setAttachment(String attachStr, MsgAttachment parsed) {
        this.attachStr = attachStr;
        this.customAttachment = parsed;
        this.fileAttachment = null;
    }

    @Override
    public String getAttachStr() {
        return attachStr;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid != null && uuid.equals(other.getUuid());
    }

    @Override
    public boolean isRemoteRead() {
        return direct == MsgDirectionEnum.Out && sessionType == SessionTypeEnum.P2P && time > 0
                && NimStandInServer.readUpTo(sessionId) >= time;
    }

    @Override
    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    public void setNIMAntiSpamOption(NIMAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if (msgType == MsgTypeEnum.custom && attachStr != null) {
            customAttachment = NimStandInServer.parseAttachment(attachStr);
        }
    }
}
