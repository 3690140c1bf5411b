/*
 * Carries the text of a research project invitation. parseData copies "msg" into a field and
 * packData writes it back under the same key. A missing key leaves the field null.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;

/**
 * An invitation to a research project (RESEARCH_PROJECT); "msg" is its text.
 */
public class ResearchProjectAttachment extends CustomAttachment {

    private static final String KEY_MSG = "msg";

    private String msg;

    public ResearchProjectAttachment() {
        super(CustomAttachmentType.RESEARCH_PROJECT);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Overwritten on every parse, so an absent key clears an earlier value.
        msg = data.getString(KEY_MSG);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_MSG, msg);
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
