// Stand-in for the smart band SDK's sleep packet (com.heinlink.library.bean), which is not served:
// the day the night ends on (year in two digits) and its records: from each minute of the day the
// sleep is of one mode (0 awake, 1 light, 2 deep) until the next record.
package com.heinlink.library.bean;

import java.util.ArrayList;
import java.util.List;

public class SleepData {

    private int year;
    private int month;
    private int day;
    private List<Record> items = new ArrayList<>();

    public SleepData(int year, int month, int day, List<Record> items) {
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
        return "SleepData{20" + year + "-" + month + "-" + day + ", items=" + items + "}";
    }

    public static class Record {

        private int time;
        private int mode;

        public Record(int time, int mode) {
            this.time = time;
            this.mode = mode;
        }

        public int getTime() {
            return time;
        }

        public int getMode() {
            return mode;
        }

        @Override
        public String toString() {
            return "{time=" + time + ", mode=" + mode + "}";
        }
    }
}
