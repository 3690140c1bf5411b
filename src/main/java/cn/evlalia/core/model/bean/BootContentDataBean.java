/*
 * Carries an int type, content and entrustment strings, a list of AdjustMedicListBean, and a list
 * of InspectionStandardInfo taken from the imported chat UI package, all through plain accessors.
 */
package cn.evlalia.core.model.bean;

import com.netease.nim.uikit.business.session.bean.InspectionStandardInfo;
import java.util.List;

/**
 * 首页进组刷新咨询页面的信息
 */
public class BootContentDataBean {
    /**
     * Defaults to 0 when never set; no code here ties a given type value to which of the other
     * fields are present.
     */
    private int type;
    private String content;
    private String entrustment;
    /**
     * Both lists start null and the getters return the field itself, so callers must check for
     * null.
     */
    private List<AdjustMedicListBean> medicineSupplement;
    private List<InspectionStandardInfo> inspectionStandards;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
