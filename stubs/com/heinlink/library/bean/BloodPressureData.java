// Stand-in for the smart band SDK's blood pressure packet (com.heinlink.library.bean), which is not served:
// the day it belongs to (year in two digits) and its records, each at a minute of that day.
package com.heinlink.library.bean;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureData {

    private int year;
    private int month;
    private int day;
    private List<Record> items = new ArrayList<>();

    public BloodPressureData(int year, int month, int day, List<Record> items) {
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
        return "BloodPressureData{20" + year + "-" + month + "-" + day + ", items=" + items + "}";
    }

    public static class Record {

        private int time;
        private int high;
        private int low;

        public Record(int time, int high, int low) {
            this.time = time;
            this.high = high;
            this.low = low;
        }

        public int getTime() {
            return time;
        }

        public int getHigh() {
            return high;
        }

        public int getLow() {
            return low;
        }

        @Override
        public String toString() {
            return "{time=" + time + ", high=" + high + ", low=" + low + "}";
        }
    }
}
