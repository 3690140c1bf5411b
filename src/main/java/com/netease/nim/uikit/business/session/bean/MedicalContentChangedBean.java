/*
 * Holds two strings, an adjust content and a delete content, through plain getters and setters,
 * with no other logic.
 */
package com.netease.nim.uikit.business.session.bean;

public class MedicalContentChangedBean {

    private String adjustContent;

    private String delContent;

    public String getAdjustContent() {
        return adjustContent;
    }

    public void setAdjustContent(String adjustContent) {
        this.adjustContent = adjustContent;
    }

    public String getDelContent() {
        return delContent;
    }

    public void setDelContent(String delContent) {
        this.delContent = delContent;
    }
}
