/*
 * Plain holder, not built on the response wrapper, for one sleep-condition string and its
 * createdAt long, with matching getters and setters and no checks.
 */
package cn.evlalia.core.model.bean.success;

public class SleepDetailBean {

    /**
     * sleepCondition : 睡觉打呼噜
     * createdAt : 1518409348551
     */

    private String sleepCondition;
    private long createdAt;

    public String getSleepCondition() {
        return sleepCondition;
    }

    public void setSleepCondition(String sleepCondition) {
        this.sleepCondition = sleepCondition;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
