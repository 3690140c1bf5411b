/*
 * Lists the CRO inquiry forms sent to the patient, each with its form and project name and the
 * times it was sent and submitted.
 */
package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The CRO inquiry forms sent to the patient.
 */
public class SucCroInquiryBean extends BaseResponseBean<SucCroInquiryBean.DataBean> {

    public static class DataBean {
        private List<InfosBean> infos;

        public List<InfosBean> getInfos() {
            return infos;
        }

        public static class InfosBean {
            private String formName;
            private String projectName;
            /**
             * sentAt is a primitive long and reads as 0 when absent, while submitedAt is boxed so
             * that null can mark a form that is still pending.
             */
            private long sentAt;
            /** Null while the form is not submitted. */
            private Long submitedAt;

            public String getFormName() {
                return formName;
            }

            public String getProjectName() {
                return projectName;
            }

            public long getSentAt() {
                return sentAt;
            }

            /**
             * Unboxing this Long into a long throws NullPointerException for an unsubmitted form,
             * so test it for null first.
             */
            public Long getSubmitedAt() {
                return submitedAt;
            }
        }
    }
}
