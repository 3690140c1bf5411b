/*
 * Holds the result of an enter-group check: a punctual flag and a long timestamp, read and written
 * through plain accessors, with false and 0 as defaults.
 */
package cn.evlalia.core.model.bean;

/**
 * 描述：检查是否可进组
 */
public class CheckEnterTime {


    /**
     * punctual : true
     * timestamp : 1478743147233
     */

    private boolean punctual;
    private long timestamp;

    public boolean isPunctual() {
        return punctual;
    }

    public void setPunctual(boolean punctual) {
        this.punctual = punctual;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
