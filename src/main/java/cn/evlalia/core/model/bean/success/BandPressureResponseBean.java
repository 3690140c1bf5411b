package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The smart band's blood pressure days the server holds: per day (measureAt, its start) the highest
 * and lowest value and the periods measured, each with its latest high and low and the highest
 * and lowest readings.
 */
public class BandPressureResponseBean extends BaseResponseBean<BandPressureResponseBean.DataBean> {

    public static class DataBean {

        private List<DataListBean> dataList;

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public static class DataListBean {

            private long measureAt;
            private int max;
            private int min;
            private List<BloodPressureListBean> bloodPressureList;

            public long getMeasureAt() {
                return measureAt;
            }

            public int getMax() {
                return max;
            }

            public int getMin() {
                return min;
            }

            public List<BloodPressureListBean> getBloodPressureList() {
                return bloodPressureList;
            }

            /** One period: time is its minute of the day. */
            public static class BloodPressureListBean {

                private int time;
                private PointBean high;
                private PointBean low;
                private PointBean max;
                private PointBean min;

                public int getTime() {
                    return time;
                }

                public PointBean getHigh() {
                    return high;
                }

                public PointBean getLow() {
                    return low;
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

                private int data;
                private int time;

                public int getData() {
                    return data;
                }

                public int getTime() {
                    return time;
                }
            }
        }
    }
}
