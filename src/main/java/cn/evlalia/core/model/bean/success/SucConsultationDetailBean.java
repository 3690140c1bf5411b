/*
 * Response type whose payload, ConsultationDetailBean, holds five strings describing a
 * consultation, each read and replaced through a plain getter and setter.
 */
package cn.evlalia.core.model.bean.success;

public class SucConsultationDetailBean extends BaseResponseBean<SucConsultationDetailBean.ConsultationDetailBean> {
    /**
     * Declared static, so it can be created without an enclosing SucConsultationDetailBean
     * instance.
     */
    public static class ConsultationDetailBean {
        /**
         * All five fields start null, and the setters store any value, including null or empty
         * strings, without validation.
         */
        private String consultationDoctorId;
        private String consultationDoctorName;
        private String department;
        /**
         * patientDetails and consultationPurpose are free text kept exactly as given; no length or
         * format is enforced.
         */
        private String patientDetails;
        private String consultationPurpose;

        public String getConsultationDoctorId() {
            return consultationDoctorId;
        }

        public void setConsultationDoctorId(String consultationDoctorId) {
            this.consultationDoctorId = consultationDoctorId;
        }

        public String getConsultationDoctorName() {
            return consultationDoctorName;
        }

        public void setConsultationDoctorName(String consultationDoctorName) {
            this.consultationDoctorName = consultationDoctorName;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getPatientDetails() {
            return patientDetails;
        }

        public void setPatientDetails(String patientDetails) {
            this.patientDetails = patientDetails;
        }

        public String getConsultationPurpose() {
            return consultationPurpose;
        }

        public void setConsultationPurpose(String consultationPurpose) {
            this.consultationPurpose = consultationPurpose;
        }
    }
}
