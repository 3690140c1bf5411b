/*
 * Holds one medicine's day record: medicineId, medicineName, medicineVia, commodityName and the
 * two unit strings, plus a list of image ids and an isUnknown marker kept as a string rather than
 * a boolean. It also holds a list of ItemRecordBean entries. All fields go through plain accessors
 * with no checks.
 */
package cn.evlalia.core.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：日记录
 */
public class DayRecordBean {


    private String medicineId;
    private String medicineName;
    private String medicineVia;
    private String dosageUnit;
    private String commodityName;
    private String dosageFormUnit;
    /**
     * Unlike items, this starts null, so callers must check it before iterating.
     */
    private List<String> imageId;
    private String isUnknown;

    /**
     * Starts as an empty ArrayList, so getItems returns a list that callers can add to straight
     * away; only setItems(null) makes it null.
     */
    private List<ItemRecordBean> items = new ArrayList<>();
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

    public String getMedicineVia() {
        return medicineVia;
    }

    public void setMedicineVia(String medicineVia) {
        this.medicineVia = medicineVia;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getDosageFormUnit() {
        return dosageFormUnit;
    }

    public void setDosageFormUnit(String dosageFormUnit) {
        this.dosageFormUnit = dosageFormUnit;
    }

    public List<ItemRecordBean> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getItems.
     */
    public void setItems(List<ItemRecordBean> items) {
        this.items = items;
    }
}
