/*
 * Response whose payload holds sugar records grouped as a list of lists, with each inner list read
 * from one nested JSON array.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.SugarBean;

import java.util.List;

/**
 * Object of response sugar
 */
public class SugarTableHistoryResponseBean
        extends BaseResponseBean<SugarTableHistoryResponseBean.SugarHistoryBean> {
    public static class SugarHistoryBean {


        /**
         * Grouping follows the JSON exactly. For example, [[a,b],[c]] yields two groups of sizes 2
         * and 1, and an empty inner array yields an empty group rather than being skipped.
         */
        private List<List<SugarBean>> records;

        public List<List<SugarBean>> getRecords() {
            return records;
        }

        public void setRecords(List<List<SugarBean>> records) {
            this.records = records;
        }
    }
}
