/*
 * Maps a doctor advice, tip or team notice to and from its JSON data object: the message type,
 * text, consultation id and an optional list of picture URLs. parseData only replaces the
 * inherited type when the data names one, so the DoctorAdvice type set by the constructor stays
 * otherwise. packData writes the same keys back, and leaves out "images" when there are none.
 */
package com.netease.nim.uikit.business.session.ext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A doctor's advice (ADVICE, CONSULTATION), tip (DOCTOR_TIPS) or team notice
 * (PATIENT_GROUP_MESSAGE): its text, the consultation it belongs to and the pictures it shows.
 */
public class DoctorAdviceAttachment extends CustomAttachment {

    private static final String KEY_TYPE = "type";
    private static final String KEY_MSG = "msg";
    private static final String KEY_CONSULTATION_ID = "consultationId";
    private static final String KEY_IMAGES = "images";

    private String msg;
    private String consultationId;
    private List<String> images;

    public DoctorAdviceAttachment() {
        super(CustomAttachmentType.DoctorAdvice);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing "type" keeps the current value instead of nulling it, so one attachment class
        // can carry several message types.
        if (data.getString(KEY_TYPE) != null) {
            type = data.getString(KEY_TYPE);
        }
        msg = data.getString(KEY_MSG);
        consultationId = data.getString(KEY_CONSULTATION_ID);
        // Without an "images" array the field is left as it was; with one it is rebuilt element by
        // element. For example ["a","b"] becomes a two-entry list.
        JSONArray array = data.getJSONArray(KEY_IMAGES);
        if (array != null) {
            images = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                images.add(array.getString(i));
            }
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TYPE, type);
        data.put(KEY_MSG, msg);
        data.put(KEY_CONSULTATION_ID, consultationId);
        // A null list writes no "images" key, so parsing the packed data gives null again. An
        // empty list writes an empty array, and that parses back to an empty list.
        if (images != null) {
            // The URLs are copied into a new list before they are wrapped, so the JSON array does
            // not hold the field's own list.
            data.put(KEY_IMAGES, new JSONArray(new ArrayList<Object>(images)));
        }
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getConsultationId() {
        return consultationId;
    }

    /** The pictures' URLs, null when the message has none. */
    public List<String> getImages() {
        return images;
    }
}
