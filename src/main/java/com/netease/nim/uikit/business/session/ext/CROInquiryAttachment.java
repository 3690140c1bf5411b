/*
 * Maps a questionnaire message to and from its JSON data object. parseData reads five string keys
 * into fields, and packData writes the same five keys back, so a parse followed by a pack keeps
 * every value. The getters only expose the parsed fields; nothing here changes them afterwards.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;

/**
 * A clinical-trial questionnaire to fill in (QUESTIONNAIRE): "msg" is the form's address, with the
 * form's id, its research project, title and description.
 */
public class CROInquiryAttachment extends CustomAttachment {

    /**
     * Both directions use these constants. Renaming one changes the JSON that is read and written
     * alike.
     */
    private static final String KEY_MSG = "msg";
    private static final String KEY_ID = "id";
    private static final String KEY_PROJECT = "project";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    private String msg;
    private String id;
    private String project;
    private String title;
    private String content;

    public CROInquiryAttachment() {
        super(CustomAttachmentType.QUESTIONNAIRE);
    }

    /**
     * Every field is overwritten on each parse, so a key missing from the new data sets its field
     * to null rather than keeping the old value.
     */
    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString(KEY_MSG);
        id = data.getString(KEY_ID);
        project = data.getString(KEY_PROJECT);
        title = data.getString(KEY_TITLE);
        content = data.getString(KEY_CONTENT);
    }

    @Override
    protected JSONObject packData() {
        // A field that is still null is written under its key as null.
        JSONObject data = new JSONObject();
        data.put(KEY_MSG, msg);
        data.put(KEY_ID, id);
        data.put(KEY_PROJECT, project);
        data.put(KEY_TITLE, title);
        data.put(KEY_CONTENT, content);
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getProject() {
        return project;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
