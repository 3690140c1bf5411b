/*
 * Groups one row's dosage details with the item records and PlanBean objects behind it. It only
 * stores values and computes nothing.
 */
package cn.evlalia.core.model.bean;

import cn.evlalia.core.database.sqlite.databean.PlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服药计划中 第二个列表的数据放进去的javabean
 */
public class MedicPlanListSecondBean {

    private int dosage;  // 服药量
    private String dosageUnit;  // 计量单位
    private int count;  // 每开的数量
    private int cycleDays;
    /**
     * Kept as text here, unlike the int code that PlansBean sends to the box.
     */
    private String dosageFormUnit;  // 剂型单位
    private String medicineName;

    /**
     * Both lists start as empty ArrayLists, so the getters return non-null until a setter stores
     * null. The setters keep the caller's list reference, so later changes to that list show
     * through here.
     */
    private List<ItemRecordBean> mItemRecordBean = new ArrayList<>();
    private List<PlanBean> planBeans = new ArrayList<>();


    public int getDosage() {
        return dosage;
    }

    public void setDosage(int dosage) {
        this.dosage = dosage;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getDosageFormUnit() {
        return dosageFormUnit;
    }

    public void setDosageFormUnit(String dosageFormUnit) {
        this.dosageFormUnit = dosageFormUnit;
    }

    public List<ItemRecordBean> getItemRecordBean() {
        return mItemRecordBean;
    }

    public void setItemRecordBean(List<ItemRecordBean> itemRecordBean) {
        mItemRecordBean = itemRecordBean;
    }

    public List<PlanBean> getPlanBeans() {
        return planBeans;
    }

    public void setPlanBeans(List<PlanBean> planBeans) {
        this.planBeans = planBeans;
    }
}
