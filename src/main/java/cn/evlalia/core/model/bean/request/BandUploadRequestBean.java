/*
 * Builds one upload body shared by three band measurements: a list of days, each holding a list of
 * period entries (ListBean). Every entry has five sub-objects with the same data and time pair.
 * Heart rate and oxygen uploads fill max, min and value, while blood pressure fills max, min, low
 * and high, and any that are left unset stay null. The outer lists start empty, so callers add
 * days and periods through the getters, but each sub-object must be created and set explicitly.
 */
package cn.evlalia.core.model.bean.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate, blood oxygen or blood pressure days the smart band measured, as uploaded: per day
 * (measureAt, its start) the periods, each with its highest and lowest reading and either its
 * latest value (heart rate, oxygen) or its latest high and low (blood pressure).
 */
public class BandUploadRequestBean {

    /**
     * Never null unless setDataList(null) is called, so getDataList().add works on a fresh object.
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
         * Starts empty for each day, so periods can be appended through getList() without a setter
         * call.
         */
        private List<ListBean> list = new ArrayList<>();

        public long getMeasureAt() {
            return measureAt;
        }

        public void setMeasureAt(long measureAt) {
            this.measureAt = measureAt;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /** One period: time is its minute of the day. */
        public static class ListBean {

            /**
             * A minute of the day, from 0 to 1439; for example, 90 means 01:30. It is not
             * range-checked.
             */
            private int time;
            /**
             * The period's highest reading; null until a MaxBean is set, and it is filled for all
             * three measurement kinds.
             */
            private MaxBean max;
            private MinBean min;
            /**
             * The latest reading, used for heart rate and oxygen; for blood pressure it stays
             * null, and low and high are set instead.
             */
            private ValueBean value;
            /**
             * The latest low blood pressure reading, paired with high; it stays null for heart
             * rate and oxygen uploads.
             */
            private LowBean low;
            /**
             * The latest high blood pressure reading; set it together with low so both halves of a
             * blood pressure reading are present.
             */
            private HighBean high;

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public MaxBean getMax() {
                return max;
            }

            public void setMax(MaxBean max) {
                this.max = max;
            }

            public MinBean getMin() {
                return min;
            }

            public void setMin(MinBean min) {
                this.min = min;
            }

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            public LowBean getLow() {
                return low;
            }

            public void setLow(LowBean low) {
                this.low = low;
            }

            public HighBean getHigh() {
                return high;
            }

            public void setHigh(HighBean high) {
                this.high = high;
            }

            /**
             * Each holder below pairs a reading (data) with a time (time), and both ints default
             * to 0 until set.
             */
            public static class MaxBean {

                /**
                 * An int, so a fractional reading such as 97.5 would have to be rounded or cut to
                 * 97 or 98 before it is set.
                 */
                private int data;
                private int time;

                public int getData() {
                    return data;
                }

                public void setData(int data) {
                    this.data = data;
                }

                public int getTime() {
                    return time;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            public static class MinBean {

                private int data;
                private int time;

                public int getData() {
                    return data;
                }

                public void setData(int data) {
                    this.data = data;
                }

                public int getTime() {
                    return time;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            /**
             * The latest reading of the period for heart rate or oxygen.
             */
            public static class ValueBean {

                private int data;
                private int time;

                public int getData() {
                    return data;
                }

                public void setData(int data) {
                    this.data = data;
                }

                public int getTime() {
                    return time;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            /**
             * The same shape as HighBean; for blood pressure, the two are set as a pair.
             */
            public static class LowBean {

                private int data;
                private int time;

                public int getData() {
                    return data;
                }

                public void setData(int data) {
                    this.data = data;
                }

                public int getTime() {
                    return time;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }

            /**
             * The high half of the latest blood pressure reading.
             */
            public static class HighBean {

                private int data;
                private int time;

                public int getData() {
                    return data;
                }

                public void setData(int data) {
                    this.data = data;
                }

                public int getTime() {
                    return time;
                }

                public void setTime(int time) {
                    this.time = time;
                }
            }
        }
    }
}
