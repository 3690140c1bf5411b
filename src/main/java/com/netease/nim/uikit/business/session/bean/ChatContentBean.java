package com.netease.nim.uikit.business.session.bean;

/**
 * The content of a doctor's chat message: its kind (0 reminder, 2/7/8 other reminders, 10/12
 * consultation requests, ...) and its data. Setters are there for fastjson.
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
