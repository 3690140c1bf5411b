/*
 * Builds the step upload body: one DataListBean per day inside a list that starts empty, filled
 * through getDataList().add or replaced by setDataList. Each day's values are plain ints set one
 * by one, with no checks between them.
 */
package cn.evlalia.core.model.bean.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Days of steps the smart band counted, as uploaded: per day (measureAt, its start) the steps,
 * calories, metres (miles) and the step goal.
 */
public class BandStepRequestBean {

    private List<DataListBean> dataList = new ArrayList<>();

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean {

        private long measureAt;
        private int calories;
        /**
         * The day's step goal, kept beside step; nothing here compares the two.
         */
        private int goal;
        /**
         * Metres, as the class comment says; it is an int, so fractions of a metre are not kept.
         */
        private int miles;
        private int step;

        public long getMeasureAt() {
            return measureAt;
        }

        public void setMeasureAt(long measureAt) {
            this.measureAt = measureAt;
        }

        public int getCalories() {
            return calories;
        }

        public void setCalories(int calories) {
            this.calories = calories;
        }

        public int getGoal() {
            return goal;
        }

        public void setGoal(int goal) {
            this.goal = goal;
        }

        public int getMiles() {
            return miles;
        }

        public void setMiles(int miles) {
            this.miles = miles;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }
    }
}
