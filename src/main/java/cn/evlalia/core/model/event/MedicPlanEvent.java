package cn.evlalia.core.model.event;

import cn.evlalia.core.database.sqlite.databean.PlanBean;

import java.util.List;

/**
 * Posted when a box slot is tapped: whether the slot has plans, and those plans.
 */
public class MedicPlanEvent {
    private boolean hasPlan;
    private List<PlanBean> plans;

    public boolean hasPlans() {
        return hasPlan;
    }

    public void setHasPlan(boolean hasPlan) {
        this.hasPlan = hasPlan;
    }

    public List<PlanBean> getPlans() {
        return plans;
    }

    public void setPlans(List<PlanBean> plans) {
        this.plans = plans;
    }

    public void setPlanList(List<PlanBean> planList) {
        this.plans = planList;
    }
}
