/*
 * Pairs a timestamp with a flag marking whether that time was punctual, as a plain getter and
 * setter holder.
 */
package cn.evlalia.core.model.bean;

public class CheckTimeBean {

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
