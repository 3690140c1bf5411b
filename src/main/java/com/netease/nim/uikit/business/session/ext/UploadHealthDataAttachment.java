/*
 * Carries one blood pressure or blood sugar reading. The data's "type" picks which of the two it
 * is, and "msg" holds the reading as a JSON string that Gson turns into HealthDataBean and back.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.bean.HealthDataBean;

/**
 * A health reading shown in the chat (BLOOD_PRESSURE or BLOOD_SUGAR); "msg" is the reading as
 * JSON.
 */
public class UploadHealthDataAttachment extends CustomAttachment {

    private static final String KEY_TYPE = "type";
    private static final String KEY_MSG = "msg";

    private HealthDataBean healthBean;

    public UploadHealthDataAttachment() {
        // BLOOD_SUGAR is only the starting type. A "type" in the parsed data replaces it, for
        // example with BLOOD_PRESSURE.
        super(CustomAttachmentType.BLOOD_SUGAR);
    }

    @Override
    protected void parseData(JSONObject data) {
        // An absent "type" keeps the current type rather than nulling it.
        if (data.getString(KEY_TYPE) != null) {
            type = data.getString(KEY_TYPE);
        }
        String msg = data.getString(KEY_MSG);
        // A null reading means the message had no "msg", so callers must check getHealthBean
        // before reading its values.
        healthBean = msg == null ? null : new Gson().fromJson(msg, HealthDataBean.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TYPE, type);
        data.put(KEY_MSG, healthBean == null ? null : new Gson().toJson(healthBean));
        return data;
    }

    public HealthDataBean getHealthBean() {
        return healthBean;
    }
}
