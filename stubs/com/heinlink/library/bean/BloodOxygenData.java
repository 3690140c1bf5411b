// Stand-in for the smart band SDK's blood oxygen packet (com.heinlink.library.bean), which is not served:
// the day it belongs to (year in two digits) and its records, each at a minute of that day.
package com.heinlink.library.bean;

import java.util.ArrayList;
import java.util.List;

public class BloodOxygenData {

    private int year;
    private int month;
    private int day;
    private List<Record> items = new ArrayList<>();

    public BloodOxygenData(int year, int month, int day, List<Record> items) {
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
        return "BloodOxygenData{20" + year + "-" + month + "-" + day + ", items=" + items + "}";
    }

    public static class Record {

        private int time;
        private int value;

        public Record(int time, int value) {
            this.time = time;
            this.value = value;
        }

        public int getTime() {
            return time;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "{time=" + time + ", value=" + value + "}";
        }
    }
}
