/*
 * Response whose payload wraps a list of uric acid detail records in the inspections field. The
 * list stays null, not empty, when that key is missing, so callers must check it before iterating.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.UricAcidDetailBean;

import java.util.List;

public class SucUricAcidResponseBean
        extends BaseResponseBean<SucUricAcidResponseBean.HealthIndexBean> {
    public class HealthIndexBean {

        private List<UricAcidDetailBean> inspections;

        public List<UricAcidDetailBean> getInspections() {
            return inspections;
        }

        public void setInspections(List<UricAcidDetailBean> inspections) {
            this.inspections = inspections;
        }
    }

}
