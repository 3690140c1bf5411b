/*
 * Holds the detail of one research project: a single project-info object plus three lists of
 * related items (subjective scale entries, objective scale entries and project files). Every
 * reference, including the nested info object, is null until a setter assigns it. Getters return
 * the stored objects themselves, so changes made through them change this bean.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

public class ResearchProjectDetailBean {

    private CroPatientCheckProjectInfoBean croPatientCheckProjectInfo;
    /**
     * The field names say subjective and objective while the element types are
     * ResearchQuestionBean and ResearchInspectBean. The accessor names follow the field names.
     */
    private List<ResearchQuestionBean> subjectiveScaleInfos;
    private List<ResearchInspectBean> objectiveScaleInfos;
    private List<ProjectFileBean> croProjectFileInfos;

    public CroPatientCheckProjectInfoBean getCroPatientCheckProjectInfo() {
        return croPatientCheckProjectInfo;
    }

    public void setCroPatientCheckProjectInfo(CroPatientCheckProjectInfoBean croPatientCheckProjectInfo) {
        this.croPatientCheckProjectInfo = croPatientCheckProjectInfo;
    }

    public List<ResearchQuestionBean> getSubjectiveScaleInfos() {
        return subjectiveScaleInfos;
    }

    public void setSubjectiveScaleInfos(List<ResearchQuestionBean> subjectiveScaleInfos) {
        this.subjectiveScaleInfos = subjectiveScaleInfos;
    }

    public List<ResearchInspectBean> getObjectiveScaleInfos() {
        return objectiveScaleInfos;
    }

    public void setObjectiveScaleInfos(List<ResearchInspectBean> objectiveScaleInfos) {
        this.objectiveScaleInfos = objectiveScaleInfos;
    }

    public List<ProjectFileBean> getCroProjectFileInfos() {
        return croProjectFileInfos;
    }

    public void setCroProjectFileInfos(List<ProjectFileBean> croProjectFileInfos) {
        this.croProjectFileInfos = croProjectFileInfos;
    }

    /**
     * Static nested class that shares most fields with ResearchProjectBean's list item and adds
     * avatar and projectSchedule. Here proStatus is a String rather than an int, so values from
     * the two classes do not map across without conversion.
     */
    public static class CroPatientCheckProjectInfoBean {

        /**
         * id and duration are ints and read as 0 when never set; every String field reads as null.
         */
        private int id;
        private String name;
        private int duration;
        private String doctorName;
        private String avatar;
        private String proStatus;
        private String projectSchedule;         //项目进度
        private String organizationName;
        private String invitationTime;          //邀请入组时间

        /**
         * These accessors appear before the others but behave like any getter and setter; member
         * order has no effect.
         */
        public String getInvitationTime() {
            return invitationTime;
        }

        public void setInvitationTime(String invitationTime) {
            this.invitationTime = invitationTime;
        }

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getProStatus() {
            return proStatus;
        }

        public void setProStatus(String proStatus) {
            this.proStatus = proStatus;
        }

        public String getProjectSchedule() {
            return projectSchedule;
        }

        public void setProjectSchedule(String projectSchedule) {
            this.projectSchedule = projectSchedule;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

    }
}
