/*
 * Carries a doctor's medication-plan adjustment. The "msg" string is parsed with Gson into
 * HelpAdjustMedicalBean, and packing turns the bean back into a JSON string under the same key.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.bean.HelpAdjustMedicalBean;

/**
 * A doctor's remote adjustment of the medication plan (HELP_ADJUST_MEDICAL_PLAN); "msg" is the
 * adjustment as JSON.
 */
public class DoctorHelpAdjustMedicalPlanAttachment extends CustomAttachment {

    private static final String KEY_MSG = "msg";

    private HelpAdjustMedicalBean helpAdjustMedicalBean;

    public DoctorHelpAdjustMedicalPlanAttachment() {
        super(CustomAttachmentType.HELP_ADJUST_MEDICAL_PLAN);
    }

    @Override
    protected void parseData(JSONObject data) {
        String msg = data.getString(KEY_MSG);
        // An absent "msg" gives a null bean, so callers must check getHelpAdjustMedicalBean for
        // null.
        helpAdjustMedicalBean = msg == null ? null : new Gson().fromJson(msg, HelpAdjustMedicalBean.class);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // The value stored under "msg" is a JSON string, not a nested object, matching what
        // parseData expects to read.
        data.put(KEY_MSG, helpAdjustMedicalBean == null ? null : new Gson().toJson(helpAdjustMedicalBean));
        return data;
    }

    public HelpAdjustMedicalBean getHelpAdjustMedicalBean() {
        return helpAdjustMedicalBean;
    }
}
