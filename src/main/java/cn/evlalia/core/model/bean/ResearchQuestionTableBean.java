package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * The questionnaires a research project asks the patient to fill in now.
 */
public class ResearchQuestionTableBean {

    private List<ScalePatientInfosBean> scalePatientInfos;

    public List<ScalePatientInfosBean> getScalePatientInfos() {
        return scalePatientInfos;
    }

    /**
     * One questionnaire given to the patient: its id, the scale group it belongs to, its name and
     * when it was sent (as text).
     */
    public static class ScalePatientInfosBean {

        private int id;
        private int scaleGroupId;
        private String scaleName;
        private String createdAt;

        public int getId() {
            return id;
        }

        public int getScaleGroupId() {
            return scaleGroupId;
        }

        public String getScaleName() {
            return scaleName;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
