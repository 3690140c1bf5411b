/*
 * Reply wrapper listing departments as DoctorDepartmentInfo items inside data. The getter returns
 * the stored list without copying it, or null when none was set, and the setter accepts any list,
 * including null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DoctorDepartmentInfo;

import java.util.List;

public class DoctorDepartmentTypesBean extends BaseResponseBean<DoctorDepartmentTypesBean.DoctorDepartmentBean> {
    public class DoctorDepartmentBean{

        /**
         * name : 皮肤科
         * _id : 5bd7d371d3b77b3cbdcfe936
         */

        private List<DoctorDepartmentInfo> department;

        public List<DoctorDepartmentInfo> getDepartment() {
            return department;
        }

        public void setDepartment(List<DoctorDepartmentInfo> department) {
            this.department = department;
        }
    }
}
