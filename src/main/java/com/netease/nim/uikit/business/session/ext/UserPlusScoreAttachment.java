/*
 * Score attachment that keeps a msg string. It reads that string and the type from the JSON it is
 * given, and writes them back out.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;

public class UserPlusScoreAttachment extends CustomAttachment{

    private static final String KEY_MSG = "msg";
    private static final String KEY_TYPE = "type";

    private String msg;

    public UserPlusScoreAttachment() {
        super(CustomAttachmentType.PLUS_SCORE);
    }
    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString(KEY_MSG);
        // The parser passes the whole envelope here, so this reads the outer "type", normally
        // PLUS_SCORE, over the value set by the constructor.
        type = data.getString(KEY_TYPE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_MSG,msg);
        data.put(KEY_TYPE,type);
        // Gets nested by CustomAttachParser.packData. With msg "hi" the result is
        // {"type":"PLUS_SCORE","msg":{"msg":"hi","type":"PLUS_SCORE"}}, so a later parse reads msg
        // as that inner object's text.
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * Returns the same field as getMsg.
     */
    public String getContent(){
        return msg;
    }
}
