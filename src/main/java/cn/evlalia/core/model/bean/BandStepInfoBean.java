package cn.evlalia.core.model.bean;

/**
 * A step count the smart band reported: the day's steps so far, calories (cal), metres, the mode
 * and when it was counted (timestamp, and time as minute of the day).
 */
public class BandStepInfoBean {

    private int step;
    private int cal;
    private int distance;
    private int mode;
    private long timestamp;
    private int time;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
