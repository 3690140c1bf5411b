/*
 * Response type whose payload, CheckEnterAppBean, gathers two flags, an integer, a BootAdviceBean
 * and a CheckEnterTime, each behind a getter and setter with no checks.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.BootAdviceBean;
import cn.evlalia.core.model.bean.CheckEnterTime;

public class SucCheckEnterAppBean extends BaseResponseBean<SucCheckEnterAppBean.CheckEnterAppBean> {
    public class CheckEnterAppBean{
        /**
         * Both boolean flags default to false and mcr defaults to 0 until set, so an absent value
         * reads the same as an explicit false or zero.
         */
        private boolean hasClinical;
        /**
         * advice and metadata stay null until set.
         */
        private BootAdviceBean advice;
        private int mcr;
        private CheckEnterTime metadata;
        private boolean hasScientificResearch;

        public boolean isHasScientificResearch() {
            return hasScientificResearch;
        }

        public void setHasScientificResearch(boolean hasScientificResearch) {
            this.hasScientificResearch = hasScientificResearch;
        }

        public CheckEnterTime getMetadata() {
            return metadata;
        }

        public void setMetadata(CheckEnterTime metadata) {
            this.metadata = metadata;
        }

        public int getMcr() {
            return mcr;
        }

        public void setMcr(int mcr) {
            this.mcr = mcr;
        }

        public BootAdviceBean getAdvice() {
            return advice;
        }

        public void setAdvice(BootAdviceBean advice) {
            this.advice = advice;
        }

        public boolean isHasClinical() {
            return hasClinical;
        }

        public void setHasClinical(boolean hasClinical) {
            this.hasClinical = hasClinical;
        }
    }
}
