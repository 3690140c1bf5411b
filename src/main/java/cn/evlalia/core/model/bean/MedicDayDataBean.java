package cn.evlalia.core.model.bean;

/**
 * A stretch of days of one drug on the medication time line. startedAt and endedAt come from the
 * server (milliseconds); beanSize (days covered) and tag (how the stretch joins its neighbours: 1
 * joined to the previous, 0 joined on both sides, -1 joined to the next, 2 alone) are worked out
 * on the phone.
 */
public class MedicDayDataBean {

    private long startedAt;
    private long endedAt;
    private int beanSize;
    private int tag;

    public long getStartedAt() {
        return startedAt;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public void setBeanSize(int beanSize) {
        this.beanSize = beanSize;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
