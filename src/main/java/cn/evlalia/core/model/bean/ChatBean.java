package cn.evlalia.core.model.bean;

/**
 * Data of a chat message: its type (0 plain text) and text content.
 */
public class ChatBean {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
