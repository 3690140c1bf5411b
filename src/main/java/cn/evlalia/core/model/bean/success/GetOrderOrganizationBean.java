/*
 * Reply wrapper whose data holds OrderOrganizationBean items. getOrganizations hands back the
 * stored list itself, or null when unset, so edits to it reach this response.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.OrderOrganizationBean;

import java.util.List;

public class GetOrderOrganizationBean extends BaseResponseBean<GetOrderOrganizationBean.GetOrganizationInfoBean> {
    public class GetOrganizationInfoBean{
        private List<OrderOrganizationBean> organizations;

        public List<OrderOrganizationBean> getOrganizations() {
            return organizations;
        }

        public void setOrganizations(List<OrderOrganizationBean> organizations) {
            this.organizations = organizations;
        }
    }


}
