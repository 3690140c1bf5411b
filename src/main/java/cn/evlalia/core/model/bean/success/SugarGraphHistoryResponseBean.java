/*
 * Carries the data behind the blood sugar graph. BaseResponseBean's data is a
 * SugarGraphHistoryBean with a list of RecentlyGluBean series and one LatestGluBean. Each series
 * keeps its times, values and statuses in separate lists. Its range limits are boxed Float values,
 * so they can be null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.TimeBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Blood sugar graph: one series per period of the day (recentlyGlu) and the latest reading.
 */
public class SugarGraphHistoryResponseBean
        extends BaseResponseBean<SugarGraphHistoryResponseBean.SugarGraphHistoryBean> {

    public static class SugarGraphHistoryBean {
        /**
         * Null when the response has no series, so check it before iterating.
         */
        private List<RecentlyGluBean> recentlyGlu;
        private LatestGluBean latestGlu;

        public List<RecentlyGluBean> getRecentlyGlu() {
            return recentlyGlu;
        }

        public LatestGluBean getLatestGlu() {
            return latestGlu;
        }

        /**
         * The series of one period (type GLU_..., typeName 空腹 ...) with its reference range.
         */
        public static class RecentlyGluBean {
            private String type;
            private String typeName;
            /**
             * time, value and status are separate lists that are read together by index. Nothing
             * here checks that their sizes match, so check each size before reading index i.
             */
            private List<TimeBean> time;
            private List<Float> value;
            private List<String> status;
            /**
             * A boxed Float, so it is null when the range is missing. Unboxing it to a float
             * without a null check throws NullPointerException.
             */
            private Float max;
            private Float min;

            public String getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public List<TimeBean> getTime() {
                return time;
            }

            public List<Float> getValue() {
                return value;
            }

            public List<String> getStatus() {
                return status;
            }

            public Float getMax() {
                return max;
            }

            public Float getMin() {
                return min;
            }
        }

        /**
         * The latest reading; its status is the JSON key "status".
         */
        public static class LatestGluBean {
            /**
             * A primitive long, so it reads 0 when missing. It is a number, unlike the text times
             * of the CRO beans.
             */
            private long measuredAt;
            private String type;
            private String typeName;
            /**
             * value, min and max are boxed Float, so each needs a null check before arithmetic.
             */
            private Float value;
            private Float min;
            private Float max;
            /**
             * The annotation, not the field name, ties this field to the JSON. Without the
             * annotation, statusX would stay null.
             */
            @SerializedName("status")
            private String statusX;

            public long getMeasuredAt() {
                return measuredAt;
            }

            public String getType() {
                return type;
            }

            public String getTypeName() {
                return typeName;
            }

            public Float getValue() {
                return value;
            }

            public Float getMin() {
                return min;
            }

            public Float getMax() {
                return max;
            }

            public String getStatusX() {
                return statusX;
            }
        }
    }
}
