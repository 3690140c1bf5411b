package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The doctor's specialist diagnoses of the signed-in patient (DIAGNOSIS_URL).
 */
public class SucDiagnosisBean extends BaseResponseBean<SucDiagnosisBean.DiagnosisBean> {

    public static class DiagnosisBean {
        private List<DiagnosisInfoBean> diagnosisInfo;

        public List<DiagnosisInfoBean> getDiagnosisInfo() {
            return diagnosisInfo;
        }

        /** One diagnosis: its stage and where and when it was made. */
        public static class DiagnosisInfoBean {
            private Stage1Bean stage1;
            private AttachedInfoBean attachedInfo;

            public Stage1Bean getStage1() {
                return stage1;
            }

            public AttachedInfoBean getAttachedInfo() {
                return attachedInfo;
            }

            public static class Stage1Bean {
                private String name;

                public String getName() {
                    return name;
                }
            }

            public static class AttachedInfoBean {
                /** Milliseconds since the epoch, or null when not entered. */
                private Long diagnosisAt;
                private String hospitalName;

                public Long getDiagnosisAt() {
                    return diagnosisAt;
                }

                public String getHospitalName() {
                    return hospitalName;
                }
            }
        }
    }
}
