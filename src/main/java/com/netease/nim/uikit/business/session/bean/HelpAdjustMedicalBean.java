package com.netease.nim.uikit.business.session.bean;

import java.util.List;

/**
 * A doctor's remote adjustment of the medication plan: the medicines changed, added and removed
 * (each with its time points before and after), and the whole plan that results. Times are
 * minutes after midnight, counts thousandths of a dose.
 */
public class HelpAdjustMedicalBean {

    private List<AdjustMedicineListBean> adjustMedicineList;
    private List<AddMedicineListBean> addMedicineList;
    private List<DelMedicineListBean> delMedicineList;
    private List<PlansBeanX> plans;

    public List<AdjustMedicineListBean> getAdjustMedicineList() {
        return adjustMedicineList;
    }

    public List<AddMedicineListBean> getAddMedicineList() {
        return addMedicineList;
    }

    public List<DelMedicineListBean> getDelMedicineList() {
        return delMedicineList;
    }

    public List<PlansBeanX> getPlans() {
        return plans;
    }

    /**
     * One time point of a medicine: id of the existing plan (empty for a new one), the time and
     * count after the change and before it, and the dose unit.
     */
    public static class PlanBean {

        private String id;
        private int adjustCount;
        private Integer adjustDate;
        private int adjustOriginalCount;
        private Integer adjustOriginalDate;
        private String dosageFormUnit;

        public String getId() {
            return id;
        }

        public int getAdjustCount() {
            return adjustCount;
        }

        public Integer getAdjustDate() {
            return adjustDate;
        }

        public int getAdjustOriginalCount() {
            return adjustOriginalCount;
        }

        public Integer getAdjustOriginalDate() {
            return adjustOriginalDate;
        }

        public String getDosageFormUnit() {
            return dosageFormUnit;
        }
    }

    /** A medicine whose time points change. */
    public static class AdjustMedicineListBean {

        private String name;
        private List<PlansBean> plans;

        public String getName() {
            return name;
        }

        public List<PlansBean> getPlans() {
            return plans;
        }

        public static class PlansBean extends PlanBean {
        }
    }

    /** A medicine the doctor adds. */
    public static class AddMedicineListBean {

        private String name;
        private List<PlansBean> plans;

        public String getName() {
            return name;
        }

        public List<PlansBean> getPlans() {
            return plans;
        }

        public static class PlansBean extends PlanBean {
        }
    }

    /** A medicine the doctor removes. */
    public static class DelMedicineListBean {

        private String name;
        private List<PlansBean> plans;

        public String getName() {
            return name;
        }

        public List<PlansBean> getPlans() {
            return plans;
        }

        public static class PlansBean extends PlanBean {
        }
    }

    /** A medicine of the resulting plan with its time points. */
    public static class PlansBeanX {

        private String name;
        private List<PlanBean> plans;

        public String getName() {
            return name;
        }

        public List<PlanBean> getPlans() {
            return plans;
        }
    }
}
