package cn.evlalia.core.model.bean;

/**
 * One day of the medication calendar: its status (NORMAL, ABNORMAL, PARTIAL_EXCEPTION) and the
 * time it stands for.
 */
public class CalenDataStatusBean {

    private String status;
    private long recordTime;

    public String getStatus() {
        return status;
    }

    public long getRecordTime() {
        return recordTime;
    }
}
