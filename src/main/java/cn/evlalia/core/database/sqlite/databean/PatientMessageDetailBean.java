/*
 * Represents one chat message between a patient and a doctor. It carries the sender and receiver
 * ids, the session, the send time and a nested message body, plus two display flags: whether
 * sending succeeded and whether a date header is shown. Instances sort by send time through
 * compareTo, so Collections.sort puts a list in oldest-first order.
 */
package cn.evlalia.core.database.sqlite.databean;

/**
 * <p>
 * 病人和医生对话的消息数据模型
 */
public class PatientMessageDetailBean implements Comparable<PatientMessageDetailBean> {

    // 主键
    private Long pmId;
    // 头像
    private String avatar;
    // 名字
    private String name;
    // 发送者
    private String sender;
    // 发送者的角色
    private String senderRoleType;
    // 接收者
    private String reciever;
    // 会话ID
    private String sessionId;
    // 发送的时间
    private long sendTime;
    // 机构id
    private String organizationId;
    // 消息
    private PatientMessageInfoBean message;

    // 该消息是否可以发送成功
    private boolean isSendSuccess = true;

    // 是否需要显示日期
    private boolean isTimeVisible;

    // 检查类型
    private String checkType;

    /**
     * Leaves isSendSuccess at its initializer value true and isTimeVisible at false; every other
     * field stays null or 0 until a setter runs.
     */
    public PatientMessageDetailBean() {

    }

    /**
     * Sets only the identity and routing fields; message, organizationId, checkType and
     * isTimeVisible are not set here and need their setters. The isSendSuccess argument replaces
     * the default true.
     */
    public PatientMessageDetailBean(Long pmId, String avatar, String name, String sender, String senderRoleType,
                                    String reciever, String sessionId, long sendTime, boolean isSendSuccess) {
        this.pmId = pmId;
        this.avatar = avatar;
        this.name = name;
        this.sender = sender;
        this.senderRoleType = senderRoleType;
        this.reciever = reciever;
        this.sessionId = sessionId;
        this.sendTime = sendTime;
        this.isSendSuccess = isSendSuccess;
    }

    public PatientMessageInfoBean getMessage() {
        return message;
    }

    public void setMessage(PatientMessageInfoBean message) {
        this.message = message;
    }

    /**
     * JavaBeans introspection reads this accessor pair as a property named timeVisible.
     */
    public boolean isTimeVisible() {
        return isTimeVisible;
    }

    public void setTimeVisible(boolean isTimeVisible) {
        this.isTimeVisible = isTimeVisible;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public Long getPmId() {
        return pmId;
    }

    public void setPmId(Long pmId) {
        this.pmId = pmId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderRoleType() {
        return senderRoleType;
    }

    public void setSenderRoleType(String senderRoleType) {
        this.senderRoleType = senderRoleType;
    }

    public String getReciever() {
        return reciever;
    }

    public void setReciever(String reciever) {
        this.reciever = reciever;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The get prefix on a boolean makes JavaBeans introspection see this pair as a property named
     * isSendSuccess.
     */
    public boolean getIsSendSuccess() {
        return isSendSuccess;
    }

    public void setIsSendSuccess(boolean isSendSuccess) {
        this.isSendSuccess = isSendSuccess;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    /**
     * 自定义排序规则  按照时间正排序
     */
    @Override
    public int compareTo(PatientMessageDetailBean another) {
        // Sorts ascending by sendTime. Equal times return 0.
        try {
            // Example: 1000 vs 2000 gives -1, 2000 vs 1000 gives 1, and 1000 vs 1000 gives 0.
            if (this.sendTime > another.sendTime) {
                // Comparing with > and < instead of returning the difference avoids narrowing a
                // long difference to int, which could flip the sign for times far apart.
                return 1;
            } else if (this.sendTime < another.sendTime) {
                return -1;
            } else {
                // Messages with the same sendTime compare equal, so a sorted set or map that uses
                // this order keeps only one of them.
                return 0;
            }
        } catch (Exception e) {
            // A null argument throws inside the try. It is printed and thrown again.
            e.printStackTrace();
            // The try body throws no checked exceptions, so anything caught here is unchecked and
            // this cast cannot fail.
            throw (RuntimeException) e;
        }
    }
}
