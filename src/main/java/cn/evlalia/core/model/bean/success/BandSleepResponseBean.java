package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The smart band's nights the server holds: per night (measureAt, the start of the day it ends on)
 * the deep, light (shallow), awake and total durations as text, and its chart segments.
 */
public class BandSleepResponseBean extends BaseResponseBean<BandSleepResponseBean.DataBean> {

    public static class DataBean {

        private List<SleepListBean> sleepList;

        public List<SleepListBean> getSleepList() {
            return sleepList;
        }

        public static class SleepListBean {

            private long measureAt;
            private String deep;
            private String shallow;
            private String awake;
            private String sumSleep;
            private List<ListBean> list;

            public long getMeasureAt() {
                return measureAt;
            }

            public String getDeep() {
                return deep;
            }

            public String getShallow() {
                return shallow;
            }

            public String getAwake() {
                return awake;
            }

            public String getSumSleep() {
                return sumSleep;
            }

            public List<ListBean> getList() {
                return list;
            }

            /** From time (minute of the day) the sleep is of type (0 awake, 1 light, 2 deep). */
            public static class ListBean {

                private int time;
                private int type;
                private float percent;

                public int getTime() {
                    return time;
                }

                public int getType() {
                    return type;
                }

                public float getPercent() {
                    return percent;
                }
            }
        }
    }
}
