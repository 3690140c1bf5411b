/*
 * Serializable public-field record of one assessment: a text value, a status, a name and a title,
 * plus two string lists, reason and withoutReason.
 */
package cn.evlalia.core.model.bean;

import java.io.Serializable;
import java.util.List;

public class RiskAssessmentBean implements Serializable {
    public String value;
    public String status;
    public String name;
    public String valueTitle;
    public List<String> reason;
    public List<String> withoutReason;
}
