/*
 * Holds one inspection item for a medicine: its name, current and previous reference values,
 * measured value, status and an update time. It is a plain Serializable bean whose state is read
 * and written only through its getters and setters.
 */
package cn.evlalia.core.database.sqlite.databean;

import java.io.Serializable;

/**
 * <p>
 * 药品检查标准参考值数据模型
 */
public class MedicineInspectionBean implements Serializable {

    /**
     * Fixing the serial version lets streams written before a field change still deserialize, with
     * any added fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Nullable key; both accessor pairs, gethId/sethId and getHId/setHId, read and write this one
     * field.
     */
    private Long hId;
    // 检查项目名称
    private String name;
    // 参考值
    private String referenceValue;
    // 老的参考值
    private String oldReferenceValue;
    // 真实值
    private String realValue;
    // 状态
    private String status;

    /**
     * Primitive, so a bean built with the no-argument constructor holds 0 here rather than null.
     */
    private long updateTime;

    /**
     * Sets every field in declaration order; the five String arguments share one type, so swapping
     * two of them still compiles.
     */
    public MedicineInspectionBean(Long hId, String name, String referenceValue, String oldReferenceValue,
                                  String realValue, String status, long updateTime) {
        super();
        this.hId = hId;
        this.name = name;
        this.referenceValue = referenceValue;
        this.oldReferenceValue = oldReferenceValue;
        this.realValue = realValue;
        this.status = status;
        this.updateTime = updateTime;
    }

    public MedicineInspectionBean() {
        super();
    }

    public Long gethId() {
        return hId;
    }

    public void sethId(Long hId) {
        this.hId = hId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferenceValue() {
        return referenceValue;
    }

    public void setReferenceValue(String referenceValue) {
        this.referenceValue = referenceValue;
    }

    public String getOldReferenceValue() {
        return oldReferenceValue;
    }

    public void setOldReferenceValue(String oldReferenceValue) {
        this.oldReferenceValue = oldReferenceValue;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getHId() {
        return hId;
    }

    public void setHId(Long hId) {
        this.hId = hId;
    }
}
