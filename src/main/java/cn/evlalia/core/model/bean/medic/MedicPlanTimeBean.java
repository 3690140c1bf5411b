package cn.evlalia.core.model.bean.medic;

import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One time node, a calendar day or part of one, holding its plans grouped by take time.
 */
public class MedicPlanTimeBean {
    private String actionFieldYMD;
    private long nodeStartValue;
    private long nodeEndValue;
    private int nodeStartMinValue;
    private int nodeEndMinValue;
    /** interval, minutes */
    private int spaceMin;
    private List<MedicPlanChildBean> medicPlanChildModels = new ArrayList<>();

 MedicPlanTimeBean(int spaceMin) {
        this.spaceMin = spaceMin;
    }

    /**
     * year, month and day
     *
     * @return
     */
    public String getActionFieldYMD() {
        return actionFieldYMD;
    }

    public void setActionFieldYMD(String actionFieldYMD) {
        this.actionFieldYMD = actionFieldYMD;
    }

    public long getNodeStartValue() {
        return nodeStartValue;
    }

    public void setNodeStartValue(long nodeStartValue) {
        this.nodeStartValue = nodeStartValue;
        // takeAt is checked against these minute-of-day bounds. actionFieldYMD is set only for a
        // positive start and is later used to build absolute take times.
        nodeStartMinValue = DateUtils.minuteOfDay(DateUtils.toDate(nodeStartValue));
        if (nodeStartValue > 0)
            actionFieldYMD = DateUtils.formatDate(nodeStartValue);
    }

    public long getNodeEndValue() {
        return nodeEndValue;
    }

    public void setNodeEndValue(long nodeEndValue) {
        this.nodeEndValue = nodeEndValue;
        nodeEndMinValue = DateUtils.minuteOfDay(DateUtils.toDate(nodeEndValue));
    }

    public int getNodeStartMinValue() {
        return nodeStartMinValue;
    }

    public void setNodeStartMinValue(int nodeStartMinValue) {
        this.nodeStartMinValue = nodeStartMinValue;
    }

    public int getNodeEndMinValue() {
        return nodeEndMinValue;
    }

    public void setNodeEndMinValue(int nodeEndMinValue) {
        this.nodeEndMinValue = nodeEndMinValue;
    }

    public int getSpaceMin() {
        return spaceMin;
    }

    public void setSpaceMin(int spaceMin) {
        this.spaceMin = spaceMin;
    }

    public List<MedicPlanChildBean> getMedicPlanChildModels() {
        return medicPlanChildModels;
    }

    public void setMedicPlanChildModels(List<MedicPlanChildBean> medicPlanChildModels) {
        this.medicPlanChildModels = medicPlanChildModels;
    }

    /**
     * Receive raw data
     *
     * @param originalDataModel original data
     * Plans of clinical projects are not grouped together with other plans
     */
    public void receiveOriginalData(PlanBean originalDataModel) {
        //A plan that ended before this node starts is not included
        if (!StringUtils.isEmpty(originalDataModel.getEnded()) && Long.parseLong(originalDataModel.getEnded()) < nodeStartValue) {
            return;
        }
        //A plan whose first reminder is after this node ends is not included
        if (originalDataModel.getRemindFirstAt() > nodeEndValue) {
            return;
        }

        int takeAt = originalDataModel.getTakeAt();
        //Determine if the node is in the range
        if (!isInThisDayNodeDomain(takeAt)) {
            return;
        }
        //Determine if there is an event within this range
        if (!isJoinThisPlanModelToDayNodeDomain(originalDataModel)) {
            return;
        }

        // The child is looked up or created before the end-date checks, so it can stay empty when
        // the plan is rejected below. MedicPlanDayBean drops such children.
        MedicPlanChildBean availableDomainMetaDataModel = getAvailableDomainMetaDataModelMatchMinIndex(takeAt, originalDataModel.getClinicalProjectId());

        // A null or empty ended means the plan is still running, so it is always added.
        if(StringUtils.isEmpty(originalDataModel.getEnded())){
            availableDomainMetaDataModel.addOriginalDataModel(originalDataModel);
            return;
        }
        //The plan ends at or after the take time
        if (Long.parseLong(originalDataModel.getEnded()) >= availableDomainMetaDataModel.getAbsoluteTakeStartMsec()) {
            availableDomainMetaDataModel.addOriginalDataModel(originalDataModel);
        }else{
            //The plan still has records
            if(!RecordDao.queryByPlanId(originalDataModel.getPlanId()).isEmpty()){
                availableDomainMetaDataModel.addOriginalDataModel(originalDataModel);
            }
        }
    }

    /**
     * Determine if the node takes the range
     *
     * @param nowTakeAt time
     * @return true is in this range
     */
    private boolean isInThisDayNodeDomain(int nowTakeAt) {
        // Both bounds are inclusive and measured in minutes of the day.
        return !(nowTakeAt < nodeStartMinValue ||
                nowTakeAt > nodeEndMinValue);
    }

    /**
     * Determine if an event needs to be entered
     *
     * @param originalDataModel original data
     * @return true Be added false does not need to be added
     */
    private boolean isJoinThisPlanModelToDayNodeDomain(PlanBean originalDataModel) {
        if (originalDataModel.getCycleDays() == 0)//Taken every day
            return true;
        else if (originalDataModel.getCycleDays() == 1) {//Once every two days, need to judge, the interval
            long scheduleDay = DateUtils.parseDateToMillis(actionFieldYMD);//The day of the schedule
            long createDay = DateUtils.parseDateToMillis(DateUtils.formatDate(originalDataModel.getRemindFirstAt()));//The day of the creation of the plan
            // Example: a first reminder on day 1 and a node on day 5 is 4 days apart, even, so the
            // plan is included; day 4 is 3 days, so it is excluded. Java's % keeps the sign, so a
            // node before the first reminder day with an odd gap gives -1 and is also excluded.
            long days = (scheduleDay - createDay) / (1000 * 60 * 60 * 24) % 2L;//Parity of the day difference
            return days == 0;//An even number of days apart
        } else {//Other cycles
            return originalDataModel.getRemindFirstAt() >= nodeStartValue;//Added only if the first reminder is not before this node starts
        }
    }

    /**
     * Returns the child with the given take time and no clinical project, creating a new one if none matches
     * Plans of clinical projects are not grouped together with other plans
     *
     * @param takeAt minute value
     * @param clinicalProjectId clinical project id
     */
     MedicPlanChildBean getAvailableDomainMetaDataModelMatchMinIndex(int takeAt, String clinicalProjectId) {
        // Only children without a clinical project are reused. A plan with a non-empty
        // clinicalProjectId always gets a fresh child, even when one with the same project and
        // takeAt exists.
        MedicPlanChildBean medicPlanChildModel = null;
        for (MedicPlanChildBean modelTemp : medicPlanChildModels) {
            if (modelTemp.getTakeAt() == takeAt) {
                if (StringUtils.isEmpty(clinicalProjectId) && StringUtils.isEmpty(modelTemp.getClinicalProjectId())) {
                    medicPlanChildModel = modelTemp;
                    break;
                }
            }
        }
        //Create a new one
        if (medicPlanChildModel == null) {
            medicPlanChildModel = new MedicPlanChildBean();
            medicPlanChildModel.setTakeAt(takeAt);
            medicPlanChildModel.setClinicalProjectId(clinicalProjectId);
            String takeAtTime = DateUtils.formatTakeAt(takeAt);
            medicPlanChildModel.setTakeAtTime(takeAtTime);
            // This combines the node's date with the formatted take time, so actionFieldYMD must
            // already be set.
            long startTimeMsec = DateUtils.parseDateTimeToMillis(actionFieldYMD + " " + takeAtTime);
            medicPlanChildModel.setAbsoluteTakeStartMsec(startTimeMsec);
            // With the default spaceMin of 30, 30 * 60 * 1000 = 1,800,000 ms, so the end is start
            // + 1,799,000 ms, the last whole second of the window.
            long plusEndTime = spaceMin * 60 * 1000;
            long endTimeMsec = startTimeMsec + plusEndTime - 1_000;
            medicPlanChildModel.setAbsoluteTakeEndMsec(endTimeMsec);
            medicPlanChildModels.add(medicPlanChildModel);
        }
        return medicPlanChildModel;
    }
}
