package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * One page of the diet history: the total number of records and this page's records, each with
 * its energy value (kcal).
 */
public class SucDietHistoryBean extends BaseResponseBean<SucDietHistoryBean.DataBean> {

    public static class DataBean {
        private int total;
        private List<InfosBean> infos;

        public int getTotal() {
            return total;
        }

        public List<InfosBean> getInfos() {
            return infos;
        }

        public static class InfosBean {
            private long createdAt;
            private String realValue;

            public long getCreatedAt() {
                return createdAt;
            }

            public String getRealValue() {
                return realValue;
            }
        }
    }
}
