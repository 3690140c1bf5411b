package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import cn.evlalia.core.model.bean.NoticeBean;

/**
 * A notice from the doctors' analysis of the patient's data: a critical value (EMERGENCY, "msg" is
 * its text) or a big-data tip or missed-medicine notice (BIG_DATA_TIP,
 * PATIENT_TAKE_MEDICINE_ON_TIME_THREE_DAYS_NOTIFY, "msg" is the notice as JSON), with its title.
 */
public class DoctorBigDataAttachment extends CustomAttachment {

    private static final String KEY_TYPE = "type";
    private static final String KEY_MSG = "msg";
    private static final String KEY_TITLE = "title";

    private String msg;
    private String title;
    private NoticeBean noticeBean;

    public DoctorBigDataAttachment() {
        super(CustomAttachmentType.BIG_DATA_TIP);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data.getString(KEY_TYPE) != null) {
            type = data.getString(KEY_TYPE);
        }
        msg = data.getString(KEY_MSG);
        title = data.getString(KEY_TITLE);
        noticeBean = null;
        if (!CustomAttachmentType.EMERGENCY.equals(type) && msg != null && msg.trim().startsWith("{")) {
            noticeBean = new Gson().fromJson(msg, NoticeBean.class);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TYPE, type);
        data.put(KEY_MSG, msg);
        data.put(KEY_TITLE, title);
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    /** The notice of a non-emergency message, null for a critical value or plain text. */
    public NoticeBean getNoticeBean() {
        return noticeBean;
    }
}
