/*
 * Holds the data of a doctor's chat message as a plain bean with one getter and one setter per
 * field. Every field stays null, or 0 for type, until its setter is called. The setters store the
 * lists they are given, not copies, so a later change to such a list shows through the getter.
 */
package com.netease.nim.uikit.business.session.bean;

import cn.evlalia.core.model.bean.AdjustMedicListBean;

import java.util.List;

/**
 * The data of a doctor's chat message: its text, the doctor's entrustment, the medicine changes
 * it proposes and the inspection reference ranges it changes.
 */
public class ChatBean {

    private String content;
    /**
     * A numeric code kept apart from the kind held by ChatContentBean. It reads 0 when the JSON
     * gives none.
     */
    private int type;
    private String entrustment;
    /**
     * Null when the message proposes no medicine changes. Readers must check for null before
     * looping over it.
     */
    private List<AdjustMedicListBean> medicineSupplement;
    private List<InspectionStandardInfo> inspectionStandards;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEntrustment() {
        return entrustment;
    }

    public void setEntrustment(String entrustment) {
        this.entrustment = entrustment;
    }

    public List<AdjustMedicListBean> getMedicineSupplement() {
        return medicineSupplement;
    }

    public void setMedicineSupplement(List<AdjustMedicListBean> medicineSupplement) {
        this.medicineSupplement = medicineSupplement;
    }

    public List<InspectionStandardInfo> getInspectionStandards() {
        return inspectionStandards;
    }

    public void setInspectionStandards(List<InspectionStandardInfo> inspectionStandards) {
        this.inspectionStandards = inspectionStandards;
    }
}
