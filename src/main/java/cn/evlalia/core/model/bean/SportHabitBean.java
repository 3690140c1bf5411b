/*
 * Public-field record. HeartRate is a non-static inner class, so creating one needs an enclosing
 * SportHabitBean instance.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

public class SportHabitBean {

    public String time;
    public HeartRate heartRate;
    public String strength;
    public boolean regular;
    public List<String> patterns;

    public class HeartRate {

        public boolean monitor;
        public int value;
    }
}
