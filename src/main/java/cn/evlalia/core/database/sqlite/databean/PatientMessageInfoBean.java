/*
 * Stores one message's content as a plain bean with a nullable id and text fields.
 */
package cn.evlalia.core.database.sqlite.databean;

/**
 * The content of one consultation message: its type, text and state; sendTime ties it to its
 * PatientMessageDetailBean.
 */
public class PatientMessageInfoBean {

    private Long id;
    /**
     * state and sendTime are primitive longs, so a bean made with the no-argument constructor has
     * both at 0 rather than null. state is a bare number, and nothing here checks it against a
     * fixed set of values.
     */
    private long state;
    private long sendTime;
    private String content;
    private String type;

    public PatientMessageInfoBean() {
    }

    /**
     * Arguments follow field order, and none of them is checked.
     */
    public PatientMessageInfoBean(Long id, long state, long sendTime, String content, String type) {
        this.id = id;
        this.state = state;
        this.sendTime = sendTime;
        this.content = content;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
