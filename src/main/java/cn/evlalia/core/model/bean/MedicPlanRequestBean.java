/*
 * Collects the fields of a plan request through setters: medicine identity and names, category,
 * unknown flag, dose with two unit strings, search mode, box cell and box id, picture ids, the
 * reminder plans and the replaced plan ids. Nothing is derived or checked here; each getter
 * returns exactly what was set, and a field never set keeps its default, null for objects and 0
 * for the int and long fields.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * A new or edited medication plan as POSTed or PATCHed to the plans endpoint: the medicine, its
 * dose and units, the box cell and box, the reminders (plans), and for an edit the ids of the
 * plans it replaces.
 */
public class MedicPlanRequestBean {
    /**
     * Held as a long so large time values fit without overflow.
     */
    private long timestamp;
    private String medicineId;
    private String medicineName;
    private String commodityName;
    private String ingredient;
    private String category;
    private String isUnknown;
    /**
     * An int, so a fractional dose cannot be held; the two unit strings set next to it say what
     * the number counts.
     */
    private int dosage;
    private String dosageUnit;
    private String dosageFormUnit;
    /**
     * A plain int code; this class gives its values no meaning and accepts any number.
     */
    private int searchBy;
    /**
     * Stays 0 until set, which cannot be told apart from an explicit 0.
     */
    private int positionNo;
    private String boxUuid;
    /**
     * An array while planIds is a List; both are stored by reference, so later changes by the
     * caller show up in the request.
     */
    private String[] imageId;
    private List<PlanRequestBean> plans;
    private List<String> planIds;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIsUnknown() {
        return isUnknown;
    }

    public void setIsUnknown(String isUnknown) {
        this.isUnknown = isUnknown;
    }

    public int getDosage() {
        return dosage;
    }

    public void setDosage(int dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getDosageFormUnit() {
        return dosageFormUnit;
    }

    public void setDosageFormUnit(String dosageFormUnit) {
        this.dosageFormUnit = dosageFormUnit;
    }

    public int getSearchBy() {
        return searchBy;
    }

    public void setSearchBy(int searchBy) {
        this.searchBy = searchBy;
    }

    public int getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(int positionNo) {
        this.positionNo = positionNo;
    }

    public String getBoxUuid() {
        return boxUuid;
    }

    public void setBoxUuid(String boxUuid) {
        this.boxUuid = boxUuid;
    }

    public String[] getImageId() {
        return imageId;
    }

    public void setImageId(String[] imageId) {
        this.imageId = imageId;
    }

    public List<PlanRequestBean> getPlans() {
        return plans;
    }

    /**
     * Keeps the caller's list itself, so reminders added to that list afterwards also change this
     * request.
     */
    public void setPlans(List<PlanRequestBean> plans) {
        this.plans = plans;
    }

    public List<String> getPlanIds() {
        return planIds;
    }

    public void setPlanIds(List<String> planIds) {
        this.planIds = planIds;
    }
}
