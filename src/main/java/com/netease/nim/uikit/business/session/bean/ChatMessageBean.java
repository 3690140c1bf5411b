/*
 * Plain data holder for one chat message, with sender, receiver, direction, content, doctor info,
 * status and display flags. Two beans count as equal when their id values match, and hashCode is
 * built from the same id so the two agree. compareTo sorts messages by creation time. The static
 * factory builds a local text message with no id.
 */
package com.netease.nim.uikit.business.session.bean;

public class ChatMessageBean implements Comparable<ChatMessageBean>{
    private String id;
    private Long createdAt;
    private String receiver;
    private String sender;
    private String direction;
    private ChatContentBean content;
    private DoctorInfoBean doctorInfo;
    /**
     * Starts true, so a new bean shows its time unless a caller turns it off.
     */
    private boolean isVisibleTime = true;
    private boolean isComMeg;

    public boolean isSendSuccess() {
        return isSendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        isSendSuccess = sendSuccess;
    }

    /**
     * Starts true; createChatMessageBean overwrites it with the caller's flag.
     */
    private boolean isSendSuccess = true;

    private String status;

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setComMeg(boolean comMeg) {
        isComMeg = comMeg;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so beans whose ids are both null are equal to each other,
        // including every bean from createChatMessageBean.
        if (!(obj instanceof ChatMessageBean)) {
            return false;
        }
        String id = ((ChatMessageBean) obj).getId();
        return (id == null && this.id == null) || (id != null && id.equals(this.id));
    }

    @Override
    public int hashCode() {
        String id = getId();
        // The same id gives the same hash, matching equals; a null id always hashes to 7.
        return (id == null ? 0 : id.hashCode())*31 + 7;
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

    /**
     * Orders by createdAt, earlier first; a null createdAt sorts after every non-null one.
     */
    @Override
    public int compareTo(ChatMessageBean o) {
        // With both present, 1000 against 2000 returns a negative value, so 1000 comes first.
        if (this.createdAt == null || o.createdAt == null) {
            return this.createdAt == null ? (o.createdAt == null ? 0 : 1) : -1;
        }
        try{
            Long createdAt = Long.valueOf(this.createdAt);
            Long  oCreatedAt = Long.valueOf(o.createdAt);
            return createdAt.compareTo(oCreatedAt);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only if the try block throws; this bean is then placed after the other one.
        return 1;
    }

    /**
     * Builds a text message: both the outer content and the inner ChatBean get type 0, the text
     * goes into the inner bean, and no id, sender or receiver is set.
     */
    public static ChatMessageBean createChatMessageBean(String text, long timeMils, boolean isSendSuccess) {
        ChatMessageBean chatMessageBean = new ChatMessageBean();
        chatMessageBean.setCreatedAt(timeMils);
        chatMessageBean.setComMeg(false);
        ChatContentBean contentBean = new ChatContentBean();
        ChatBean contentsBean = new ChatBean();
        contentsBean.setContent(text);
        contentsBean.setType(0);
        contentBean.setData(contentsBean);
        contentBean.setType(0);
        chatMessageBean.setSendSuccess(isSendSuccess);
        chatMessageBean.setContent(contentBean);
        return chatMessageBean;
    }
}
