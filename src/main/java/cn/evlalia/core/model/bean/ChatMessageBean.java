/*
 * Represents one chat message with its id, creation time, sender, receiver, content, direction,
 * doctor info and status. It also keeps local flags for send success, time visibility and
 * isComMeg. Equality and hashing use only the id. Natural ordering uses createdAt ascending, so
 * sorted lists run oldest first. The static createChatMessageBean builds a text message locally
 * with type 0 content and no id.
 */
package cn.evlalia.core.model.bean;

/**
 * 描述：接收到患者的聊天信息
 */
public class ChatMessageBean implements Comparable<ChatMessageBean> {

    private String id;
    private Long createdAt;
    private String receiver;
    private String sender;
    private ChatContentBean content;
    private boolean isComMeg;

    /**
     * 是否发送成功
     */
    private boolean isSendSuccess = true;

    /**
     * 是否加载时间
     */
    private boolean isVisibleTime = true;
    private String direction;// 1：患者自己，2： 组内医生，3： 组外医生
    private DoctorInfoBean doctorInfo;
    private String status;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChatMessageBean)) {
            return false;
        }
        String methodId = ((ChatMessageBean) obj).getId();
        // Two messages with null ids count as equal, and a null id never equals a set one; all
        // fields other than id are ignored.
        return (methodId == null && id == null) || (methodId != null && methodId.equals(id));
    }

    @Override
    public int hashCode() {
        int result = getId() == null ? 0 : getId().hashCode();
        // Worked example: a null id gives 31*0+7 = 7, and any other id gives 31 times its hash
        // plus 7. Equal ids therefore always hash alike, which matches equals.
        result = 31 * result + 7;
        return result;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setComMeg(boolean comMeg) {
        isComMeg = comMeg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public ChatContentBean getContent() {
        return content;
    }

    public void setContent(ChatContentBean content) {
        this.content = content;
    }

    public boolean isVisibleTime() {
        return isVisibleTime;
    }

    public void setVisibleTime(boolean visibleTime) {
        isVisibleTime = visibleTime;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean isSendSuccess() {
        return isSendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        isSendSuccess = sendSuccess;
    }

    public DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int compareTo(ChatMessageBean bean) {
        try {
            // Long.compare takes primitives, so both createdAt values are unboxed. A null on
            // either side, or a null argument, throws NullPointerException; the catch turns that
            // into 1, which places this message after the other.
            return Long.compare(this.createdAt, bean.createdAt);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Sets createdAt to currentTime and marks the message with isComMeg false, and isSend becomes
     * the send-success flag. The id stays null, so by equals any two such messages match until an
     * id is assigned.
     */
    public static ChatMessageBean createChatMessageBean(String content, long currentTime, boolean isSend) {

        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setCreatedAt(currentTime);
        chatMessageBean.setComMeg(false);

        ChatContentBean chatContentBean = new ChatContentBean();
        ChatBean chatBean = new ChatBean();
        chatBean.setContent(content);
        chatBean.setType(0);

        chatContentBean.setData(chatBean);
        chatContentBean.setType(0);
        chatMessageBean.setSendSuccess(isSend);
        chatMessageBean.setContent(chatContentBean);

        return chatMessageBean;
    }

}
