/*
 * Reply wrapper whose data holds a SleepHabit and its createdAt long. Both fields are public and
 * also have getters and setters, so either route reads and writes the same values.
 */
package cn.evlalia.core.model.bean.success;

public class SleepBean extends BaseResponseBean<SleepBean.SleepInfoBean> {

    public class SleepInfoBean {
        public SleepHabit sleepHabit;
        public long createdAt;

        public SleepHabit getSleepHabit() {
            return sleepHabit;
        }

        public void setSleepHabit(SleepHabit sleepHabit) {
            this.sleepHabit = sleepHabit;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }
    }
}
