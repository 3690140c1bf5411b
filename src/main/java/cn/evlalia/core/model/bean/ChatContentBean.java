package cn.evlalia.core.model.bean;

/**
 * Content of a chat message: its type (0 plain text) and the data of that type.
 */
public class ChatContentBean {

    private int type;
    private ChatBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChatBean getData() {
        return data;
    }

    public void setData(ChatBean data) {
        this.data = data;
    }
}
