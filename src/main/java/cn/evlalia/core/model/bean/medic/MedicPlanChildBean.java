/*
 * Groups the plans due at one take time within a day node, keyed by the takeAt minute and the
 * clinical project id. Each group also carries the absolute start and end of its slot in
 * milliseconds. MedicPlanTimeBean creates and fills these groups, and MedicPlanDayBean drops the
 * empty ones and sorts the rest with compareTo.
 */
package cn.evlalia.core.model.bean.medic;

import cn.evlalia.core.database.sqlite.databean.PlanBean;

import java.util.ArrayList;
import java.util.List;

public class MedicPlanChildBean implements Comparable<MedicPlanChildBean>{
    /**
     * Minute of the day, which MedicPlanTimeBean compares against its node's minute bounds; it is
     * also the sort key in compareTo.
     */
    private int takeAt;
    private String takeAtTime;
    /**
     * Take the initial start absolute time, accurate to the minute
     */
    private long absoluteTakeStartMsec;
    /**
     * Take the absolute time of the end: the start time plus the interval, minus one second
     */
    private long absoluteTakeEndMsec;
    private String clinicalProjectId;
    /**
     * Starts as an empty list, so a new child with no plans reports isEmpty rather than null.
     */
    private List<PlanBean> planBeans = new ArrayList<>();

    public long getAbsoluteTakeStartMsec() {
        return absoluteTakeStartMsec;
    }

    public void setAbsoluteTakeStartMsec(long absoluteTakeStartMsec) {
        this.absoluteTakeStartMsec = absoluteTakeStartMsec;
    }

    public long getAbsoluteTakeEndMsec() {
        return absoluteTakeEndMsec;
    }

    public void setAbsoluteTakeEndMsec(long absoluteTakeEndMsec) {
        this.absoluteTakeEndMsec = absoluteTakeEndMsec;
    }

    public String getTakeAtTime() {
        return takeAtTime;
    }

    public void setTakeAtTime(String takeAtTime) {
        this.takeAtTime = takeAtTime;
    }

    public int getTakeAt() {
        return takeAt;
    }

    public void setTakeAt(int takeAt) {
        this.takeAt = takeAt;
    }

    public String getClinicalProjectId() {
        return clinicalProjectId;
    }

    public void setClinicalProjectId(String clinicalProjectId) {
        this.clinicalProjectId = clinicalProjectId;
    }

    public List<PlanBean> getPlanBeans() {
        return planBeans;
    }

    public void setPlanBeans(List<PlanBean> planBeans) {
        this.planBeans = planBeans;
    }

    /**
     * Add to child model
     */
     void addOriginalDataModel(PlanBean originalDataModel) {
        // Recreates the list when setPlanBeans left it null, so an add never hits a null list.
        if (planBeans == null)
            planBeans = new ArrayList<>();
        planBeans.add(originalDataModel);
    }
    /**
     * Sorts by takeAt descending: 480 against 720 returns 1, so the 720 child comes first. Equal
     * take times return 0.
     */
    @Override
    public int compareTo(MedicPlanChildBean domainTimeChildMetaDataModel) {
        try {
            if(this.takeAt < domainTimeChildMetaDataModel.takeAt) {
                return 1;
            } else if(this.takeAt > domainTimeChildMetaDataModel.takeAt){
                return -1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
