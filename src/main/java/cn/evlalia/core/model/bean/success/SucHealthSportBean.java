/*
 * Carries today's sport records: each entry has its creation time and its sport habit answers,
 * which are whether the exercise is regular, its time, strength and patterns, and the heart rate
 * monitoring. A reader goes from sport to each SportBean, then to its sportHabit, then to
 * heartRate, and must null-check every object level along the way.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * Today's sport records, each with its sport habit answers.
 */
public class SucHealthSportBean extends BaseResponseBean<SucHealthSportBean.DataBean> {

    public static class DataBean {
        private List<SportBean> sport;

        public List<SportBean> getSport() {
            return sport;
        }

        public static class SportBean {
            /**
             * createdAt is a primitive long, so when it is absent it reads as 0.
             */
            private long createdAt;
            private SportHabitBean sportHabit;

            public long getCreatedAt() {
                return createdAt;
            }

            public SportHabitBean getSportHabit() {
                return sportHabit;
            }

            public static class SportHabitBean {
                /**
                 * regular is a primitive boolean, so an absent answer reads as false and can't be
                 * told apart from "not regular".
                 */
                private boolean regular;
                private String time;
                private String strength;
                /**
                 * patterns is a list of strings that may be null or empty. Nothing here limits
                 * which values it can hold.
                 */
                private List<String> patterns;
                /**
                 * This is null when the record has no heart rate answers, so check it before
                 * calling isMonitor or getValue.
                 */
                private HeartRateBean heartRate;

                public boolean isRegular() {
                    return regular;
                }

                public String getTime() {
                    return time;
                }

                public String getStrength() {
                    return strength;
                }

                public List<String> getPatterns() {
                    return patterns;
                }

                public HeartRateBean getHeartRate() {
                    return heartRate;
                }

                /**
                 * Whether the heart rate is watched while exercising, and its value.
                 */
                public static class HeartRateBean {
                    /**
                     * An absent monitor reads as false. value stays text, and nothing here links
                     * it to monitor, so null-check value on its own.
                     */
                    private boolean monitor;
                    private String value;

                    public boolean isMonitor() {
                        return monitor;
                    }

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
