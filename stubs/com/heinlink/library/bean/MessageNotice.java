// Stand-in for the smart band SDK's message notice (com.heinlink.library.bean), which is not served: a
// phone notification the band shows (type 0 call, 1 SMS, 2 QQ, 3 WeChat) and its text.
package com.heinlink.library.bean;

public class MessageNotice {

    private int type;
    private String text;

    public MessageNotice(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "MessageNotice{type=" + type + ", text=" + text + "}";
    }
}
