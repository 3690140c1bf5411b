package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * A doctor looked up by id (scanned or typed in) before binding: his state, who he is and the
 * organizations (hospital departments) he works for.
 */
public class SucDoctorInfoResponseBean extends BaseResponseBean<SucDoctorInfoResponseBean.DataBean> {

    /**
     * The doctor; status is NORMAL, INVALID, PENDING, TO_REVIEW or FAILURE.
     */
    public static class DataBean {

        private String id;
        private String name;
        private String title;
        private String avatar;
        private String hospitalName;
        private String status;
        private List<OrganizationListBean> organizationList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public String getStatus() {
            return status;
        }

        public List<OrganizationListBean> getOrganizationList() {
            return organizationList;
        }

        /**
         * An organization of the doctor: its id, hospital name and department.
         */
        public static class OrganizationListBean {

            private String id;
            private String name;
            private String departmentName;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDepartmentName() {
                return departmentName;
            }
        }
    }
}
