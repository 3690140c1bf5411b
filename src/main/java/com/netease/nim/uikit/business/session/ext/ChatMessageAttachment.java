package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.netease.nim.uikit.business.session.bean.ChatMessageBean;

/**
 * A custom message whose "msg" is a doctor's chat message (ChatMessageBean as JSON), with the
 * card's "title" beside it.
 */
public abstract class ChatMessageAttachment extends CustomAttachment {

    private static final String KEY_MSG = "msg";
    private static final String KEY_TITLE = "title";

    private ChatMessageBean chatMessageBean;
    private String title;

    ChatMessageAttachment(String type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        title = data.getString(KEY_TITLE);
        String msg = data.getString(KEY_MSG);
        // The beans of the medicine changes keep private fields without setters.
        chatMessageBean = msg == null ? null
                : JSON.parseObject(msg, ChatMessageBean.class, Feature.SupportNonPublicField);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TITLE, title);
        data.put(KEY_MSG, chatMessageBean == null ? null : JSON.toJSONString(chatMessageBean));
        return data;
    }

    public ChatMessageBean getChatMessageBean() {
        return chatMessageBean;
    }

    public String getTitle() {
        return title;
    }
}
