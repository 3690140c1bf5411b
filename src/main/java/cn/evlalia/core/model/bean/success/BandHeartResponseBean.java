package cn.evlalia.core.model.bean.success;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The smart band's heart rate days the server holds: per day (measureAt, its start) the highest and
 * lowest value and the periods measured, each with its latest value, highest and lowest.
 */
public class BandHeartResponseBean extends BaseResponseBean<BandHeartResponseBean.DataBean> {

    public static class DataBean {

        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            private long measureAt;
            private int max;
            private int min;
            private List<HeartRateListBean> heartRateList;

            public long getMeasureAt() {
                return measureAt;
            }

            public int getMax() {
                return max;
            }

            public int getMin() {
                return min;
            }

            public List<HeartRateListBean> getHeartRateList() {
                return heartRateList;
            }

            /** One period: time is its minute of the day. */
            public static class HeartRateListBean {

                private int time;
                private PointBean value;
                private PointBean max;
                private PointBean min;

                public int getTime() {
                    return time;
                }

                public PointBean getValue() {
                    return value;
                }

                public PointBean getMax() {
                    return max;
                }

                public PointBean getMin() {
                    return min;
                }
            }

            /** A reading and its minute of the day. */
            public static class PointBean {

                @SerializedName("data")
                private int dataX;
                private int time;

                public int getDataX() {
                    return dataX;
                }

                public int getTime() {
                    return time;
                }
            }
        }
    }
}
