/*
 * Holds one night of band sleep data for a user: the day both as text and as a timestamp, the four
 * sleep durations as strings, and the chart points. The class only stores values. Nothing keeps
 * date and timestamp in step or checks that the durations add up to totalSleepTime.
 */
package cn.evlalia.core.database.sqlite.databean;

import cn.evlalia.core.model.bean.BandSleepChartBean;

import java.util.List;

/**
 * One night of sleep from the smart band: the day (date as yyyy-M-d, timestamp its start), deep,
 * light, awake and total sleep as the band reports them, and the chart points; isUpload is true
 * once the server holds it.
 */
public class BandSleepBean {

    private Long mid;
    private String userId;
    /**
     * date and timestamp are two separate fields for the same day, and each setter changes only
     * its own. A caller that moves the day must set both.
     */
    private String date;
    private long timestamp;
    /**
     * The durations are kept as strings, not numbers, so the caller must parse them before adding
     * or comparing.
     */
    private String deepSleepTime;
    private String lightSleepTime;
    private String soberSleepTime;
    private String totalSleepTime;
    private boolean isUpload;
    /**
     * Typed as List rather than LinkedList, unlike the heart, oxygen and step beans, so any List
     * implementation can be stored here.
     */
    private List<BandSleepChartBean> sleepList;

    public BandSleepBean() {
    }

    public BandSleepBean(Long mid, String userId, String date, long timestamp, String deepSleepTime,
            String lightSleepTime, String soberSleepTime, String totalSleepTime, boolean isUpload,
            List<BandSleepChartBean> sleepList) {
        this.mid = mid;
        this.userId = userId;
        this.date = date;
        this.timestamp = timestamp;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.soberSleepTime = soberSleepTime;
        this.totalSleepTime = totalSleepTime;
        this.isUpload = isUpload;
        // Stores the given list reference as is. It may be null, and getSleepList then returns
        // null.
        this.sleepList = sleepList;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(String deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public String getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(String lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public String getSoberSleepTime() {
        return soberSleepTime;
    }

    public void setSoberSleepTime(String soberSleepTime) {
        this.soberSleepTime = soberSleepTime;
    }

    public String getTotalSleepTime() {
        return totalSleepTime;
    }

    public void setTotalSleepTime(String totalSleepTime) {
        this.totalSleepTime = totalSleepTime;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public List<BandSleepChartBean> getSleepList() {
        return sleepList;
    }

    public void setSleepList(List<BandSleepChartBean> sleepList) {
        this.sleepList = sleepList;
    }
}
