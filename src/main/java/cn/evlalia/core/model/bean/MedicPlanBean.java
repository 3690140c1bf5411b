/*
 * Public-field holder for a plan result; the constructor makes plans an empty list, so it is
 * non-null unless reassigned.
 */
package cn.evlalia.core.model.bean;

import cn.evlalia.core.database.sqlite.databean.PlanBean;

import java.util.ArrayList;

public class MedicPlanBean {

    public String result;
    public ArrayList<PlanBean> plans;
    public long timestamp;
    public int medicineId;
    public int searchBy;

    public MedicPlanBean() {
        plans = new ArrayList<>();
    }
}
