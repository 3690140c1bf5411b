/*
 * Holds one medicine's names, ids, box cell, unknown flag, picture ids and clinical-project flag,
 * plus its list of plan groups, through plain getters and setters. compareTo orders instances by
 * medicBoxCode alone, so sorting a list of them puts lower cell numbers first, and two medicines
 * in the same cell compare as equal.
 */
package cn.evlalia.core.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One medicine in the plan list: its names, box cell, whether it is unknown (with its pictures)
 * or part of a clinical project, and its plans grouped by count (mpsbean). Ordered by box cell.
 */
public class MedicPlanListFirstBean implements Comparable<MedicPlanListFirstBean> {
    private String medicineName;
    private String medicineId;
    private String medicHash;
    private String commodityName;
    private String ingredient;
    private int medicBoxCode;
    /**
     * A String rather than a boolean, so callers compare its text instead of testing it directly.
     */
    private String isUnknown;
    private List<String> imageId;
    private boolean clinicalProject;
    /**
     * Starts as an empty list, so getMpsbean returns a list that can be added to unless setMpsbean
     * was given null; adding to the returned list changes this object's own list.
     */
    private List<MedicPlanListSecondBean> mpsbean = new ArrayList<>();

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicHash() {
        return medicHash;
    }

    public void setMedicHash(String medicHash) {
        this.medicHash = medicHash;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public int getMedicBoxCode() {
        return medicBoxCode;
    }

    public void setMedicBoxCode(int medicBoxCode) {
        this.medicBoxCode = medicBoxCode;
    }

    public String getIsUnknown() {
        return isUnknown;
    }

    public void setIsUnknown(String isUnknown) {
        this.isUnknown = isUnknown;
    }

    public List<String> getImageId() {
        return imageId;
    }

    public void setImageId(List<String> imageId) {
        this.imageId = imageId;
    }

    public boolean isClinicalProject() {
        return clinicalProject;
    }

    public void setClinicalProject(boolean clinicalProject) {
        this.clinicalProject = clinicalProject;
    }

    public List<MedicPlanListSecondBean> getMpsbean() {
        return mpsbean;
    }

    /**
     * Replaces the list by reference; passing null removes the empty-list default.
     */
    public void setMpsbean(List<MedicPlanListSecondBean> mpsbean) {
        this.mpsbean = mpsbean;
    }

    @Override
    public int compareTo(MedicPlanListFirstBean other) {
        // Integer.compare avoids the overflow a subtraction could hit; cells 3 and 7 give a
        // negative result, so cell 3 sorts first. A TreeSet of these would keep only one of two
        // medicines sharing a cell.
        return Integer.compare(medicBoxCode, other.medicBoxCode);
    }
}
