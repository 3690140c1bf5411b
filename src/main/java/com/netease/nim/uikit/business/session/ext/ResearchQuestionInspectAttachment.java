/*
 * Carries the text of a research questionnaire task. parseData copies "msg" into a field and
 * packData writes it back under the same key. A missing key leaves the field null.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;

/**
 * A research project's questionnaire task (RESEARCH_QUESTION_INSPECT); "msg" is its text.
 */
public class ResearchQuestionInspectAttachment extends CustomAttachment {

    private static final String KEY_MSG = "msg";

    private String msg;

    public ResearchQuestionInspectAttachment() {
        super(CustomAttachmentType.RESEARCH_QUESTION_INSPECT);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Overwritten on every parse, so an absent key clears an earlier value to null.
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
