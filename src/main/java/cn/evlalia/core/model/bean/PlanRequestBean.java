package cn.evlalia.core.model.bean;

/**
 * One reminder of a plan as sent to the server: the time of day in minutes (takeAt), the cycle
 * (0 daily, 1 every other day, 2 by the default cycle), the count (x1000) and the zone.
 */
public class PlanRequestBean {
    private int takeAt;
    private int cycleDays;
    private int count;
    private int zone;

    public int getTakeAt() {
        return takeAt;
    }

    public void setTakeAt(int takeAt) {
        this.takeAt = takeAt;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }
}
