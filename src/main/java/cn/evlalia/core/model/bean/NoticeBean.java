package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * A notice to the patient (app reminders and the IM "big data" messages): its type
 * (SIDE_EFFECT, SYMPTOM_NOTIFY, MEDICAL_LOGIC, ...) and content; uuid is what a tap on the notice
 * reports back to the server.
 */
public class NoticeBean {

    private String uuid;
    private String type;
    private ContentBean content;

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * The notice text, and for symptom notices a description shown instead and the medicines'
     * plans the side-effect form is about (passed on to it as they came).
     */
    public static class ContentBean {

        private String content;
        private String description;
        private List<SymptomDataBean.MedicineToPlanBean> medicineToPlan;

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }
    }
}
