// Stand-in for the smart band SDK's step packet (com.heinlink.library.bean), which is not served:
// the day it belongs to (year in two digits) and its records: the day's steps so far, calories (cal),
// metres and the time (minute of the day) each was counted.
package com.heinlink.library.bean;

import java.util.ArrayList;
import java.util.List;

public class StepData {

    private int year;
    private int month;
    private int day;
    private List<Record> items = new ArrayList<>();

    public StepData(int year, int month, int day, List<Record> items) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.items = items;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public List<Record> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "StepData{20" + year + "-" + month + "-" + day + ", items=" + items + "}";
    }

    public static class Record {

        private int time;
        private int step;
        private int cal;
        private int distance;
        private int mode;
        private long timestamp;

        public Record(int time, int step, int cal, int distance, int mode, long timestamp) {
            this.time = time;
            this.step = step;
            this.cal = cal;
            this.distance = distance;
            this.mode = mode;
            this.timestamp = timestamp;
        }

        public int getTime() {
            return time;
        }

        public int getStep() {
            return step;
        }

        public int getCal() {
            return cal;
        }

        public int getDistance() {
            return distance;
        }

        public int getMode() {
            return mode;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "{time=" + time + ", step=" + step + ", cal=" + cal + ", distance=" + distance + ", mode=" + mode + ", timestamp=" + timestamp + "}";
        }
    }
}
