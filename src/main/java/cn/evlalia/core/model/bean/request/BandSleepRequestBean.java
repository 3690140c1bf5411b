/*
 * Builds the sleep upload body as nested mutable lists: the outer list holds one DataListBean per
 * night, and each night holds its ListBean chart segments. Both lists start empty rather than
 * null, so callers can add to getDataList() or getList() directly, while the setters replace a
 * list wholesale.
 */
package cn.evlalia.core.model.bean.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Nights the smart band recorded, as uploaded: per night (measureAt, the start of the day it ends
 * on) the awake, deep, light (shallow) and total durations as text, and its chart segments.
 */
public class BandSleepRequestBean {

    /**
     * Never null unless setDataList(null) is called, so getDataList().add works on a freshly built
     * object.
     */
    private List<DataListBean> dataList = new ArrayList<>();

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean {

        private long measureAt;
        /**
         * The durations are strings, so no unit or number format is enforced here; the caller
         * decides both.
         */
        private String awake;
        private String deep;
        private String shallow;
        private String sumSleep;
        /**
         * Starts empty for each night, so segments can be appended through getList() right after
         * construction.
         */
        private List<ListBean> list = new ArrayList<>();

        public long getMeasureAt() {
            return measureAt;
        }

        public void setMeasureAt(long measureAt) {
            this.measureAt = measureAt;
        }

        public String getAwake() {
            return awake;
        }

        public void setAwake(String awake) {
            this.awake = awake;
        }

        public String getDeep() {
            return deep;
        }

        public void setDeep(String deep) {
            this.deep = deep;
        }

        public String getShallow() {
            return shallow;
        }

        public void setShallow(String shallow) {
            this.shallow = shallow;
        }

        public String getSumSleep() {
            return sumSleep;
        }

        public void setSumSleep(String sumSleep) {
            this.sumSleep = sumSleep;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** From time (minute of the day) the sleep is of type (0 awake, 1 light, 2 deep). */
        public static class ListBean {

            /**
             * A minute of the day, so a valid value lies from 0 to 1439; for example, 1380 means
             * 23:00. Nothing here enforces the range.
             */
            private int time;
            private int type;
            /**
             * Stored as set, with no range check and no check that a night's segments add up to
             * any total.
             */
            private float percent;

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public float getPercent() {
                return percent;
            }

            public void setPercent(float percent) {
                this.percent = percent;
            }
        }
    }
}
