/*
 * Holds one medication-time section of the reminder screen: the scheduled minute takeAt, the plan
 * cells due then, display text, colour, edit state and selection. The clock-in result is derived,
 * not stored. getClockTakeStatus and isClockTakeAction both read clockTakeTime, where zero means
 * no clock-in, and they rewrite their cached fields on each call. equals compares takeAt, that
 * derived status and the plan cells, matching cells by planId. The bean is passed as a Parcelable;
 * writeToParcel and the Parcel constructor handle the fields in one fixed order.
 */
package cn.evlalia.core.model.bean.medic;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标记 服药提醒状态 页面数据
 * <p>
 * takeAt:以分钟为单位 标记 当前时分秒
 */

public class MedicStatusGroupViewBean implements Parcelable {

    private int sectionIndex; //标记 Drug cell 的index
    private String ymdTime; //标记 当前 年月日 小时
    /**
     * Counted in minutes; getClockTakeStatus measures the clock-in minute against this value using
     * a 30-minute window.
     */
    private int takeAt; // 标记 当前 服药时间
    private String takeAtTime; //标记 服药时间 的string 格式
    private List<MedicPlanCellBean> cellModelsArr; // 多个 服药计划(同一时间)
    private int isAllPillBoxCell;//区分 Drug cell 类型 是否为 PillBox
    private int sectionTimeState; /* 服药时间类型状态：
                                        0:即将服药 1:已过服药 2:已服药
                                        3:错过服用 4:替代服用 5:已跳过
                                  */
    private String headerTitle; //服药时间 的状态
    private String displayDay; // section 的展示时间 :
                        // 当 DrugTakeTimeState 为 justTakingMedic 为:今天服药
                        // 当 DrugTakeTimeState 为 fixed 为: 预定服药  METime.MonthAndDay

    private int editStatus;// 计划状态: 0:显示设置/更改 1:已设置 2:已停用【默认0】
    private int backColor;// drug section 对应的颜色值

    /**
     * Zero is the sentinel for "not clocked in". getClockTakeStatus then falls back to the current
     * time, and isClockTakeAction returns false.
     */
    private long clockTakeTime = 0;// 标记 打卡服药时间
    /**
     * Acts only as a cache. Every call to getClockTakeStatus recomputes and overwrites it, so a
     * value set through setClockTakeStatus lasts only until the next read. It is not written to
     * the Parcel.
     */
    private int clockTakeStatus; // 标记 打卡服药 时间类型: 0:按时服药 -1: 提早服药 1延时服药
    // 打卡服药 状态的三种状态必须 比当前服药时间 半小时 进行判断

    private boolean clockTakeAction;// 是否已经打卡服药行为

    private boolean isSelected; //区分当前 section是否被选中

    public MedicStatusGroupViewBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving, adding or dropping a
     * read here without the matching write shifts every later value. clockTakeStatus is not read
     * because the getter derives it.
     */
    protected MedicStatusGroupViewBean(Parcel in) {
        sectionIndex = in.readInt();
        ymdTime = in.readString();
        takeAt = in.readInt();
        takeAtTime = in.readString();
        cellModelsArr = in.createTypedArrayList(MedicPlanCellBean.CREATOR);
        isAllPillBoxCell = in.readInt();
        sectionTimeState = in.readInt();
        headerTitle = in.readString();
        displayDay = in.readString();
        editStatus = in.readInt();

        clockTakeTime = in.readLong();
        clockTakeAction = in.readByte() != 0;
        backColor = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTakeAtTime() {
        return takeAtTime;
    }

    public void setTakeAtTime(String takeAtTime) {
        this.takeAtTime = takeAtTime;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public String getYmdTime() {
        return ymdTime;
    }

    public void setYmdTime(String ymdTime) {
        this.ymdTime = ymdTime;
    }

    public int getTakeAt() {
        return takeAt;
    }

    public void setTakeAt(int takeAt) {
        this.takeAt = takeAt;
    }

    /**
     * Stores an empty list in place of null, so isEquals can call size and iterate without a null
     * check. The live field is returned, so changes made to it change this bean.
     */
    public List<MedicPlanCellBean> getCellModelsArr() {
        if (cellModelsArr == null) {
            cellModelsArr = new ArrayList<>();
        }
        return cellModelsArr;
    }

    public void setCellModelsArr(List<MedicPlanCellBean> cellModelsArr) {
        this.cellModelsArr = cellModelsArr;
    }

    public int isAllPillBoxCell() {
        return isAllPillBoxCell;
    }

    public void setAllPillBoxCell(int allPillBoxCell) {
        isAllPillBoxCell = allPillBoxCell;
    }

    public int getSectionTimeState() {
        return sectionTimeState;
    }

    public void setSectionTimeState(int sectionTimeState) {
        this.sectionTimeState = sectionTimeState;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getDisplayDay() {
        return displayDay;
    }

    public void setDisplayDay(String displayDay) {
        this.displayDay = displayDay;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    /**
     * With takeAt 480, a minute value of 505 differs by 25 (within 30) and gives 0. A value of 440
     * is 40 earlier and gives -1, and 511 is 31 later and gives 1. With no clock-in the result
     * follows the current time, so it can change between calls. A nonzero clockTakeTime also sets
     * clockTakeAction to true.
     */
    public int getClockTakeStatus() {
        if (clockTakeTime == 0) {//从来没有打卡过
            clockTakeStatus = getClockTakeStatus(System.currentTimeMillis());
        }else{
            setClockTakeAction(true);
            clockTakeStatus = getClockTakeStatus(clockTakeTime);
        }
        return clockTakeStatus;
    }
    public void setClockTakeStatus(int clockTakeStatus) {
        this.clockTakeStatus = clockTakeStatus;
    }

    /**
     * Ignores whatever setClockTakeAction stored; both the result and the field are rebuilt from
     * clockTakeTime on every call.
     */
    public boolean isClockTakeAction() {
        if(clockTakeTime == 0){ // 还没有打卡数据
            clockTakeAction = false;
        }else{
            clockTakeAction = true;
        }
        return clockTakeAction;
    }

    public void setClockTakeAction(boolean clockTakeAction) {
        this.clockTakeAction = clockTakeAction;
    }
    public long getClockTakeTime() {
        return clockTakeTime;
    }
    public void setClockTakeTime(long clockTakeTime) {
        this.clockTakeTime = clockTakeTime;
    }

    /**
     * Converts the time with DateUtils.minuteOfDay and compares it linearly with takeAt. The bound
     * is inclusive, so exactly 30 minutes early or late still gives 0.
     */
    private int getClockTakeStatus(long time){
        int currentTime = DateUtils.minuteOfDay(time);
        int timeSpace = 30; // 默认半小时
        if (Math.abs(currentTime - getTakeAt()) <= timeSpace) {
            return 0;
        } else if (currentTime < getTakeAt()) {
            return -1;//提早服药
        } else {
            return 1; // 延时服药
        }
    }


    /**
     * sectionIndex, titles, colour, edit state and isSelected play no part in the comparison.
     * Because the status is recomputed, two unclocked groups can compare differently at different
     * moments. The call also rewrites cached fields on both objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;

        MedicStatusGroupViewBean otherGroup = (MedicStatusGroupViewBean) o;
        // Both sides recompute clockTakeStatus through the getter. Null lists on either side
        // compare as empty.
        if (takeAt != otherGroup.takeAt ||
                getClockTakeStatus() != otherGroup.getClockTakeStatus() ||
                !isEquals(getCellModelsArr(), otherGroup.getCellModelsArr())
                ) {
            return false;
        }
        return true;
    }

    /*
    * 判断两个detail 是否相同
    * */
    private boolean isEquals(List<MedicPlanCellBean> thisArrModels, List<MedicPlanCellBean> otherArrModels) {
        // The match ignores order and is keyed by planId; differing sizes fail at once.
        if(thisArrModels.size() != otherArrModels.size()){
            return false;
        }
        // If this list holds two cells with the same planId, the later one takes the map slot. An
        // unknown planId looks up null, and the outcome then rests on MedicPlanCellBean.equals
        // given null.
        Map<String,MedicPlanCellBean> map = new HashMap<>();
        for(MedicPlanCellBean cellBean : thisArrModels){
            map.put(cellBean.getPlanId(),cellBean);
        }
        boolean isEquals = true;
        // The loop keeps scanning after a mismatch; one failure is enough to make the result
        // false.
        for(MedicPlanCellBean otherCellBean : otherArrModels){
            if(!otherCellBean.equals(map.get(otherCellBean.getPlanId()))){
                isEquals = false;
            }
        }
        return isEquals;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the constructor's reads. Each boolean goes out as one byte, 1
     * for true, and is read back as nonzero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionIndex);
        dest.writeString(ymdTime);
        dest.writeInt(takeAt);
        dest.writeString(takeAtTime);
        dest.writeTypedList(cellModelsArr);
        dest.writeInt(isAllPillBoxCell);
        dest.writeInt(sectionTimeState);
        dest.writeString(headerTitle);
        dest.writeString(displayDay);
        dest.writeInt(editStatus);

        dest.writeLong(clockTakeTime);
        dest.writeByte(clockTakeAction ? (byte) 1 : (byte) 0);
        dest.writeInt(backColor);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
    }


    /**
     * Android looks up this public static CREATOR to rebuild the bean from a Parcel; newArray
     * serves typed arrays.
     */
    public static final Creator<MedicStatusGroupViewBean> CREATOR = new Creator<MedicStatusGroupViewBean>() {
        @Override
        public MedicStatusGroupViewBean createFromParcel(Parcel in) {
            return new MedicStatusGroupViewBean(in);
        }

        @Override
        public MedicStatusGroupViewBean[] newArray(int size) {
            return new MedicStatusGroupViewBean[size];
        }
    };
}
