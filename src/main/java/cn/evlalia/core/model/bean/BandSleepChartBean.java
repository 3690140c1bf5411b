package cn.evlalia.core.model.bean;

/**
 * One segment of a night's sleep chart: from time (minute of the day) the sleep is of mode
 * (0 awake, 1 light, 2 deep) for percent of the night.
 */
public class BandSleepChartBean {

    private int mode;
    private int time;
    private float percent;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
