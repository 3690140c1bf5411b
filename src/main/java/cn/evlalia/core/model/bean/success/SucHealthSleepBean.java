/*
 * Response type whose payload nests three levels deep. DataBean holds a list of SleepBean records,
 * and each record pairs a creation timestamp with a SleepHabitBean. That habit holds a condition
 * string and a list of question-and-answer SleepSituationsBean items. Every nested class is
 * static, so each can be built on its own without an enclosing instance.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

public class SucHealthSleepBean extends BaseResponseBean<SucHealthSleepBean.DataBean> {

    public static class DataBean {
        /**
         * sleep stays null until set, so callers must handle a missing list as well as an empty
         * one.
         */
        private List<SleepBean> sleep;

        public List<SleepBean> getSleep() {
            return sleep;
        }

        public void setSleep(List<SleepBean> sleep) {
            this.sleep = sleep;
        }

        public static class SleepBean {


            private SleepHabitBean sleepHabit;
            /**
             * createdAt is a long that defaults to 0 until set; this class fixes no unit for it.
             */
            private long createdAt;

            public SleepHabitBean getSleepHabit() {
                return sleepHabit;
            }

            public void setSleepHabit(SleepHabitBean sleepHabit) {
                this.sleepHabit = sleepHabit;
            }

            public long getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(long createdAt) {
                this.createdAt = createdAt;
            }

            public static class SleepHabitBean {
                private String sleepCondition;
                /**
                 * Each SleepSituationsBean has the same two fields as SleepSituations but is a
                 * separate type, so a list of one cannot be assigned to a list of the other.
                 */
                private List<SleepSituationsBean> sleepSituations;

                public String getSleepCondition() {
                    return sleepCondition;
                }

                public void setSleepCondition(String sleepCondition) {
                    this.sleepCondition = sleepCondition;
                }

                public List<SleepSituationsBean> getSleepSituations() {
                    return sleepSituations;
                }

                public void setSleepSituations(List<SleepSituationsBean> sleepSituations) {
                    this.sleepSituations = sleepSituations;
                }

                public static class SleepSituationsBean {
                    private String question;
                    private String sleepAnswer;

                    public String getQuestion() {
                        return question;
                    }

                    public void setQuestion(String question) {
                        this.question = question;
                    }

                    public String getSleepAnswer() {
                        return sleepAnswer;
                    }

                    public void setSleepAnswer(String sleepAnswer) {
                        this.sleepAnswer = sleepAnswer;
                    }
                }
            }
        }
    }
}
