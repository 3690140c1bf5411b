/*
 * Holds one day's step totals for a user together with the packet list they came from. step, cal
 * and distance are stored as given; the class does not sum stepList to get them. Whoever builds
 * the bean must keep the totals and the list in agreement.
 */
package cn.evlalia.core.database.sqlite.databean;

import cn.evlalia.core.model.bean.BandStepInfoBean;

import java.util.LinkedList;

/**
 * One day of steps from the smart band (timestamp is the day's start): steps, calories and
 * distance, with the packets they came from; isUpload is true once the server holds it.
 */
public class BandStepBean {

    /**
     * Null until set; boxed so that an unsaved bean can have no id.
     */
    private Long mid;
    private String userId;
    private long timestamp;
    /**
     * These ints default to 0, so a bean built with the no-argument constructor reads as a day
     * with no steps, calories or distance.
     */
    private int step;
    private int cal;
    private int distance;
    private boolean isUpload;
    private LinkedList<BandStepInfoBean> stepList;

    public BandStepBean() {
    }

    public BandStepBean(Long mid, String userId, long timestamp, int step, int cal, int distance,
            boolean isUpload, LinkedList<BandStepInfoBean> stepList) {
        this.mid = mid;
        this.userId = userId;
        this.timestamp = timestamp;
        this.step = step;
        this.cal = cal;
        this.distance = distance;
        this.isUpload = isUpload;
        // Shares the passed list with the caller rather than copying it.
        this.stepList = stepList;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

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

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public LinkedList<BandStepInfoBean> getStepList() {
        return stepList;
    }

    public void setStepList(LinkedList<BandStepInfoBean> stepList) {
        this.stepList = stepList;
    }
}
