/*
 * Holds a list of project summaries, each a PatientCheckProjectInfosBean with an id, names, a
 * duration, a status and time strings. The class only stores and returns values.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * 项目bean
 */
public class ResearchProjectBean {
    /**
     * Null until set. The getter returns the stored list itself, so edits made through it change
     * this bean.
     */
    private List<PatientCheckProjectInfosBean> patientCheckProjectInfos;

    public List<PatientCheckProjectInfosBean> getPatientCheckProjectInfos() {
        return patientCheckProjectInfos;
    }

    public void setPatientCheckProjectInfos(List<PatientCheckProjectInfosBean> patientCheckProjectInfos) {
        this.patientCheckProjectInfos = patientCheckProjectInfos;
    }

    /**
     * Static nested class, so it can be created without an outer ResearchProjectBean instance.
     */
    public static class PatientCheckProjectInfosBean {

        /**
         * id, duration and proStatus are ints that default to 0 when never set, while the String
         * fields default to null.
         */
        private int id;
        private String name;
        private int duration;
        private String doctorName;
        /**
         * Kept as an int here, while ResearchProjectDetailBean's project info stores proStatus as
         * a String, so moving a value between them needs a conversion.
         */
        private int proStatus;
        /**
         * The time fields here are plain Strings; no parsing or format check is done on them.
         */
        private String inGroupTime;     // 入组时间
        private String outGroupTime;     // 出组时间
        private String organizationName; // 机构名
        private String invitationTime;   //  邀请时间

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public int getProStatus() {
            return proStatus;
        }

        public void setProStatus(int proStatus) {
            this.proStatus = proStatus;
        }

        public String getInGroupTime() {
            return inGroupTime;
        }

        public void setInGroupTime(String inGroupTime) {
            this.inGroupTime = inGroupTime;
        }

        public String getOutGroupTime() {
            return outGroupTime;
        }

        public void setOutGroupTime(String outGroupTime) {
            this.outGroupTime = outGroupTime;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        public String getInvitationTime() {
            return invitationTime;
        }

        public void setInvitationTime(String invitationTime) {
            this.invitationTime = invitationTime;
        }
    }
}
