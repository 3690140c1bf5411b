/*
 * Carries the answer for the blood pressure and heart rate screen as one data object: bpLatest
 * feeds the latest-reading summary with its reference bounds, while graphBp and graphHeartRate
 * each hold parallel lists that make one chart. The fields have only getters, so their values come
 * from deserializing the server's JSON. When result holds a message, the other fields may be null,
 * so read result before the rest.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.TimeBean;

import java.util.List;

/**
 * Blood pressure and heart rate graph: the latest reading with its reference ranges, and the
 * series of both charts. On "fail", data carries the message in result.
 */
public class PressureGraphHistoryResponseBean
        extends BaseResponseBean<PressureGraphHistoryResponseBean.PressureGraphHistoryBean> {

    /**
     * Each object field is null when the JSON lacks it, so a reader must null-check bpLatest,
     * graphBp and graphHeartRate before going further.
     */
    public static class PressureGraphHistoryBean {
        private BpLatestBean bpLatest;
        private GraphBpBean graphBp;
        private GraphHeartRateBean graphHeartRate;
        private String result;

        public BpLatestBean getBpLatest() {
            return bpLatest;
        }

        public GraphBpBean getGraphBp() {
            return graphBp;
        }

        public GraphHeartRateBean getGraphHeartRate() {
            return graphHeartRate;
        }

        public String getResult() {
            return result;
        }

        /**
         * The latest reading; every number may be missing.
         */
        public static class BpLatestBean {
            /**
             * These are Integer, not int, so a missing number stays null instead of turning into
             * 0; unboxing a null one into an int throws NullPointerException.
             */
            private Integer high;
            private Integer low;
            private Integer heartRate;
            /**
             * measuredAt is a primitive long, so when it is absent it reads as 0 rather than null.
             */
            private long measuredAt;
            private String bpStatus;
            private String heartRateStatus;
            /**
             * The reference bounds are boxed too, so test each for null before comparing a reading
             * against it.
             */
            private Integer referenceBpMax;
            private Integer referenceBpMin;
            private Integer referenceHeartRateMax;
            private Integer referenceHeartRateMin;

            public Integer getHigh() {
                return high;
            }

            public Integer getLow() {
                return low;
            }

            public Integer getHeartRate() {
                return heartRate;
            }

            public long getMeasuredAt() {
                return measuredAt;
            }

            public String getBpStatus() {
                return bpStatus;
            }

            public String getHeartRateStatus() {
                return heartRateStatus;
            }

            public Integer getReferenceBpMax() {
                return referenceBpMax;
            }

            public Integer getReferenceBpMin() {
                return referenceBpMin;
            }

            public Integer getReferenceHeartRateMax() {
                return referenceHeartRateMax;
            }

            public Integer getReferenceHeartRateMin() {
                return referenceHeartRateMin;
            }
        }

        /**
         * Pressure series: one time, high, low and status per point.
         */
        public static class GraphBpBean {
            /**
             * The four lists line up by index, so index i of time, high, low and status together
             * make point i. Nothing here checks that their sizes match, so bound any index by the
             * shortest list.
             */
            private List<TimeBean> time;
            /**
             * The elements are boxed Float, and a null element throws when it is unboxed into a
             * float.
             */
            private List<Float> high;
            private List<Float> low;
            private List<String> status;

            public List<TimeBean> getTime() {
                return time;
            }

            public List<Float> getHigh() {
                return high;
            }

            public List<Float> getLow() {
                return low;
            }

            public List<String> getStatus() {
                return status;
            }
        }

        /**
         * Heart rate series: one time, rate and status per point.
         */
        public static class GraphHeartRateBean {
            /**
             * These three lists line up by index in the same way as the pressure series: time,
             * heartRate and status at index i describe one point.
             */
            private List<TimeBean> time;
            private List<Float> heartRate;
            private List<String> status;

            public List<TimeBean> getTime() {
                return time;
            }

            public List<Float> getHeartRate() {
                return heartRate;
            }

            public List<String> getStatus() {
                return status;
            }
        }
    }
}
