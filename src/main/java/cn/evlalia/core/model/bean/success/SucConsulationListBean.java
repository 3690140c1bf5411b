/*
 * Response type whose payload pairs a list of ConsulationBean entries with a total count.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.ConsulationBean;

import java.util.List;

public class SucConsulationListBean extends BaseResponseBean<SucConsulationListBean.ConsulationListBean> {
    public class ConsulationListBean{
        private List<ConsulationBean>consultations;
        /**
         * total is a separate int defaulting to 0; nothing ties it to consultations.size(), so 10
         * items with total 57 is allowed.
         */
        private int total;

        public List<ConsulationBean> getConsultations() {
            return consultations;
        }

        public void setConsultations(List<ConsulationBean> consultations) {
            this.consultations = consultations;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

    }
}
