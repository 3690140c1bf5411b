/*
 * Splits a time range into per-day MedicPlanTimeBean nodes and sorts plans into them. Callers set
 * the range with setActionFieldStart and setActionFieldEnd or with setCurrentTime, optionally set
 * spaceMin, and then call getMedicPlanDayModel. That method builds the nodes, offers every plan to
 * every node, removes children left without plans and sorts the rest.
 */
package cn.evlalia.core.model.bean.medic;

import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicPlanDayBean {
    private long actionFieldStart;
    private long actionFieldEnd;
    private long currentTime;
    /**
     * Slot length in minutes, handed to each node, where it sets each child's end time.
     */
    private int spaceMin = 30;
    public static final long allDayMsecs = 1000 * 60 * 60 * 24;

    /**
     * time range
     */
    public long getActionFieldStart() {
        return actionFieldStart;
    }

    public void setActionFieldStart(long actionFieldStart) {
        this.actionFieldStart = actionFieldStart;
    }

    public long getActionFieldEnd() {
        return actionFieldEnd;
    }

    public void setActionFieldEnd(long actionFieldEnd) {
        this.actionFieldEnd = actionFieldEnd;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        // Overwrites any range set earlier with the DateUtils day bounds; the currentTime argument
        // is only stored and plays no part in them.
        actionFieldStart = DateUtils.getDayStartMillis();
        actionFieldEnd = DateUtils.getDayEndMillis();
    }

    public int getSpaceMin() {
        return spaceMin;
    }


    public void setSpaceMin(int spaceMin) {
        this.spaceMin = spaceMin;
    }

    public List<MedicPlanTimeBean> getMedicPlanDayModel(List<PlanBean> planBeans) {
        // Gets midnight of actionFieldStart's day by formatting it as a date string and parsing
        // that back.
        long start = DateUtils.parseDateToMillis(DateUtils.formatDate(actionFieldStart));
        long tempS = start;
        List<Long> dateTime = new ArrayList<>();
        do {
            dateTime.add(tempS);
            tempS += allDayMsecs;
        } while (tempS < actionFieldEnd);
        // Example: a start of Mon 00:00 and an end of Wed 00:00 give [Mon, Tue]. The first entry
        // becomes actionFieldStart and Wed is appended, so there are two nodes, Mon–Tue and
        // Tue–Wed. A range that ends inside its first day yields one node.
        if(!dateTime.isEmpty()) {
            dateTime.remove(0);
            dateTime.add(0, actionFieldStart);
        }
        dateTime.add(actionFieldEnd);
        //创建全部节点数据
        List<MedicPlanTimeBean> timeModels = new ArrayList<>();
        MedicPlanTimeBean tempDomainTimeModel;
        if(!dateTime.isEmpty()) {
            for (int i = 0,len = dateTime.size() - 1; i < len ; i++) {
                long tempStart = dateTime.get(i);
                long tempEnd = dateTime.get(i + 1);
                tempDomainTimeModel = new MedicPlanTimeBean(spaceMin);
                tempDomainTimeModel.setNodeStartValue(tempStart);
                tempDomainTimeModel.setNodeEndValue(tempEnd);
                tempDomainTimeModel.setSpaceMin(spaceMin);
                timeModels.add(tempDomainTimeModel);
            }
        }
        //分拨数据
        if(!timeModels.isEmpty() && !planBeans.isEmpty()) {
            for (MedicPlanTimeBean domainTimeModel : timeModels) {
                for (PlanBean originalDataModel : planBeans) {
                    domainTimeModel.receiveOriginalData(originalDataModel);
                }
                // A child can be left empty when a plan that ended before the slot start has no
                // records, because the child is created before that check. Empty children are
                // collected first and removed after the loop, since removing while iterating would
                // throw ConcurrentModificationException.
                List<MedicPlanChildBean> waitRemoveList = new ArrayList<>();
                for (MedicPlanChildBean metaDataModel : domainTimeModel.getMedicPlanChildModels()) {
                    if (metaDataModel.getPlanBeans().isEmpty()) {
                        waitRemoveList.add(metaDataModel);
                    }
                }
                for (MedicPlanChildBean medicPlanChildModel : waitRemoveList) {
                    domainTimeModel.getMedicPlanChildModels().remove(medicPlanChildModel);
                }
                Collections.sort(domainTimeModel.getMedicPlanChildModels());
            }
        }

        return timeModels;

    }
}
