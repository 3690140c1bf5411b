package com.netease.nim.uikit.business.session.bean;

/**
 * 检查标准: a reference range a doctor set for an inspection, with the range it replaced;
 * spliceSymbol joins the two ends when shown ("-", "~").
 */
public class InspectionStandardInfo {

    private String customizedReferenceMin;
    private String customizedReferenceMax;
    private String originCustomizedReferenceMin;
    private String originCustomizedReferenceMax;
    private String spliceSymbol;

    public String getCustomizedReferenceMin() {
        return customizedReferenceMin;
    }

    public String getCustomizedReferenceMax() {
        return customizedReferenceMax;
    }

    public String getOriginCustomizedReferenceMin() {
        return originCustomizedReferenceMin;
    }

    public String getOriginCustomizedReferenceMax() {
        return originCustomizedReferenceMax;
    }

    public String getSpliceSymbol() {
        return spliceSymbol;
    }
}
