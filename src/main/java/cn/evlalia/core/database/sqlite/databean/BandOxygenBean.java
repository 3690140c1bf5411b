/*
 * Holds one day's blood oxygen readings for a user. It matches the heart rate bean field for
 * field, with a list of BandBloodOxygenBean in place of the heart readings. The class only stores
 * what it is given and does not work out maxValue or minValue from oxygenList.
 */
package cn.evlalia.core.database.sqlite.databean;

import cn.evlalia.core.model.bean.BandBloodOxygenBean;

import java.util.LinkedList;

/**
 * One day of smart band readings (timestamp is the day's start), with the day's highest and lowest
 * values; isUpload is true once the server holds it.
 */
public class BandOxygenBean {

    /**
     * A Long rather than a long, so null can mean no row id yet. A bean from the no-argument
     * constructor has null mid, userId and oxygenList, and zero for the numbers.
     */
    private Long mid;
    private String userId;
    private long timestamp;
    private int maxValue;
    private int minValue;
    private boolean isUpload;
    private LinkedList<BandBloodOxygenBean> oxygenList;

    public BandOxygenBean() {
    }

    public BandOxygenBean(Long mid, String userId, long timestamp, int maxValue, int minValue,
            boolean isUpload, LinkedList<BandBloodOxygenBean> oxygenList) {
        this.mid = mid;
        this.userId = userId;
        this.timestamp = timestamp;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.isUpload = isUpload;
        // The list reference is stored as passed, not copied, so the caller and this bean share
        // it.
        this.oxygenList = oxygenList;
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

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public LinkedList<BandBloodOxygenBean> getOxygenList() {
        return oxygenList;
    }

    public void setOxygenList(LinkedList<BandBloodOxygenBean> oxygenList) {
        this.oxygenList = oxygenList;
    }
}
