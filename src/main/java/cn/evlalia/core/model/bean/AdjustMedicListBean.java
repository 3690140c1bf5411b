package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * 调药建议: one drug of a doctor's medicine adjustment, with its status (ADD, DELETE, NORMAL,
 * EDIT) and the plans (times and doses) that change.
 */
public class AdjustMedicListBean {

    private String name;
    private String status;
    private String markId;
    private String unit;
    private List<AdjustMedicBean> plan;
    /**
     * Set on the phone, not by the server: 1 when the whole drug shows as added or changed, -1
     * when it shows as removed, 0 otherwise.
     */
    private int isALLAlert;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<AdjustMedicBean> getPlan() {
        return plan;
    }

    public void setPlan(List<AdjustMedicBean> plan) {
        this.plan = plan;
    }

    public int getIsALLAlert() {
        return isALLAlert;
    }

    public void setIsALLAlert(int isALLAlert) {
        this.isALLAlert = isALLAlert;
    }

    /**
     * The doctor-advice list only marks or unmarks a drug: true stores 1, false 0.
     */
    public void setALLAlert(boolean allAlert) {
        this.isALLAlert = allAlert ? 1 : 0;
    }
}
