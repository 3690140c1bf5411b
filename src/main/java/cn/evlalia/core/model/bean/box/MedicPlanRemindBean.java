/*
 * Parses a reminder report from a medic box: the overall box state, its location, the battery
 * level and a list of per-cell events, all under numeric JSON keys. The nested LocationBean and
 * StateListBean are plain holders that Gson fills. Nothing here checks the state or operation
 * codes, so code that reads these values must interpret them using the field comments.
 */
package cn.evlalia.core.model.bean.box;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicPlanRemindBean extends BaseMedicBoxBean {


    @SerializedName("8")
    private int boxState;//0:正常 1:盒子开启 2:盒子关闭中 3:盒子不动了 4:开启后误关

    @SerializedName("25")
    private LocationBean location;//位置信息

    @SerializedName("4")
    private int batteryRemain; //剩余电池容量

    /**
     * Stays null when the JSON has no key "44", because Gson leaves an absent field at its
     * default; check it before looping.
     */
    @SerializedName("44")
    private List<StateListBean> stateList;

    public int getBoxState() {
        return boxState;
    }

    public void setBoxState(int boxState) {
        this.boxState = boxState;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public int getBatteryRemain() {
        return batteryRemain;
    }

    public void setBatteryRemain(int batteryRemain) {
        this.batteryRemain = batteryRemain;
    }

    public List<StateListBean> getStateList() {
        return stateList;
    }

    public void setStateList(List<StateListBean> stateList) {
        this.stateList = stateList;
    }

    /**
     * E and N have no SerializedName, so their Java names are the JSON keys. Renaming them, for
     * example to lowercase, would make Gson stop filling them.
     */
    public static class LocationBean {
        // JSON 字段名即为 E / N
        private String E;
        private String N;

        public String getE() {
            return E;
        }

        public void setE(String e) {
            E = e;
        }

        public String getN() {
            return N;
        }

        public void setN(String n) {
            N = n;
        }
    }

    /**
     * One per-cell event from stateList. Read opType first, because takeTime and planIds mean
     * different things depending on it.
     */
    public static class StateListBean {

        @SerializedName("35")
        private int position; //药格号 ：1-26 ，0是标准仓误开提醒
        @SerializedName("38")
        private int recordId;
        @SerializedName("10")
        private int cellCover; // 药格外盖(物理开关) 0:没开 1:开
        @SerializedName("31")
        private int pillMeasure; //药仓药片计量: 取药后药仓药片剩余量， +开始吃药时状态为有药 0:有药 1:无药1:无药 ： 1~N:剩余药片量
        /**
         * Stored as an int, so the largest value it can hold is 2147483647. A larger number in the
         * JSON makes Gson fail to parse the whole report.
         */
        @SerializedName("46")
        private int takeTime; //开盖：开盖的时间戳(秒) 合盖：取药时间 (秒)
        @SerializedName("30")
        private int opType;// 操作类型：0=开盖，1=合盖
        /**
         * belongPlanId is a single string that callers must split on commas, while planIds under
         * key "32" is bound as a JSON array of strings, so the two are handled differently.
         */
        @SerializedName("5") //指的是取药所属的计划ID列表,以逗号分隔,例如: ”xx,yy”
        private String belongPlanId;
        @SerializedName("32")
        private List<String> planIds;//指的是该格子相关计划ID列表,以逗号分隔,例如: ”xx,yy” 。 但在 30:合盖时候有用。

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getRecordId() {
            return recordId;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public int getCellCover() {
            return cellCover;
        }

        public void setCellCover(int cellCover) {
            this.cellCover = cellCover;
        }

        public int getPillMeasure() {
            return pillMeasure;
        }

        public void setPillMeasure(int pillMeasure) {
            this.pillMeasure = pillMeasure;
        }

        public int getTakeTime() {
            return takeTime;
        }

        public void setTakeTime(int takeTime) {
            this.takeTime = takeTime;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }

        public String getBelongPlanId() {
            return belongPlanId;
        }

        public void setBelongPlanId(String belongPlanId) {
            this.belongPlanId = belongPlanId;
        }

        public List<String> getPlanIds() {
            return planIds;
        }

        public void setPlanIds(List<String> planIds) {
            this.planIds = planIds;
        }
    }
}
