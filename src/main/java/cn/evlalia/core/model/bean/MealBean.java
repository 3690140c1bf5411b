/*
 * Holds one meal for local use: a type, remind and end times, a list of PlanBean entries, an
 * inBoxStatus code and several state flags. It is Serializable, and its natural order sorts meals
 * by remindTime with the latest first.
 */
package cn.evlalia.core.model.bean;

import cn.evlalia.core.database.sqlite.databean.PlanBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐和餐内容，不存库，本地使用，轻量级
 */
public class MealBean implements Serializable, Comparable<MealBean> {

    //本地使用，不存库
    private boolean isEdited;
    //是否被选中
    private boolean isSelected;
    //用来区分 0 为提醒， 1为添加
    private int type;
    /**
     * Only this field drives compareTo; mealEndTime plays no part in ordering.
     */
    private long remindTime;
    //用餐结束时间
    private long mealEndTime;
    /**
     * Starts as an empty ArrayList, so getDataList is non-null until setDataList passes null; the
     * setter keeps the caller's list rather than copying it.
     */
    private List<PlanBean> dataList = new ArrayList<>();
    private int inBoxStatus;//0 为不存在饮食盒子， 1 为存在，2未设置，3未设置提示，并询问是否设置
    private boolean isClinicalProject;//是否是医院指定
    private boolean isOperator;//是否是开启闹钟操作

    public boolean isOperator() {
        return isOperator;
    }

    public void setOperator(boolean operator) {
        isOperator = operator;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public List<PlanBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<PlanBean> dataList) {
        this.dataList = dataList;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMealEndTime() {
        return mealEndTime;
    }

    public void setMealEndTime(long mealEndTime) {
        this.mealEndTime = mealEndTime;
    }

    public int getInBoxStatus() {
        return inBoxStatus;
    }

    public void setInBoxStatus(int inBoxStatus) {
        this.inBoxStatus = inBoxStatus;
    }

    public boolean isClinicalProject() {
        return isClinicalProject;
    }

    public void setClinicalProject(boolean clinicalProject) {
        isClinicalProject = clinicalProject;
    }

    @Override
    public int compareTo(MealBean m) {
        try {
            // The arguments are swapped so the order is descending. With this.remindTime 100 and
            // m.remindTime 200, Long.compare(200, 100) is 1, so this meal sorts after m. Only a
            // null m throws here, and the catch then returns 1.
            return Long.compare(m.remindTime, remindTime);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
