/*
 * Holds the data payload of a server response that pairs one scale record with one project record,
 * typed for the generic BaseResponseBean wrapper. DataBean carries the two records side by side.
 * Each nested class is a plain holder of fields with getters and setters and no logic, so values
 * come only from JSON mapping or setters and are returned as stored. Fields are bound by name,
 * except the two status keys, which the Gson annotation maps onto statusX. Many project fields are
 * typed Object, so their runtime type follows whatever JSON value arrives.
 */
package cn.evlalia.core.model.bean.success;

import com.google.gson.annotations.SerializedName;

/**
 * Passing DataBean as the type argument makes the wrapper's payload read as this nested structure
 * rather than as a raw map.
 */
public class SucProjectDialogInfoBean extends BaseResponseBean<SucProjectDialogInfoBean.DataBean> {

    /**
     * Either record stays null when its key is absent or null in the response, and the getters
     * hand it back without a check, so callers must test before reading nested fields.
     */
    public static class DataBean {

        private ScaleInfosBean scaleInfos;
        private ProjectInfosBean projectInfos;

        public ScaleInfosBean getScaleInfos() {
            return scaleInfos;
        }

        public void setScaleInfos(ScaleInfosBean scaleInfos) {
            this.scaleInfos = scaleInfos;
        }

        public ProjectInfosBean getProjectInfos() {
            return projectInfos;
        }

        public void setProjectInfos(ProjectInfosBean projectInfos) {
            this.projectInfos = projectInfos;
        }

        /**
         * Scale record. Its ids, type and status are primitives, so a missing key leaves 0, which
         * cannot be told apart from a real zero sent by the server.
         */
        public static class ScaleInfosBean {

            private int id;
            private int patient_id;
            /**
             * Declared as Object, so Gson fills it with whatever shape arrives: a JSON object
             * becomes a map, an array a list, a number a Double, a string a String, and null stays
             * null.
             */
            private Object result;
            /**
             * The JSON key status is bound to statusX here. Renaming the Java field is harmless,
             * but changing the annotation value breaks the mapping and leaves the field at 0.
             */
            @SerializedName("status")
            private int statusX;
            /**
             * Timestamps are kept as raw long values with no unit conversion here, so any
             * formatting must be done by the caller.
             */
            private long created_at;
            private long updated_at;
            /**
             * Typed Object rather than long, so a null sent by the server stays null instead of
             * failing or turning into 0.
             */
            private Object deleted_at;
            private String scaleName;
            private int type;
            private int scaleGroupId;
            /**
             * Read from its own key, separate from id; neither value is derived from the other.
             */
            private int scale_id;
            private String objectiveScaleName;
            private String projectName;

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }

            public String getObjectiveScaleName() {
                return objectiveScaleName;
            }

            public void setObjectiveScaleName(String objectiveScaleName) {
                this.objectiveScaleName = objectiveScaleName;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getScale_id() {
                return scale_id;
            }

            public void setScale_id(int scale_id) {
                this.scale_id = scale_id;
            }

            public int getPatient_id() {
                return patient_id;
            }

            public void setPatient_id(int patient_id) {
                this.patient_id = patient_id;
            }

            /**
             * Returns the untyped value exactly as mapped, so callers must check its runtime type
             * before casting.
             */
            public Object getResult() {
                return result;
            }

            public void setResult(Object result) {
                this.result = result;
            }

            public int getStatusX() {
                return statusX;
            }

            public void setStatusX(int statusX) {
                this.statusX = statusX;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public long getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(long updated_at) {
                this.updated_at = updated_at;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public String getScaleName() {
                return scaleName;
            }

            public void setScaleName(String scaleName) {
                this.scaleName = scaleName;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getScaleGroupId() {
                return scaleGroupId;
            }

            public void setScaleGroupId(int scaleGroupId) {
                this.scaleGroupId = scaleGroupId;
            }
        }

        /**
         * Project record. Only id, status, patient_id, project_id and the two timestamps are
         * primitives; every other field except name is an untyped Object.
         */
        public static class ProjectInfosBean {

            private int id;
            private String name;
            /**
             * Because this is an Object field, a JSON number comes back as a Double under Gson.
             * For example, a duration of 30 reads as 30.0 and needs casting before integer use.
             */
            private Object duration;
            private Object intro;
            /**
             * Same renaming as in the scale record: the JSON key status lands in statusX.
             */
            @SerializedName("status")
            private int statusX;
            /**
             * Unlike patient_id and project_id, this id is untyped, so it can hold null or a
             * Double, and comparing it with an int needs a conversion first.
             */
            private Object doctor_id;
            private int patient_id;
            private int project_id;
            private Object doctorName;
            private Object avatar;
            /**
             * Raw long timestamps, stored with no conversion, the same as in the scale record.
             */
            private long created_at;
            private long updated_at;
            private Object deleted_at;
            /**
             * The join and exclude conditions are kept untyped, so an object or array from the
             * server arrives as a map or list and is not parsed further here.
             */
            private Object join_condition;
            private Object exclude_condition;
            private Object patientStatus;
            private Object projectStatus;
            private Object proStatus;
            private Object inGroupTime;
            private Object outGroupTime;
            private Object inProjectAt;
            private Object projectSchedule;
            private Object organizationName;
            private Object invitationTime;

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

            /**
             * Returns the raw mapped value. A numeric duration is a Double, not an Integer, so a
             * direct Integer cast fails.
             */
            public Object getDuration() {
                return duration;
            }

            public void setDuration(Object duration) {
                this.duration = duration;
            }

            public Object getIntro() {
                return intro;
            }

            public void setIntro(Object intro) {
                this.intro = intro;
            }

            public int getStatusX() {
                return statusX;
            }

            public void setStatusX(int statusX) {
                this.statusX = statusX;
            }

            public Object getDoctor_id() {
                return doctor_id;
            }

            public void setDoctor_id(Object doctor_id) {
                this.doctor_id = doctor_id;
            }

            public int getPatient_id() {
                return patient_id;
            }

            public void setPatient_id(int patient_id) {
                this.patient_id = patient_id;
            }

            public int getProject_id() {
                return project_id;
            }

            public void setProject_id(int project_id) {
                this.project_id = project_id;
            }

            public Object getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(Object doctorName) {
                this.doctorName = doctorName;
            }

            public Object getAvatar() {
                return avatar;
            }

            public void setAvatar(Object avatar) {
                this.avatar = avatar;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public long getUpdated_at() {
                return updated_at;
            }

            public void setUpdated_at(long updated_at) {
                this.updated_at = updated_at;
            }

            public Object getDeleted_at() {
                return deleted_at;
            }

            public void setDeleted_at(Object deleted_at) {
                this.deleted_at = deleted_at;
            }

            public Object getJoin_condition() {
                return join_condition;
            }

            public void setJoin_condition(Object join_condition) {
                this.join_condition = join_condition;
            }

            public Object getExclude_condition() {
                return exclude_condition;
            }

            public void setExclude_condition(Object exclude_condition) {
                this.exclude_condition = exclude_condition;
            }

            public Object getPatientStatus() {
                return patientStatus;
            }

            public void setPatientStatus(Object patientStatus) {
                this.patientStatus = patientStatus;
            }

            public Object getProjectStatus() {
                return projectStatus;
            }

            public void setProjectStatus(Object projectStatus) {
                this.projectStatus = projectStatus;
            }

            public Object getProStatus() {
                return proStatus;
            }

            public void setProStatus(Object proStatus) {
                this.proStatus = proStatus;
            }

            public Object getInGroupTime() {
                return inGroupTime;
            }

            public void setInGroupTime(Object inGroupTime) {
                this.inGroupTime = inGroupTime;
            }

            public Object getOutGroupTime() {
                return outGroupTime;
            }

            public void setOutGroupTime(Object outGroupTime) {
                this.outGroupTime = outGroupTime;
            }

            public Object getInProjectAt() {
                return inProjectAt;
            }

            public void setInProjectAt(Object inProjectAt) {
                this.inProjectAt = inProjectAt;
            }

            public Object getProjectSchedule() {
                return projectSchedule;
            }

            public void setProjectSchedule(Object projectSchedule) {
                this.projectSchedule = projectSchedule;
            }

            public Object getOrganizationName() {
                return organizationName;
            }

            public void setOrganizationName(Object organizationName) {
                this.organizationName = organizationName;
            }

            public Object getInvitationTime() {
                return invitationTime;
            }

            public void setInvitationTime(Object invitationTime) {
                this.invitationTime = invitationTime;
            }
        }
    }
}
