/*
 * Reply wrapper whose data holds OrderDepartmentBean items. getDepartments returns the stored list
 * directly, or null when unset, so changes made through it affect this response.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.OrderDepartmentBean;

import java.util.List;

public class GetOrderDepartmentBean extends BaseResponseBean<GetOrderDepartmentBean.GetDepartmentInfoBean> {
    public class GetDepartmentInfoBean {
        private List<OrderDepartmentBean> departments;

        public List<OrderDepartmentBean> getDepartments() {
            return departments;
        }

        public void setDepartments(List<OrderDepartmentBean> departments) {
            this.departments = departments;
        }
    }
}
