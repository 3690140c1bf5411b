/*
 * Holds the server response listing the clinical projects a patient takes part in.
 * BaseResponseBean wraps a DataBean, whose clinicalProjects list holds one ProjectInfoListBean per
 * project. Most fields have only getters, so their values come from reading the response. endAt,
 * trialStatus, specialOver, operator, operationAt and reason also have setters, so code holding a
 * project can record its end and who ended it without reloading the list.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The clinical (CRO) projects the patient takes part in. Times are milliseconds as text.
 */
public class SucPatientCroListBean extends BaseResponseBean<SucPatientCroListBean.DataBean> {

    public static class DataBean {
        /**
         * Stays null when the response carries no list. getClinicalProjects returns this same list
         * object, not a copy.
         */
        private List<ProjectInfoListBean> clinicalProjects;

        public List<ProjectInfoListBean> getClinicalProjects() {
            return clinicalProjects;
        }

        public static class ProjectInfoListBean {
            private String relationId;
            private String projectName;
            private String organizationName;
            /**
             * startAt, endAt and predictEndAt are text, so callers must parse them to long before
             * comparing or subtracting times.
             */
            private String startAt;
            private String endAt;
            private String predictEndAt;
            private String upperDoctorName;
            private String lowerDoctorName;
            /**
             * Null when the response has no audit organizations, so check it before iterating.
             */
            private List<String> auditOrganizations;
            /** "COMPLETE" once ended. */
            private String trialStatus;
            /** NORMAL_OVER, PATIENT_OVER, CHANGE_OVER ... */
            private String specialOver;
            /**
             * A primitive int, so it reads 0 rather than null when the response leaves it out.
             */
            private int projectDay;
            private String operator;
            private String operationAt;
            private String reason;

            public String getRelationId() {
                return relationId;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getOrganizationName() {
                return organizationName;
            }

            public String getStartAt() {
                return startAt;
            }

            public String getEndAt() {
                return endAt;
            }

            /**
             * This setter and the ones below change the object in place, so any list or view
             * holding this instance sees the new value.
             */
            public void setEndAt(String endAt) {
                this.endAt = endAt;
            }

            public String getPredictEndAt() {
                return predictEndAt;
            }

            public String getUpperDoctorName() {
                return upperDoctorName;
            }

            public String getLowerDoctorName() {
                return lowerDoctorName;
            }

            public List<String> getAuditOrganizations() {
                return auditOrganizations;
            }

            public String getTrialStatus() {
                return trialStatus;
            }

            public void setTrialStatus(String trialStatus) {
                this.trialStatus = trialStatus;
            }

            public String getSpecialOver() {
                return specialOver;
            }

            public void setSpecialOver(String specialOver) {
                this.specialOver = specialOver;
            }

            public int getProjectDay() {
                return projectDay;
            }

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public String getOperationAt() {
                return operationAt;
            }

            public void setOperationAt(String operationAt) {
                this.operationAt = operationAt;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }
        }
    }
}
