/*
 * Response type whose payload, SleepInfoBean, holds a list of SleepDetailBean entries that stays
 * null until its setter runs.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

public class SleepHistoryBean extends BaseResponseBean<SleepHistoryBean.SleepInfoBean> {


    /**
     * Non-static inner class, so each instance belongs to an enclosing SleepHistoryBean.
     */
    public class SleepInfoBean {
        private List<SleepDetailBean> sleepDetailInfos;

        public List<SleepDetailBean> getSleepDetailInfos() {
            return sleepDetailInfos;
        }

        public void setSleepDetailInfos(List<SleepDetailBean> sleepDetailInfos) {
            this.sleepDetailInfos = sleepDetailInfos;
        }
    }

}
